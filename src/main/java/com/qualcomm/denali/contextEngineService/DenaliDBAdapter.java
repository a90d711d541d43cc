/*
 * Wraps the SQLite database named Denali, whose DataLoggerInfoTable holds each component's version
 * and timestamp, looked up by component name. open must be called before any read or write, as
 * they all use the _database field it sets; close releases the helper's connection and drop
 * deletes the database file. Components record their version when they start, and their timestamps
 * are read and rewritten here, with each rewrite reported to the DenaliDBNotifier.
 */
package com.qualcomm.denali.contextEngineService;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;

public class DenaliDBAdapter {
	
	public static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(DenaliDBAdapter.class);
	
    /**
     * Null until open; other classes such as PointsOfInterestQueryImpl run their own queries
     * directly on this connection.
     */
    public SQLiteDatabase _database;
    
    private final Context context;
    private final DatabaseHelper helper;
    private DenaliDBNotifier notifier;


    public DenaliDBAdapter(Context context, DenaliDBNotifier notifier) 
    {
    	this.context = context;
    	this.helper = new DatabaseHelper(this.context);
    	this.notifier = notifier;
    }
    
    private static final String DENALI_DATABASE_NAME = "Denali";
    /**
     * Raising this number makes onUpgrade drop and recreate the table, losing every recorded
     * version and timestamp.
     */
    private static final int DENALI_DATABASE_VERSION = 1;
    private static final String DATALOGGER_INFO_TABLE = "DataLoggerInfoTable";
    
    private static final class DatabaseHelper extends SQLiteOpenHelper 
    {
        DatabaseHelper(final Context context) 
        {
            super(context, DENALI_DATABASE_NAME, null, DENALI_DATABASE_VERSION);
        }

        @Override
        public final void onCreate(final SQLiteDatabase db) 
        {
        	privateLogger.debug("Creating common database tables.");
            DBUtil.recreate(db, DATALOGGER_INFO_TABLE, DenaliContextEngineConstants.DataLoggerInfoTableSchema);
        }

        @Override
        public final void onUpgrade(final SQLiteDatabase db, int oldVersion, int currentVersion) 
        {
        	privateLogger.debug("Upgrading database from version " + oldVersion + " to " + currentVersion + ", which will destroy all old data");
        	// Dropped before calling onCreate, so every upgrade discards the old rows whatever the
        	// old and new versions are.
        	db.execSQL("DROP TABLE IF EXISTS " + DATALOGGER_INFO_TABLE);
            onCreate(db);
        }
    }    
    
    //---opens the database---
    public DenaliDBAdapter open() throws SQLException 
    {
    	privateLogger.debug("open()");
        _database = helper.getWritableDatabase();
        // Turns on SQLiteDatabase's own locking around critical sections, since the connection is
        // shared through the public field.
        _database.setLockingEnabled(true);
        return this;
    }

    //---closes the database---    
    public void close() 
    {
    	privateLogger.debug("close()");
        helper.close();
    }
    
    public void drop() 
    {
        // Removes the database file by name; the next open creates the table again through
        // onCreate.
        context.deleteDatabase(DENALI_DATABASE_NAME);
    }

    /**
     * Returns the update's row count when the stored version differs, the insert's row id (or -1
     * on error) for a new component, and 0 when the version is unchanged or the query gave no
     * cursor. Example: stored "1.0.0a1", called with "1.0.0a2", updates one row and returns 1.
     */
    public long recordComponentVersion(final String componentName, final String componentVersion)
    {
    	privateLogger.debug("recordComponentVersion(): " + componentName + " " + componentVersion);
    	long ret = 0;
    	
    	ContentValues initialValues = new ContentValues();
        initialValues.put("component_name", componentName);
        initialValues.put("version", componentVersion);
        
        // Only the first matching row is used; column 0 is the rowid used to address the update.
        Cursor cursor = _database.query(true, DATALOGGER_INFO_TABLE, new String[] {"rowid", "component_name", "version"},
                "component_name= ?", new String[] {componentName}, null, null, null, null);
        if (cursor != null) 
        {
        	cursor.moveToFirst();
        	if (!cursor.isAfterLast()) 
        	{
                String version = cursor.getString(2);
                // Any difference in the string, not only a newer version, counts as an upgrade.
                if (0 != version.compareTo(componentVersion)) 
                {
                	privateLogger.debug("Component has been upgraded!");
                	// The values hold only name and version, so the row's timestamp is kept.
                	ret = _database.update(DATALOGGER_INFO_TABLE, initialValues, "rowid =" + cursor.getInt(0), null);
                } 
            } 
        	else 
        	{
                // Insert new components
        		privateLogger.debug("New component!");
        		// The timestamp column is not set for a new row.
        		ret = _database.insert(DATALOGGER_INFO_TABLE, null,
                        initialValues);
            }
            cursor.close();
        } 
        else 
        {
        	privateLogger.error("Error writing component version!");
        }
        return ret;
    }
    
    /**
     * Returns null when the component has no row or the query gave no cursor.
     */
    public String getComponentVersion(final String componentName)
    {
    	privateLogger.debug("getComponentVersion(): " + componentName);
    	String ret = null;
    	
        Cursor cursor = _database.query(true, DATALOGGER_INFO_TABLE,
                new String[] {
        		"component_name",
                "version"}, "component_name= ?", new String[] {componentName}, null, null, null, null);

        if (cursor != null) 
        {
        	cursor.moveToFirst();
        	if (!cursor.isAfterLast()) 
        	{
                ret = cursor.getString(1);
            }
        	else 
        	{
        		privateLogger.error("Component " + componentName + " has not properly registered!");
            }
            cursor.close();
        } 
        else 
        {
        	privateLogger.error("Error reading version!");
        }
        
        return ret;
    }
	
    /**
     * Returns -1 when the component has no row or the query gave no cursor.
     */
    public int getComponentTimestamp(final String componentName)
    {
    	privateLogger.debug("getComponentTimestamp(): " + componentName);
    	int ret = -1;
        Cursor cursor = _database.query(true, DATALOGGER_INFO_TABLE,
                new String[] {
        		"component_name",
                "timestamp"}, "component_name= ?", new String[] {componentName}, null, null, null, null);

        if (cursor != null) 
        {
        	cursor.moveToFirst();
        	if (!cursor.isAfterLast()) 
        	{
                ret = cursor.getInt(1);
            }
        	else 
        	{
        		privateLogger.error("Component " + componentName + " has not properly registered!");
            }
            cursor.close();
        } 
        else 
        {
        	privateLogger.error("Error reading timestamp!");
        }
        
        return ret;
    }    
    
    /**
     * Rewrites the row with the same name, the version copied from column 2 and the new timestamp;
     * a component with no row gets only an error log and no write.
     */
    public void updateComponentTimestamp(final String componentName, final long timestamp)
    {
    	privateLogger.debug("updateComponentTimestamp(): " + componentName + " " + timestamp);
        Cursor cursor = _database.query(true, DATALOGGER_INFO_TABLE,
                new String[] {
        		"rowid", "component_name",
                "version",
                "timestamp"}, "component_name= ?", new String[] {componentName}, null, null, null, null);

        if (cursor != null) 
        {
        	try 
        	{
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) 
				{
					ContentValues newInitialValues = new ContentValues();
					newInitialValues.put("component_name", componentName);
					newInitialValues.put("version", cursor.getString(2));
					newInitialValues.put("timestamp", timestamp);
					_database.update(
							DATALOGGER_INFO_TABLE,
							newInitialValues,
							"rowid ="
									+ cursor.getInt(0),
							null);
				} 
				else 
				{
					privateLogger.error("Component " + componentName + " has not properly registered!");
				}
			}
			catch (SQLiteException sqle) 
			{
				privateLogger.error("Error udpating timestamp! " + sqle.getMessage());
        	}
        	finally 
        	{
        		cursor.close();
        	}
        	// Called after the cursor is closed, including when the component had no row or the
        	// update threw, as long as the query returned a cursor.
        	notifier.DatabaseChanged(componentName);
        } 
        else 
        {
        	privateLogger.error("Error udpating timestamp!");
        }        
    }

}
