// Stand-in for ReActiveAndroid (not served): SELECT queries on a model's table, e.g.
// Select.from(T.class).where("name = ?", name).orderBy("id DESC").fetch().
package com.reactiveandroid.query;

import android.database.Cursor;

import com.reactiveandroid.ReActiveAndroid;
import com.reactiveandroid.internal.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class Select<T> {
    private final Class<T> table;
    private String where;
    private final List<String> args = new ArrayList<>();
    private String orderBy;
    private String limit;

    private Select(Class<T> table) {
        this.table = table;
    }

    public static <T> Select<T> from(Class<T> table) {
        return new Select<>(table);
    }

    /** Adds a condition, joined with AND to earlier ones; ? marks take the args in order. */
    public Select<T> where(String condition, Object... whereArgs) {
        where = where == null ? condition : "(" + where + ") AND (" + condition + ")";
        for (Object arg : whereArgs) {
            args.add(arg == null ? null : arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : arg.toString());
        }
        return this;
    }

    public Select<T> orderBy(String order) {
        orderBy = order;
        return this;
    }

    public Select<T> limit(int count) {
        limit = String.valueOf(count);
        return this;
    }

    private Cursor query(String limitOverride) {
        TableInfo info = TableInfo.of(table);
        return ReActiveAndroid.getWritableDatabaseForTable(table).query(info.tableName, null, where,
                args.isEmpty() ? null : args.toArray(new String[0]), null, null, orderBy,
                limitOverride != null ? limitOverride : limit);
    }

    public List<T> fetch() {
        TableInfo info = TableInfo.of(table);
        ArrayList<T> rows = new ArrayList<>();
        try (Cursor cursor = query(null)) {
            while (cursor.moveToNext()) {
                rows.add(info.<T>fromCursor(cursor));
            }
        }
        return rows;
    }

    public T fetchSingle() {
        TableInfo info = TableInfo.of(table);
        try (Cursor cursor = query("1")) {
            return cursor.moveToFirst() ? info.<T>fromCursor(cursor) : null;
        }
    }

    public int count() {
        try (Cursor cursor = query(null)) {
            return cursor.getCount();
        }
    }

    public boolean exists() {
        try (Cursor cursor = query("1")) {
            return cursor.moveToFirst();
        }
    }
}
