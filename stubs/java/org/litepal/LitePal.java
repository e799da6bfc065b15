package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LitePal (not served): a small object store on Android's SQLite. assets/litepal.xml
 * names the database (dbname) and the mapped classes (list/mapping); each mapped class gets one
 * table with an "id" key and one column per field, the fields of its superclasses included.
 */
public class LitePal {

    private static Context context;
    private static SQLiteDatabase database;
    /** Key for encrypted fields; no mapped field is encrypted, so it is only kept. */
    private static String aesKey;

    public static void initialize(Context ctx) {
        synchronized (LitePal.class) {
            context = ctx.getApplicationContext();
            if (database != null) database.close();
            database = null;
        }
    }

    public static void aesKey(String key) {
        aesKey = key;
    }

    /** Opens the database on first use and creates the tables of the mapped classes. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (database != null) {
            return database;
        }
        String name = "litepal";
        List<String> classes = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                if ("dbname".equals(parser.getName())) name = parser.getAttributeValue(null, "value");
                if ("mapping".equals(parser.getName())) classes.add(parser.getAttributeValue(null, "class"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("litepal.xml cannot be read", e);
        }
        SQLiteDatabase db = context.openOrCreateDatabase(name + ".db", Context.MODE_PRIVATE, null);
        for (String className : classes) {
            Class<?> type;
            try {
                type = Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("litepal.xml maps a missing class " + className, e);
            }
            StringBuilder sql = new StringBuilder("create table if not exists ")
                    .append(type.getSimpleName()).append(" (id integer primary key autoincrement");
            for (Field f : DataSupport.columnsOf(type)) {
                sql.append(", ").append(f.getName()).append(' ').append(columnType(f.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
        database = db;
        return db;
    }

    private static String columnType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) return "text";
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "real";
        return "integer";
    }
}
