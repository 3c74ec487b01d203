// Stand-in for LitePal 1.x (org.litepal.crud.DataSupport): a small ORM over android.database.sqlite.
// The database name, version and model classes come from assets/litepal.xml; each model class gets
// a table of its simple name with an auto "id" column and one column per non-static field of a
// basic type. Written from this app's calls.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Base class of the persisted models. A field named "id" (int or long) is the row id; other fields
 * of type String, number, boolean or Date are columns of the same name.
 */
public class DataSupport
{
    /** Row id of this object once saved or loaded; 0 before. */
    private long baseObjId;

    /** Fields that an update writes even where they hold a new instance's value. */
    private transient Set<String> fieldsToSetToDefault = new HashSet<String>();

    private static Helper sHelper;
    private static Context sHelperContext;
    private static final Set<Class<?>> sReadyTables = new HashSet<Class<?>>();

    // ------------------------------------------------------------------ instance operations

    /**
     * Inserts this object, or updates its row if it was already saved or loaded. A positive "id"
     * field set before the first save becomes the row id.
     */
    public boolean save()
    {
        synchronized (DataSupport.class)
        {
            SQLiteDatabase db = database(getClass());
            ContentValues values = toValues(this, null);
            long id = rowId();
            if (baseObjId > 0)
            {
                return db.update(tableName(getClass()), values, "id = ?",
                        new String[] { String.valueOf(baseObjId) }) > 0;
            }
            if (id > 0)
            {
                values.put("id", id);
            }
            long newId = db.insert(tableName(getClass()), null, values);
            if (newId == -1)
            {
                return false;
            }
            assignId(newId);
            return true;
        }
    }

    /**
     * Writes to row {@code id} the fields whose values differ from those of a new instance.
     */
    public int update(long id)
    {
        return updateAll("id = ?", String.valueOf(id));
    }

    /**
     * Writes to every row matching the conditions (SQL with "?" placeholders, then the arguments)
     * the fields whose values differ from those of a new instance.
     */
    public int updateAll(String... conditions)
    {
        synchronized (DataSupport.class)
        {
            ContentValues values = toValues(this, newInstance(getClass()));
            if (values.size() == 0)
            {
                return 0;
            }
            return database(getClass()).update(tableName(getClass()), values, whereClause(conditions),
                    whereArgs(conditions));
        }
    }

    /**
     * Makes updates write this field even where it holds a new instance's value (its initializer,
     * else 0, false or null), which an update otherwise leaves out.
     */
    public void setToDefault(String fieldName)
    {
        fieldsToSetToDefault.add(fieldName);
    }

    /**
     * Deletes the row of this object.
     */
    public int delete()
    {
        int count = delete(getClass(), rowId());
        if (count > 0)
        {
            baseObjId = 0;
        }
        return count;
    }

    // ------------------------------------------------------------------ static operations

    /**
     * Saves every object of the collection in one transaction.
     */
    public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection)
    {
        if (collection == null || collection.isEmpty())
        {
            return;
        }
        SQLiteDatabase db = database(collection.iterator().next().getClass());
        db.beginTransaction();
        try
        {
            for (T model : collection)
            {
                model.save();
            }
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * The row with the given id, or null.
     */
    public static <T> T find(Class<T> modelClass, long id)
    {
        List<T> list = query(modelClass, new String[] { "id = ?", String.valueOf(id) }, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The rows with the given ids, or all rows when none is given (as an ArrayList).
     */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids)
    {
        return findAll(modelClass, false, ids);
    }

    /**
     * Same as {@link #findAll(Class, long...)}; the models have no associations to load eagerly.
     */
    public static <T> List<T> findAll(Class<T> modelClass, boolean isEager, long... ids)
    {
        if (ids == null || ids.length == 0)
        {
            return query(modelClass, null, "id");
        }
        StringBuilder where = new StringBuilder("id in (");
        String[] conditions = new String[ids.length + 1];
        for (int i = 0; i < ids.length; i++)
        {
            where.append(i == 0 ? "?" : ", ?");
            conditions[i + 1] = String.valueOf(ids[i]);
        }
        conditions[0] = where.append(')').toString();
        return query(modelClass, conditions, "id");
    }

    public static ClusterQuery where(String... conditions)
    {
        return new ClusterQuery(conditions);
    }

    public static synchronized int delete(Class<?> modelClass, long id)
    {
        return deleteAll(modelClass, "id = ?", String.valueOf(id));
    }

    /**
     * Deletes the rows matching the conditions, or all rows when none is given.
     */
    public static synchronized int deleteAll(Class<?> modelClass, String... conditions)
    {
        return database(modelClass).delete(tableName(modelClass), whereClause(conditions), whereArgs(conditions));
    }

    /**
     * Writes the values (keys are column names) to the rows matching the conditions, or to all rows.
     */
    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions)
    {
        return database(modelClass).update(tableName(modelClass), values, whereClause(conditions), whereArgs(conditions));
    }

    // ------------------------------------------------------------------ internals

    static synchronized <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy)
    {
        ArrayList<T> list = new ArrayList<T>();
        Cursor cursor = database(modelClass).query(tableName(modelClass), null, whereClause(conditions),
                whereArgs(conditions), null, null, orderBy);
        try
        {
            List<Field> fields = columnFields(modelClass);
            while (cursor.moveToNext())
            {
                T model = newInstance(modelClass);
                for (int i = 0; i < cursor.getColumnCount(); i++)
                {
                    String column = cursor.getColumnName(i);
                    if ("id".equalsIgnoreCase(column))
                    {
                        ((DataSupport) model).assignId(cursor.getLong(i));
                        continue;
                    }
                    for (Field field : fields)
                    {
                        if (field.getName().equalsIgnoreCase(column))
                        {
                            readColumn(cursor, i, field, model);
                        }
                    }
                }
                list.add(model);
            }
        }
        finally
        {
            cursor.close();
        }
        return list;
    }

    private static String whereClause(String[] conditions)
    {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] whereArgs(String[] conditions)
    {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String tableName(Class<?> modelClass)
    {
        return modelClass.getSimpleName();
    }

    /** The "id" field of the model, if it has one. */
    private static Field idField(Class<?> modelClass)
    {
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass())
        {
            for (Field field : c.getDeclaredFields())
            {
                Class<?> type = field.getType();
                if ("id".equalsIgnoreCase(field.getName()) && !Modifier.isStatic(field.getModifiers())
                        && (type == int.class || type == long.class || type == Integer.class || type == Long.class))
                {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    private long rowId()
    {
        if (baseObjId > 0)
        {
            return baseObjId;
        }
        Field field = idField(getClass());
        try
        {
            Object value = field == null ? null : field.get(this);
            return value == null ? 0 : ((Number) value).longValue();
        }
        catch (IllegalAccessException e)
        {
            return 0;
        }
    }

    private void assignId(long id)
    {
        baseObjId = id;
        Field field = idField(getClass());
        try
        {
            if (field != null)
            {
                Class<?> type = field.getType();
                field.set(this, type == int.class || type == Integer.class ? Integer.valueOf((int) id) : Long.valueOf(id));
            }
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isColumnType(Class<?> type)
    {
        return type == String.class || type == Date.class || type.isPrimitive() && type != char.class
                && type != byte.class || type == Integer.class || type == Long.class || type == Short.class
                || type == Boolean.class || type == Double.class || type == Float.class;
    }

    /** The persisted fields of a model class (the id field excluded). */
    private static List<Field> columnFields(Class<?> modelClass)
    {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass())
        {
            for (Field field : c.getDeclaredFields())
            {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                        && isColumnType(field.getType()) && !"id".equalsIgnoreCase(field.getName()))
                {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type)
    {
        if (type == String.class)
        {
            return "text";
        }
        if (type == double.class || type == float.class || type == Double.class || type == Float.class)
        {
            return "real";
        }
        return "integer";
    }

    /**
     * The column values of a model; with {@code defaults} given, only the fields whose values
     * differ from those of {@code defaults}.
     */
    private static ContentValues toValues(DataSupport model, Object defaults)
    {
        ContentValues values = new ContentValues();
        try
        {
            for (Field field : columnFields(model.getClass()))
            {
                Object value = field.get(model);
                if (defaults != null && !model.fieldsToSetToDefault.contains(field.getName()))
                {
                    Object initial = field.get(defaults);
                    if (value == null ? initial == null : value.equals(initial))
                    {
                        continue;
                    }
                }
                String key = field.getName();
                if (value == null)
                {
                    values.putNull(key);
                }
                else if (value instanceof Boolean)
                {
                    values.put(key, (Boolean) value ? 1 : 0);
                }
                else if (value instanceof Date)
                {
                    values.put(key, ((Date) value).getTime());
                }
                else if (value instanceof Double || value instanceof Float)
                {
                    values.put(key, ((Number) value).doubleValue());
                }
                else if (value instanceof Number)
                {
                    values.put(key, ((Number) value).longValue());
                }
                else
                {
                    values.put(key, value.toString());
                }
            }
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void readColumn(Cursor cursor, int index, Field field, Object model)
    {
        Class<?> type = field.getType();
        Object value;
        if (cursor.isNull(index))
        {
            value = null;
        }
        else if (type == String.class)
        {
            value = cursor.getString(index);
        }
        else if (type == boolean.class || type == Boolean.class)
        {
            value = cursor.getInt(index) != 0;
        }
        else if (type == Date.class)
        {
            value = new Date(cursor.getLong(index));
        }
        else if (type == int.class || type == Integer.class)
        {
            value = cursor.getInt(index);
        }
        else if (type == short.class || type == Short.class)
        {
            value = cursor.getShort(index);
        }
        else if (type == float.class || type == Float.class)
        {
            value = cursor.getFloat(index);
        }
        else
        {
            value = type == long.class || type == Long.class ? (Object) cursor.getLong(index) : cursor.getDouble(index);
        }
        try
        {
            if (value != null || !type.isPrimitive())
            {
                field.set(model, value);
            }
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> modelClass)
    {
        try
        {
            java.lang.reflect.Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(modelClass.getName() + " needs a no-argument constructor", e);
        }
    }

    /**
     * The database, with the table of {@code modelClass} created or given its missing columns.
     */
    private static synchronized SQLiteDatabase database(Class<?> modelClass)
    {
        Context context = LitePalApplication.getContext();
        if (context == null)
        {
            throw new IllegalStateException("LitePalApplication has not been created");
        }
        if (sHelper == null || sHelperContext != context)
        {
            // A new application instance (a new process, or a new test) opens its own database.
            sHelper = new Helper(context);
            sHelperContext = context;
            sReadyTables.clear();
        }
        SQLiteDatabase db = sHelper.getWritableDatabase();
        if (!sReadyTables.contains(modelClass))
        {
            createTable(db, modelClass);
            sReadyTables.add(modelClass);
        }
        return db;
    }

    private static void createTable(SQLiteDatabase db, Class<?> modelClass)
    {
        String table = tableName(modelClass);
        List<Field> fields = columnFields(modelClass);
        StringBuilder sql = new StringBuilder("create table if not exists ").append(table)
                .append(" (id integer primary key autoincrement");
        for (Field field : fields)
        {
            sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
        // A table made by an older model version gets the columns it lacks.
        Set<String> existing = new HashSet<String>();
        Cursor cursor = db.rawQuery("pragma table_info(" + table + ")", null);
        try
        {
            while (cursor.moveToNext())
            {
                existing.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase(Locale.US));
            }
        }
        finally
        {
            cursor.close();
        }
        for (Field field : fields)
        {
            if (!existing.contains(field.getName().toLowerCase(Locale.US)))
            {
                db.execSQL("alter table " + table + " add column " + field.getName() + " " + sqlType(field.getType()));
            }
        }
    }

    /**
     * Opens the database named in assets/litepal.xml and creates the tables of its mapped classes.
     */
    private static class Helper extends SQLiteOpenHelper
    {
        private final List<String> mClassNames;

        Helper(Context context)
        {
            this(context, readConfig(context));
        }

        private Helper(Context context, List<String> config)
        {
            super(context, config.get(0), null, Integer.parseInt(config.get(1)));
            mClassNames = config.subList(2, config.size());
        }

        /** [dbname + ".db", version, mapped class names...] read from assets/litepal.xml. */
        private static List<String> readConfig(Context context)
        {
            List<String> config = new ArrayList<String>(Arrays.asList("litepal.db", "1"));
            try
            {
                InputStream in = context.getAssets().open("litepal.xml");
                try
                {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, "UTF-8");
                    for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
                    {
                        if (event != XmlPullParser.START_TAG)
                        {
                            continue;
                        }
                        String value = parser.getAttributeValue(null, "value");
                        if ("dbname".equals(parser.getName()) && value != null)
                        {
                            config.set(0, value.endsWith(".db") ? value : value + ".db");
                        }
                        else if ("version".equals(parser.getName()) && value != null)
                        {
                            config.set(1, value.trim());
                        }
                        else if ("mapping".equals(parser.getName()))
                        {
                            config.add(parser.getAttributeValue(null, "class"));
                        }
                    }
                }
                finally
                {
                    in.close();
                }
            }
            catch (Exception e)
            {
                throw new IllegalStateException("cannot read assets/litepal.xml", e);
            }
            return config;
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            for (String className : mClassNames)
            {
                try
                {
                    createTable(db, Class.forName(className));
                }
                catch (ClassNotFoundException e)
                {
                    throw new IllegalStateException("litepal.xml maps a missing class " + className, e);
                }
            }
        }

        /** Keeps the rows: tables and columns that are missing are added. */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            onCreate(db);
        }
    }
}
