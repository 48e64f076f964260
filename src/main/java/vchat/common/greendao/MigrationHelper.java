/*
 * migrate handles one DAO class per call and needs that class to have public static
 * createTable(Database, boolean) and dropTable(Database, boolean), which invokeTableMethod calls
 * by reflection. A table not yet in the database is simply created. Otherwise the rows pass
 * through a temporary copy, and only the columns the current properties name are written back, so
 * columns the DAO no longer has are lost with their data.
 */
package vchat.common.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;

/**
 * Rebuilds a DAO's table in its current schema and keeps the rows: the old rows are copied aside,
 * the table is dropped and created again through the DAO's static dropTable/createTable, and every
 * column both versions share is copied back.
 */
public class MigrationHelper {

    private static final String TEMP_SUFFIX = "_TEMP";

    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        // DaoConfig reads the table name and property list from the DAO class, so the new layout
        // comes from the code and the old one from the database.
        DaoConfig config = new DaoConfig(db, daoClass);
        String table = config.tablename;
        // No old table means no rows to keep; true makes the create use IF NOT EXISTS.
        if (!tableExists(db, table)) {
            invokeTableMethod(daoClass, "createTable", db, true);
            return;
        }
        // Read before the drop, while the old table still has its old layout.
        Set<String> oldColumns = getColumns(db, table);
        String temp = table + TEMP_SUFFIX;
        // Clears a copy left by an earlier run that stopped before its last step.
        db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
        db.execSQL("CREATE TEMPORARY TABLE \"" + temp + "\" AS SELECT * FROM \"" + table + "\"");

        // Drop with IF EXISTS, then create without IF NOT EXISTS, since the table is gone by then.
        invokeTableMethod(daoClass, "dropTable", db, true);
        invokeTableMethod(daoClass, "createTable", db, false);

        // Columns the old table lacks are left to their default, except the NOT NULL ones
        // (primitive fields), which start at 0.
        StringBuilder columns = new StringBuilder();
        StringBuilder values = new StringBuilder();
        // Example: old columns _id, NAME and properties _id, NAME, AGE (int), NOTE (String) give
        // columns "_id","NAME","AGE" and values "_id","NAME",0, so NOTE takes its column default.
        for (Property property : config.properties) {
            String value;
            if (oldColumns.contains(property.columnName)) {
                value = "\"" + property.columnName + "\"";
            } else if (property.type.isPrimitive()) {
                value = "0";
            } else {
                continue;
            }
            if (columns.length() > 0) {
                columns.append(',');
                values.append(',');
            }
            columns.append('"').append(property.columnName).append('"');
            values.append(value);
        }
        // With no column to write (no shared column and no primitive property), no rows are copied
        // back.
        if (columns.length() > 0) {
            db.execSQL("INSERT INTO \"" + table + "\" (" + columns + ") SELECT " + values
                    + " FROM \"" + temp + "\"");
        }
        db.execSQL("DROP TABLE \"" + temp + "\"");
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static Set<String> getColumns(Database db, String table) {
        Set<String> columns = new HashSet<>();
        // LIMIT 0 yields the column names without reading any row.
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            for (String name : cursor.getColumnNames()) {
                columns.add(name);
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    private static void invokeTableMethod(Class<?> daoClass, String name, Database db, boolean ifExists) {
        try {
            daoClass.getMethod(name, Database.class, boolean.class).invoke(null, db, ifExists);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // An error thrown inside createTable or dropTable surfaces as itself, or wrapped once
            // when it is checked.
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(daoClass.getName() + " has no static " + name + "(Database, boolean)", e);
        }
    }
}
