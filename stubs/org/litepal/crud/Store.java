/*
 * Internal part of the LitePal stand-in (see org/litepal/LitePal.java): reads assets/litepal.xml,
 * keeps the SQLite database, maps a model's fields to the columns of its table (table = simple
 * class name in lower case, column = field name in lower case, plus "id").
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Store {

    private static SQLiteOpenHelper helper;
    private static final Set<String> tables = new HashSet<>();

    private Store() {
    }

    public static synchronized void open(Context context) {
        if (helper != null) {
            helper.close();
        }
        tables.clear();
        String dbName = null;
        int version = 1;
        final List<String> mappings = new ArrayList<>();
        // Only the dbname, version and mapping tags are read; other LitePal settings, such as
        // cases and storage, are ignored.
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                String name = parser.getName();
                if ("dbname".equals(name)) {
                    dbName = parser.getAttributeValue(null, "value");
                } else if ("version".equals(name)) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                } else if ("mapping".equals(name)) {
                    mappings.add(parser.getAttributeValue(null, "class"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("assets/litepal.xml can not be read", e);
        }
        if (dbName == null || dbName.isEmpty()) {
            throw new IllegalStateException("assets/litepal.xml names no dbname");
        }
        if (!dbName.endsWith(".db")) {
            dbName = dbName + ".db";
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // Upgrading does nothing, so raising the version in litepal.xml changes no table,
            // whereas LitePal adds and drops columns on an upgrade.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        for (String mapping : mappings) {
            try {
                ensureTable(Class.forName(mapping));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("litepal.xml maps a missing class " + mapping, e);
            }
        }
    }

    public static synchronized SQLiteDatabase db() {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize(context) has not been called");
        }
        return helper.getWritableDatabase();
    }

    /** Creates the model's table once if it does not exist and returns its name. */
    public static synchronized String ensureTable(Class<?> modelClass) {
        String table = modelClass.getSimpleName().toLowerCase();
        if (!tables.contains(table)) {
            // "if not exists" leaves an existing table unchanged, so a field added to a model
            // later gets no column, whereas LitePal alters the table to match.
            StringBuilder sql = new StringBuilder("create table if not exists ").append(table)
                    .append(" (id integer primary key autoincrement");
            for (Field field : columns(modelClass)) {
                sql.append(", ").append(field.getName().toLowerCase()).append(' ').append(sqlType(field.getType()));
            }
            db().execSQL(sql.append(')').toString());
            tables.add(table);
        }
        return table;
    }

    static ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                String column = field.getName().toLowerCase();
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    public static <T> T read(Class<T> modelClass, Cursor cursor) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field field : columns(modelClass)) {
                int index = cursor.getColumnIndex(field.getName().toLowerCase());
                if (index < 0 || cursor.isNull(index)) continue;
                Class<?> type = field.getType();
                if (type == String.class) field.set(model, cursor.getString(index));
                else if (type == long.class || type == Long.class) field.set(model, cursor.getLong(index));
                else if (type == int.class || type == Integer.class) field.set(model, cursor.getInt(index));
                else if (type == boolean.class || type == Boolean.class) field.set(model, cursor.getInt(index) != 0);
                else if (type == double.class || type == Double.class) field.set(model, cursor.getDouble(index));
                else if (type == float.class || type == Float.class) field.set(model, cursor.getFloat(index));
            }
            if (model instanceof LitePalSupport) {
                ((LitePalSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can not build " + modelClass.getName(), e);
        }
    }

    /** The model's stored fields: non-static, non-transient fields of simple types. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || sqlType(field.getType()) == null) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Only String and the numeric and boolean primitives and wrappers map. Fields of other types,
     * such as Date, short, char or byte, get null and are skipped, though LitePal stores them.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) return "text";
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) return "real";
        if (type == long.class || type == Long.class || type == int.class || type == Integer.class
                || type == boolean.class || type == Boolean.class) return "integer";
        return null;
    }
}
