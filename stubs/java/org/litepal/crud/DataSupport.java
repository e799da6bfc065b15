package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.crud.async.AsyncExecutor;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for LitePal's DataSupport (not served): the base of the stored entities. The row id is
 * kept on the object; conditions are a where clause followed by its bound arguments.
 */
public class DataSupport {

    /** Row id, 0 while the object is not saved. */
    transient long baseObjId;

    private static final Map<Class<?>, List<Field>> COLUMNS = new HashMap<>();

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    public static ClusterQuery limit(int value) {
        return new ClusterQuery().limit(value);
    }

    /** All rows, or only the rows with the given ids. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return query(modelClass, null, null, null);
        }
        StringBuilder in = new StringBuilder("id in (");
        String[] args = new String[ids.length + 1];
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "?" : ",?");
            args[i + 1] = String.valueOf(ids[i]);
        }
        args[0] = in.append(')').toString();
        return query(modelClass, args, null, null);
    }

    public static boolean isExist(Class<?> modelClass, String... conditions) {
        return count(modelClass, conditions) > 0;
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePal.getDatabase().delete(table(modelClass), clause(conditions), args(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return LitePal.getDatabase().update(table(modelClass), values, clause(conditions), args(conditions));
    }

    public static AsyncExecutor<UpdateOrDeleteCallback> updateAllAsync(final Class<?> modelClass,
            final ContentValues values, final String... conditions) {
        return new AsyncExecutor<>(() -> updateAll(modelClass, values, conditions),
                (callback, rows) -> callback.onFinish((Integer) rows));
    }

    /** Saves every object in one transaction; true when all were saved. */
    public static <T extends DataSupport> boolean saveAll(Collection<T> collection) {
        SQLiteDatabase db = LitePal.getDatabase();
        db.beginTransaction();
        try {
            for (T model : collection) {
                if (!model.save()) return false;
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    public static <T extends DataSupport> AsyncExecutor<SaveCallback> saveAllAsync(final Collection<T> collection) {
        return new AsyncExecutor<>(() -> saveAll(collection),
                (callback, success) -> callback.onFinish((Boolean) success));
    }

    /** Inserts the object, or rewrites its row when it was saved before. */
    public boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        ContentValues values = valuesOf(this, false);
        if (baseObjId > 0) {
            return db.update(table(getClass()), values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = db.insert(table(getClass()), null, values);
        if (id == -1) return false;
        baseObjId = id;
        return true;
    }

    /** Deletes the object's row; an object that was never saved deletes nothing. */
    public int delete() {
        if (baseObjId <= 0) return 0;
        int rows = LitePal.getDatabase().delete(table(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    /** Writes the fields that do not hold their default value (0, false, null) into the matching rows. */
    public int updateAll(String... conditions) {
        ContentValues values = valuesOf(this, true);
        if (values.size() == 0) return 0;
        return updateAll(getClass(), values, conditions);
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        List<T> result = new ArrayList<>();
        try (Cursor cursor = LitePal.getDatabase().query(table(modelClass), null, clause(conditions),
                args(conditions), null, null, orderBy, limit)) {
            List<Field> fields = columnsOf(modelClass);
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i >= 0 && !cursor.isNull(i)) f.set(model, read(cursor, i, f.getType()));
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(modelClass.getName() + " cannot be read", e);
        }
        return result;
    }

    static int count(Class<?> modelClass, String[] conditions) {
        try (Cursor cursor = LitePal.getDatabase().rawQuery("select count(*) from " + table(modelClass)
                + (clause(conditions) == null ? "" : " where " + clause(conditions)), args(conditions))) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** The stored fields of a class: every non-static, non-transient field of a plain type, superclasses included. */
    public static synchronized List<Field> columnsOf(Class<?> type) {
        List<Field> fields = COLUMNS.get(type);
        if (fields != null) return fields;
        fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || !storable(f.getType())) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        COLUMNS.put(type, fields);
        return fields;
    }

    private static boolean storable(Class<?> t) {
        return t.isPrimitive() || t == String.class || t == Integer.class || t == Long.class
                || t == Boolean.class || t == Float.class || t == Double.class;
    }

    private static ContentValues valuesOf(DataSupport model, boolean skipDefaults) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columnsOf(model.getClass())) {
                Object v = f.get(model);
                boolean isDefault = v == null || Boolean.FALSE.equals(v) || Character.valueOf('\0').equals(v)
                        || (v instanceof Number && ((Number) v).doubleValue() == 0);
                if (skipDefaults && isDefault) continue;
                String name = f.getName();
                if (v == null) values.putNull(name);
                else if (v instanceof Boolean) values.put(name, (Boolean) v ? 1 : 0);
                else if (v instanceof Float || v instanceof Double) values.put(name, ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(name, ((Number) v).longValue());
                else values.put(name, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class) return c.getShort(i);
        if (t == byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == char.class) return c.getString(i).isEmpty() ? '\0' : c.getString(i).charAt(0);
        return c.getString(i);
    }

    static String table(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
