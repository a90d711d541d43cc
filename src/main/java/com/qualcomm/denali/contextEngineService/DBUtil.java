package com.qualcomm.denali.contextEngineService;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers for opening a SQLite database and creating, clearing and filling its tables.
 */
public class DBUtil {
	/**
	 * Version 1 with empty create and upgrade callbacks; tables are made through create() instead.
	 */
	private static final class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String databaseName) {
			// A null factory selects the default cursor factory.
			super(context, databaseName, null, 1);
		}

		@Override
		public final void onCreate(SQLiteDatabase db) {
			// Do nothing
		}

		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	interface ValueWriter {
		public void put(ContentValues contentValues, String key, Object value); // internal function used by insert ()
	}

	public static enum ColumnType { TEXT, NUMERIC, INTEGER, REAL, NONE } /** SQLite data types */
	public static class Column {
		private String columnName = null;
		private ColumnType columnType = ColumnType.NONE;

		public Column(String columnName, ColumnType columnType) {
			this.columnName = columnName;
			this.columnType  = columnType;
		}

		public String name() { return columnName; }
		public ColumnType type() { return columnType; }
	}

	public static class ContentValue<E> {
		public String _key;
		public E _data;
		public ContentValue (String key, E data) { _key = key; _data = data; }
	}

	private static final ValueWriter byteWriter        = new ValueWriter() { public final void put(ContentValues contentValues, String key, Object value) { contentValues.put(key, (Byte)value);    } };
	private static final ValueWriter integerWriter     = new ValueWriter() { public final void put(ContentValues contentValues, String key, Object value) { contentValues.put(key, (Integer)value);  } };
	private static final ValueWriter floatWriter       = new ValueWriter() { public final void put(ContentValues contentValues, String key, Object value) { contentValues.put(key, (Float)value);    } };
	private static final ValueWriter shortWriter       = new ValueWriter() { public final void put(ContentValues contentValues, String key, Object value) { contentValues.put(key, (Short)value);    } };
	private static final ValueWriter byteArrayWriter   = new ValueWriter() { public final void put(ContentValues contentValues, String key, Object value) { contentValues.put(key, (byte[])value);  } };
	private static final ValueWriter stringWriter      = new ValueWriter() { public final void put(ContentValues contentValues, String key, Object value) { contentValues.put(key, (String)value);  } };
	private static final ValueWriter doubleWriter      = new ValueWriter() { public final void put(ContentValues contentValues, String key, Object value) { contentValues.put(key, (Double)value); } };
	private static final ValueWriter longWriter        = new ValueWriter() { public final void put(ContentValues contentValues, String key, Object value) { contentValues.put(key, (Long)value);   } };
	private static final ValueWriter booleanWriter     = new ValueWriter() { public final void put(ContentValues contentValues, String key, Object value) { contentValues.put(key, (Boolean)value);} };

	// writers keyed by the hash code of the value's class
	private static Map<Integer, ValueWriter> writersByType;
	static {
		Map<Integer, ValueWriter> tempWritersByType = new HashMap<Integer, ValueWriter>();
		tempWritersByType.put(Byte.class.hashCode(),       byteWriter);
		tempWritersByType.put(Integer.class.hashCode(),    integerWriter);
		tempWritersByType.put(Float.class.hashCode(),      floatWriter);
		tempWritersByType.put(Short.class.hashCode(),      shortWriter);
		tempWritersByType.put(byte[].class.hashCode(),     byteArrayWriter);
		tempWritersByType.put(String.class.hashCode(),     stringWriter);
		tempWritersByType.put(Double.class.hashCode(),     doubleWriter);
		tempWritersByType.put(Long.class.hashCode(),       longWriter);
		tempWritersByType.put(Boolean.class.hashCode(),    booleanWriter);
		writersByType = tempWritersByType;
	}
	
	/*****************************************************************/
	/* Design Notes:                                                 */
	/* - The common throwable for all SQLite exceptions is the       */
	/*  SQLiteException class.                                       */
	/*                                                               */
	/* - Existing API:                                               */
	/*  SQLiteDatabase.openOrCreateDatabase()                        */
	/*                                                               */
	/*****************************************************************/
	public static SQLiteDatabase openOrCreateDatabase(final Context context, String databaseName) throws SQLiteException {
		SQLiteDatabase database;
		try { // try to open a Non-Internal database that already exists
			// The full path under the app's own data folder is tried first; if opening it throws,
			// the open helper is used with the bare name.
			database = SQLiteDatabase.openOrCreateDatabase("/data/data/com.qualcomm.denali.contextEngineService/databases/" + databaseName, null);
		}
		catch (SQLiteException except) { // fall back to the open helper
			database = (new DatabaseHelper(context, databaseName)).getWritableDatabase();
		}
		return database;
	}
	
	/*****************************************************************/
	/* Design Notes:                                                 */
	/* - Throws IllegalStateException if database is closed.         */
	/* - Throws SQLException if statement has error                  */
	/* - Throws SQLiteDatabaseLockedException                        */
	/*                                                               */
	/* - Existing API:                                               */
	/*  SQLiteDatabase.execSQL()                                     */
	/*                                                               */
	/*****************************************************************/
	public static void drop(SQLiteDatabase db, String table) throws SQLiteException {
		db.execSQL(String.format("DROP TABLE IF EXISTS %s",table));
	}
	
	/*****************************************************************/
	/* Design Notes:                                                 */
	/* - Throws IllegalStateException if database is closed.         */
	/* - Throws SQLException if statement has error                  */
	/* - Throws SQLiteDatabaseLockedException                        */
	/*                                                               */
	/* - Existing API:                                               */
	/*  SQLiteDatabase.execSQL()                                     */
	/*                                                               */
	/*****************************************************************/
	public static void create(SQLiteDatabase db, String table, Column[] columns) throws SQLiteException {
		StringBuilder string = new StringBuilder();
		for(Column column : columns) {
			string.append(column.name());
			string.append(" ");
			string.append(column.type().toString());
			string.append(",");
		}
		// Removes the trailing comma. If columns is empty, the builder has length 0 and
		// setLength(-1) throws.
		string.setLength(string.length() - 1);
		db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (%s)", table, string.toString()));
	}
	
	/*****************************************************************/
	/* Design Notes:                                                 */
	/* - Throws IllegalStateException if database is closed.         */
	/* - Throws SQLException if statement has error                  */
	/* - Throws SQLiteDatabaseLockedException                        */
	/*                                                               */
	/* - Existing API:                                               */
	/*  SQLiteDatabase.execSQL()                                     */
	/*                                                               */
	/*****************************************************************/
	public static void recreate(SQLiteDatabase db, String table, Column[] columns) throws SQLiteException {
		drop(db, table);
		create(db, table, columns);
	}
	
	/*****************************************************************/
	/* Design Notes:                                                 */
	/* - Throws IllegalStateException if database is closed.         */
	/* - Throws SQLException if statement has error                  */
	/* - Throws SQLiteDatabaseLockedException                        */
	/*                                                               */
	/* - Existing API:                                               */
	/*  SQLiteDatabase.delete()                                      */
	/*                                                               */
	/*****************************************************************/
	public static void clearOrCreate(SQLiteDatabase db, String table, Column[] columns) throws SQLiteException {
		// Deleting every row keeps the table. If the delete throws, for example because the table
		// is missing, the table is created; the delete that follows lets any other error reach the
		// caller.
		try {
			db.delete(table, null, null);
		}
		catch (SQLiteException except) {
			create(db, table, columns);
			db.delete(table, null, null);
		}
	}
	
	/*****************************************************************/
	/* Design Notes:                                                 */
	/* - Throws IllegalStateException if database is closed.         */
	/* - Throws SQLException if statement has error                  */
	/* - Throws SQLiteDatabaseLockedException                        */
	/*                                                               */
	/* - Existing API:                                               */
	/*  SQLiteDatabase.insert()                                      */
	/*                                                               */
	/*****************************************************************/
	public static void insert(SQLiteDatabase db, String table, ContentValue<?>[] data) throws SQLiteException {
		ContentValues values = new ContentValues(data.length);
		
		for(int i = 0; i < data.length; i++) {
			if(data[i]._data != null) {
				// A value of a class outside the writer map gets a null writer here, which throws
				// NullPointerException.
				writersByType.get(data[i]._data.getClass().hashCode()).put(values, data[i]._key, data[i]._data);
			} else {
				// Null data is stored as an explicit SQL NULL.
				values.putNull(data[i]._key);
			}
		}
		
		// insertOrThrow reports a failed insert as an exception, not as a return value of -1.
		db.insertOrThrow(table, null, values);
	}
}
