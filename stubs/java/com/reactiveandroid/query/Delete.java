// Stand-in for ReActiveAndroid (not served): DELETE on a model's table, e.g.
// Delete.from(T.class).where("id = ?", id).execute(); without where() every row goes.
package com.reactiveandroid.query;

import com.reactiveandroid.ReActiveAndroid;
import com.reactiveandroid.internal.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class Delete<T> {
    private final Class<T> table;
    private String where;
    private final List<String> args = new ArrayList<>();

    private Delete(Class<T> table) {
        this.table = table;
    }

    public static <T> Delete<T> from(Class<T> table) {
        return new Delete<>(table);
    }

    public Delete<T> where(String condition, Object... whereArgs) {
        where = where == null ? condition : "(" + where + ") AND (" + condition + ")";
        for (Object arg : whereArgs) {
            args.add(arg == null ? null : arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : arg.toString());
        }
        return this;
    }

    /** Returns the number of rows deleted. */
    public int execute() {
        return ReActiveAndroid.getWritableDatabaseForTable(table).delete(TableInfo.of(table).tableName, where,
                args.isEmpty() ? null : args.toArray(new String[0]));
    }
}
