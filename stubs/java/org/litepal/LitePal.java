// Stand-in for LitePal (not served by any registry): one SQLite file, a table per model class from its public fields.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.litepal.crud.LitePalSupport;

public final class LitePal {

    private static Context context;
    private static SQLiteDatabase db;
    private static final Set<Class<?>> tables = new HashSet<>();

    private LitePal() {
    }

    public static synchronized void initialize(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        // A new application (each test under the host) opens its own database file.
        if (db != null) {
            db.close();
            db = null;
            tables.clear();
        }
    }

    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    // Used by LitePalSupport.save(): inserts the model (id 0) or updates its row; returns the row id, or -1.
    public static synchronized long save(Object model, long id) {
        Class<?> type = model.getClass();
        SQLiteDatabase db = openTable(type);
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(type)) {
                Object v = f.get(model);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(f.getName(), ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(f.getName(), ((Number) v).longValue());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else {
                    values.put(f.getName(), v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (id > 0) {
            return db.update(tableName(type), values, "id=?", new String[]{String.valueOf(id)}) > 0 ? id : -1;
        }
        return db.insert(tableName(type), null, values);
    }

    private static synchronized SQLiteDatabase openTable(Class<?> type) {
        if (db == null) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(Context) was not called");
            }
            // Always uses the fixed file name litepal.db, where LitePal takes the database name
            // and version from litepal.xml.
            db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        // Each class gets its table on first use through CREATE TABLE IF NOT EXISTS, so fields
        // added later never become columns; LitePal instead upgrades the schema when the version
        // in litepal.xml rises.
        if (tables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(type)) {
                sql.append(", ").append(f.getName()).append(sqlType(f.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    private static String tableName(Class<?> type) {
        return type.getSimpleName().toLowerCase(Locale.ROOT);
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Only public fields of String, int, long, boolean, float and double type become columns,
        // while LitePal also maps private fields and more types such as Date.
        for (Field f : type.getFields()) {
            int m = f.getModifiers();
            if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.getName().equals("id") && sqlType(f.getType()) != null) {
                fields.add(f);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return " TEXT";
        }
        if (t == int.class || t == long.class || t == boolean.class) {
            return " INTEGER";
        }
        return t == float.class || t == double.class ? " REAL" : null;
    }

    public static final class Query {

        private final String[] conditions;

        private Query(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> type) {
            String selection = conditions.length > 0 ? conditions[0] : null;
            String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
            List<T> rows = new ArrayList<>();
            try (Cursor c = openTable(type).query(tableName(type), null, selection, args, null, null, "id")) {
                Field id = LitePalSupport.class.getDeclaredField("baseObjId");
                id.setAccessible(true);
                while (c.moveToNext()) {
                    T row = type.getDeclaredConstructor().newInstance();
                    id.setLong(row, c.getLong(c.getColumnIndexOrThrow("id")));
                    for (Field f : columns(type)) {
                        int i = c.getColumnIndex(f.getName());
                        if (i >= 0 && !c.isNull(i)) {
                            f.set(row, read(c, i, f.getType()));
                        }
                    }
                    rows.add(row);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot read " + type.getName(), e);
            }
            return rows;
        }

        private static Object read(Cursor c, int i, Class<?> t) {
            if (t == String.class) {
                return c.getString(i);
            }
            if (t == int.class) {
                return c.getInt(i);
            }
            if (t == long.class) {
                return c.getLong(i);
            }
            if (t == boolean.class) {
                return c.getInt(i) != 0;
            }
            return t == float.class ? (Object) c.getFloat(i) : (Object) c.getDouble(i);
        }
    }
}
