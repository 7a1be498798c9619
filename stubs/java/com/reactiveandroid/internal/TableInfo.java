// Stand-in for ReActiveAndroid (not served): a model class's table, read from its annotations, and the
// mapping between its fields and SQLite rows.
package com.reactiveandroid.internal;

import android.content.ContentValues;
import android.database.Cursor;

import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.ConflictAction;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> cache = new ConcurrentHashMap<>();

    public final Class<?> modelClass;
    public final String tableName;
    public final String primaryKeyName;
    private final Field primaryKeyField;
    private final Map<String, Field> columns = new LinkedHashMap<>();

    private TableInfo(Class<?> modelClass) {
        this.modelClass = modelClass;
        Table table = modelClass.getAnnotation(Table.class);
        tableName = table != null && !table.name().isEmpty() ? table.name() : modelClass.getSimpleName();
        Field key = null;
        String keyName = "id";
        for (Class<?> type = modelClass; type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
                Column column = field.getAnnotation(Column.class);
                if (primaryKey != null && key == null) {
                    field.setAccessible(true);
                    key = field;
                    keyName = primaryKey.name().isEmpty() ? field.getName() : primaryKey.name();
                } else if (column != null) {
                    field.setAccessible(true);
                    columns.put(column.name().isEmpty() ? field.getName() : column.name(), field);
                }
            }
        }
        primaryKeyField = key;
        primaryKeyName = keyName;
    }

    public static TableInfo of(Class<?> modelClass) {
        TableInfo info = cache.get(modelClass);
        if (info == null) {
            info = new TableInfo(modelClass);
            cache.put(modelClass, info);
        }
        return info;
    }

    public String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName)).append(" (")
                .append(quote(primaryKeyName)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> entry : columns.entrySet()) {
            sql.append(", ").append(quote(entry.getKey())).append(' ').append(sqlType(entry.getValue().getType()));
            ConflictAction onNull = entry.getValue().getAnnotation(Column.class).onNullConflict();
            if (onNull != ConflictAction.NONE) {
                sql.append(" NOT NULL ON CONFLICT ").append(onNull.name());
            }
        }
        return sql.append(')').toString();
    }

    private static String quote(String name) {
        return "`" + name + "`";
    }

    private static String sqlType(Class<?> type) {
        if (type == long.class || type == Long.class || type == int.class || type == Integer.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    /** The saved row id, or null while the object has none (unset, or the -1 placeholder). */
    public Long getId(Object model) {
        try {
            Object value = primaryKeyField == null ? null : primaryKeyField.get(model);
            if (value == null) {
                return null;
            }
            long id = ((Number) value).longValue();
            return id > 0 ? id : null;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setId(Object model, long id) {
        if (primaryKeyField == null) {
            return;
        }
        try {
            Class<?> type = primaryKeyField.getType();
            if (type == long.class) {
                primaryKeyField.setLong(model, id);
            } else if (type == int.class) {
                primaryKeyField.setInt(model, (int) id);
            } else if (type == Integer.class) {
                primaryKeyField.set(model, (int) id);
            } else {
                primaryKeyField.set(model, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public ContentValues toContentValues(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> entry : columns.entrySet()) {
                String name = entry.getKey();
                Object value = entry.getValue().get(model);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Short) {
                    values.put(name, (Short) value);
                } else if (value instanceof Byte) {
                    values.put(name, (Byte) value);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                } else if (value instanceof Float) {
                    values.put(name, (Float) value);
                } else if (value instanceof byte[]) {
                    values.put(name, (byte[]) value);
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** A new model object filled from the cursor's current row. */
    public <T> T fromCursor(Cursor cursor) {
        try {
            java.lang.reflect.Constructor<?> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            @SuppressWarnings("unchecked")
            T model = (T) constructor.newInstance();
            int keyIndex = cursor.getColumnIndex(primaryKeyName);
            if (keyIndex >= 0 && !cursor.isNull(keyIndex)) {
                setId(model, cursor.getLong(keyIndex));
            }
            for (Map.Entry<String, Field> entry : columns.entrySet()) {
                int index = cursor.getColumnIndex(entry.getKey());
                if (index < 0) {
                    continue;
                }
                Field field = entry.getValue();
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(model, null);
                    }
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(model, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    field.set(model, (byte) cursor.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == double.class || type == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else if (type == byte[].class) {
                    field.set(model, cursor.getBlob(index));
                } else {
                    field.set(model, cursor.getString(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read a " + modelClass.getName() + " row", e);
        }
    }
}
