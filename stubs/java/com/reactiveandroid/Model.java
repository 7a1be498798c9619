// Stand-in for ReActiveAndroid (not served): base class of the table classes; save() inserts or updates
// the row and assigns the id, delete() removes it.
package com.reactiveandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.reactiveandroid.internal.TableInfo;

public abstract class Model {

    public Long save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = ReActiveAndroid.getWritableDatabaseForTable(getClass());
        ContentValues values = info.toContentValues(this);
        Long id = info.getId(this);
        if (id != null) {
            values.put(info.primaryKeyName, id);
            db.insertWithOnConflict(info.tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return id;
        }
        long newId = db.insertOrThrow(info.tableName, null, values);
        info.setId(this, newId);
        return newId;
    }

    public void delete() {
        TableInfo info = TableInfo.of(getClass());
        Long id = info.getId(this);
        if (id != null) {
            ReActiveAndroid.getWritableDatabaseForTable(getClass())
                    .delete(info.tableName, "`" + info.primaryKeyName + "` = ?", new String[]{String.valueOf(id)});
        }
    }
}
