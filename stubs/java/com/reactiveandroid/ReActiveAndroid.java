// Stand-in for ReActiveAndroid (not served): opens each configured SQLite database, creates the tables
// of its model classes from their annotations and runs its migrations on upgrade.
package com.reactiveandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.reactiveandroid.internal.TableInfo;
import com.reactiveandroid.internal.database.DatabaseConfig;
import com.reactiveandroid.internal.database.migration.Migration;

import java.util.HashMap;
import java.util.Map;

public final class ReActiveAndroid {
    private static Context context;
    private static final Map<Class<?>, SQLiteOpenHelper> helpers = new HashMap<>();

    private ReActiveAndroid() {
    }

    public static synchronized void init(ReActiveConfig config) {
        context = config.context;
        for (final DatabaseConfig databaseConfig : config.databaseConfigs) {
            SQLiteOpenHelper helper = new SQLiteOpenHelper(context, databaseConfig.databaseName + ".db", null,
                    databaseConfig.databaseVersion) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    createTables(db, databaseConfig);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    int version = oldVersion;
                    boolean stepped = true;
                    while (version < newVersion && stepped) {
                        stepped = false;
                        for (Migration migration : databaseConfig.migrations) {
                            if (migration.startVersion == version && migration.endVersion <= newVersion) {
                                migration.migrate(db);
                                version = migration.endVersion;
                                stepped = true;
                                break;
                            }
                        }
                    }
                    createTables(db, databaseConfig);
                }
            };
            for (Class<?> modelClass : databaseConfig.modelClasses) {
                helpers.put(modelClass, helper);
            }
        }
    }

    private static void createTables(SQLiteDatabase db, DatabaseConfig databaseConfig) {
        for (Class<?> modelClass : databaseConfig.modelClasses) {
            db.execSQL(TableInfo.of(modelClass).createTableSql());
        }
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("ReActiveAndroid.init was not called");
        }
        return context;
    }

    /** The writable database that holds the table of this model class. */
    public static synchronized SQLiteDatabase getWritableDatabaseForTable(Class<?> modelClass) {
        SQLiteOpenHelper helper = helpers.get(modelClass);
        if (helper == null) {
            throw new IllegalStateException("No database holds " + modelClass.getName() + "; was ReActiveAndroid.init called?");
        }
        return helper.getWritableDatabase();
    }
}
