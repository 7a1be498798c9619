// Stand-in for ReActiveAndroid (not served): runs the statements of an SQL script kept in the app's assets.
package com.reactiveandroid.internal.utils;

import android.database.sqlite.SQLiteDatabase;

import com.reactiveandroid.ReActiveAndroid;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AssetsSqlMigration {
    private AssetsSqlMigration() {
    }

    public static void executeSqlScript(SQLiteDatabase database, String assetPath) {
        String script;
        try (InputStream in = ReActiveAndroid.getContext().getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            script = out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read SQL script " + assetPath, e);
        }
        for (String statement : script.split(";")) {
            String sql = statement.trim();
            if (!sql.isEmpty()) {
                database.execSQL(sql);
            }
        }
    }
}
