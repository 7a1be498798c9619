/*
 * Upgrades the ReactiveAndroid schema from version 2 to 3 by running the SQL script in the asset
 * file migrations/app_database/2_3.sql against the open database.
 */
package database

import android.database.sqlite.SQLiteDatabase
import com.reactiveandroid.internal.database.migration.Migration
import com.reactiveandroid.internal.utils.AssetsSqlMigration

class Migration2To3:Migration(2,3) {
    override fun migrate(database: SQLiteDatabase) {
        AssetsSqlMigration.executeSqlScript(database,"migrations/app_database/2_3.sql");
    }
}
