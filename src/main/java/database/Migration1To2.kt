/*
 * Upgrades the ReactiveAndroid schema from version 1 to 2 by running the SQL script in the asset
 * file migrations/app_database/1_2.sql against the open database.
 */
package database

import android.database.sqlite.SQLiteDatabase
import com.reactiveandroid.internal.database.migration.Migration
import com.reactiveandroid.internal.utils.AssetsSqlMigration

class Migration1To2:Migration(1,2) {
    override fun migrate(database: SQLiteDatabase) {
        AssetsSqlMigration.executeSqlScript(database, "migrations/app_database/1_2.sql");
    }
}
