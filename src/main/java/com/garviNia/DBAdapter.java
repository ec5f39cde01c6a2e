/*
 * Stores calculator settings as key/value rows, plus a capped list of past calculations, in one
 * SQLite database. Call open() before any read or write, and call close() when done; every other
 * method uses the db field that open() sets. State rows exist only because DbHelper.onCreate seeds
 * them, since updateState changes a row but never adds one. History rows are keyed by insertion
 * time in milliseconds, which sets both their read order and which row gets trimmed.
 */
package com.garviNia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {
	/**
	 * Raising this number makes DbHelper.onUpgrade drop both tables on the next open, so every
	 * setting and history row is reset to the seeded defaults.
	 */
	private static final int DATABASE_VERSION = 26;
	private static final String DATABASE_NAME = "scientific_calculator.db";

	private static final String STATE_TABLE = "state";
	private static final String HISTORY_TABLE = "history";

	private static final String stateValue = "value";
	private static final String stateID =  "id";
	private static final String historyID = "id";
	private static final String historyInput = "input";
	private static final String historyOutput = "output";
	private static final String historyMode = "mode";

	private SQLiteDatabase db;
	private Context context;
	private DbHelper dbHelper;

	public DBAdapter(Context _context) 
	{

		this.context = _context;
		// Creating the helper opens no file; the database is created or upgraded on the first
		// getWritableDatabase or getReadableDatabase call in open().
		dbHelper = new DbHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void open() throws SQLException 
	{
		try 
		{
			db = dbHelper.getWritableDatabase();
		} 
		catch (SQLiteException ex) 
		{
			// With this read-only fallback, getState and the history reads still work, but the
			// methods that update, insert or delete cannot write.
			db = dbHelper.getReadableDatabase();
		}
	}

	public void close() 
	{
		db.close();
	}

	/**
	 * Sets the value of the existing row whose id equals rowID and returns the number of rows
	 * changed: 1 for a seeded key, 0 for any other key, because no row is inserted.
	 */
	public int updateState(String rowID, String newValue)
	{
		ContentValues updatedValues = new ContentValues();
		String where = stateID + "= ?";
		
		updatedValues.put(stateValue, newValue);
		return db.update(STATE_TABLE, updatedValues, where, new String[] { String.valueOf(rowID) });
	}
	
	/**
	 * Returns the value stored for one key, or "" when no row matches. A missing key and a key
	 * seeded with an empty value, such as fx, both come back as an empty string.
	 */
	public String getState(String key) {
		String[] column = { stateValue };
		String where = "" + stateID + "= ?";
		String ret = "";

		Cursor cursor = db.query(true, STATE_TABLE, column, where, new String[] { String.valueOf(key) }, null, null, null, null);
		
		if (cursor.moveToFirst()){
			ret = cursor.getString(cursor.getColumnIndex(stateValue)) ;
		}
		cursor.close();
		
		return ret;
	}

	/**
	 * Keeps the history near 100 rows by deleting the single oldest row first whenever 100 or more
	 * exist. For example, with 100 rows one is removed, leaving 99, and the insert brings the
	 * count back to 100. A table already above 100 keeps its size, since only one row goes per
	 * call.
	 */
	public long insertHistoryItem(HistoryItem entry) {
		String[] columns = new String[] {historyID};
		Cursor cursor = db.query(HISTORY_TABLE, columns, null, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		if (count > 99) {
			removeOldestHistory();
		}
		ContentValues newHistoryValues = new ContentValues();
		// The id is the current time in milliseconds, so later inserts sort after earlier ones.
		// Two inserts in the same millisecond collide on the primary key, and db.insert then
		// returns -1 without adding the row.
		newHistoryValues.put(historyID, System.currentTimeMillis());
		newHistoryValues.put(historyInput, entry.input);
		newHistoryValues.put(historyOutput, entry.output);
		newHistoryValues.put(historyMode, entry.mode);
		
		return db.insert(HISTORY_TABLE, null, newHistoryValues);
	}

	/**
	 * Deletes the row with the smallest id, which is the earliest insert. Returns whether a row
	 * was removed; on an empty table it deletes nothing and returns false.
	 */
	public boolean removeOldestHistory() {
		String order = "" + historyID + " ASC";
		String[] column = { historyID };
		Cursor cursor = db.query(HISTORY_TABLE, column, null, null, null, null,order);
		boolean ret = false;
		if (cursor.moveToFirst()) {
			long oldestId = cursor.getLong(cursor.getColumnIndex(historyID));
			ret = (db.delete(HISTORY_TABLE, ""+historyID+"=" + oldestId, null) > 0);
		}
		cursor.close();
		return ret;
	}

	/**
	 * Returns every history row newest first, ordered by descending id. The array is sized from
	 * the cursor count, so an empty table yields a zero-length array rather than null.
	 */
	public HistoryItem[] getAllHistory() {
		String[] column = {historyInput, historyOutput,historyMode};
		String order = "" + historyID + " DESC";
		Cursor cursor = db.query(HISTORY_TABLE, column, null, null, null, null,order);
		HistoryItem[] item = new HistoryItem[cursor.getCount()];
		int k  = 0;
		if(cursor.moveToFirst()){
			do{
				// mode is stored in a NUMERIC column but is read back as a string for the
				// HistoryItem constructor.
				item[k]=new HistoryItem(cursor.getString(cursor.getColumnIndex(historyInput)),cursor.getString(cursor.getColumnIndex(historyOutput)),cursor.getString(cursor.getColumnIndex(historyMode)));
				k++;
			} while(cursor.moveToNext());
		}
		cursor.close();
		return item;
	}
	
	/**
	 * Returns the i-th newest item, with 0 being the latest, by reloading the whole table on each
	 * call. An index below 0, or at or past the count, yields new HistoryItem() instead of
	 * throwing.
	 */
	public HistoryItem getHistory(int i){
		HistoryItem[] item = this.getAllHistory();
		int k = 0;
		for (HistoryItem entry : item) {
			if (k == i) {
				return entry;
			}
			k++;
		}
		return new HistoryItem();
	}
			
	private static class DbHelper extends SQLiteOpenHelper {
		public DbHelper(Context context, String name,
				SQLiteDatabase.CursorFactory cursorFactory, int version) {
			super(context, name, cursorFactory, version);
		}

		// Called when no database exists in disk and the helper class needs
		// to create a new one.
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE "+ STATE_TABLE + " (" + stateID + " TEXT PRIMARY KEY , " + stateValue+ " TEXT)");
			
			// One ContentValues object is reused for every seed row. Each pair of put calls
			// overwrites both keys, so each insert writes only the new id and value.
			ContentValues cv= new ContentValues();
			cv.put(stateID, "mode");
		    cv.put(stateValue, "1");
		    db.insert(STATE_TABLE, null, cv);
			
		    cv.put(stateID, "angleUnit");
		    cv.put(stateValue, "d");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "base");
		    cv.put(stateValue, "10");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "M0");
		    cv.put(stateValue, "0");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "M1");
		    cv.put(stateValue, "0");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "M2");
		    cv.put(stateValue, "0");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "M3");
		    cv.put(stateValue, "0");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "M4");
		    cv.put(stateValue, "0");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "M5");
		    cv.put(stateValue, "0");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "M6");
		    cv.put(stateValue, "0");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "M7");
		    cv.put(stateValue, "0");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "M8");
		    cv.put(stateValue, "0");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "M9");
		    cv.put(stateValue, "0");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "M0_mode");
		    cv.put(stateValue, "1");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "M1_mode");
		    cv.put(stateValue, "1");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "M2_mode");
		    cv.put(stateValue, "1");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "M3_mode");
		    cv.put(stateValue, "1");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "M4_mode");
		    cv.put(stateValue, "1");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "M5_mode");
		    cv.put(stateValue, "1");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "M6_mode");
		    cv.put(stateValue, "1");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "M7_mode");
		    cv.put(stateValue, "1");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "M8_mode");
		    cv.put(stateValue, "1");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "M9_mode");
		    cv.put(stateValue, "1");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "Ans");
		    cv.put(stateValue, "0");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "vibrate");
		    cv.put(stateValue, "true");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "longclick");
		    cv.put(stateValue, "true");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "remaindermodulo");
		    cv.put(stateValue, "false");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "keepscreenon");
		    cv.put(stateValue, "false");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "fullscreen");
		    cv.put(stateValue, "false");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "lockscreen");
		    cv.put(stateValue, "true");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "runcount");
		    cv.put(stateValue, "0");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "licensecount");
		    cv.put(stateValue, "0");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "fx");
		    cv.put(stateValue, "");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "gx");
		    cv.put(stateValue, "");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "hx");
		    cv.put(stateValue, "");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "fxRaw");
		    cv.put(stateValue, "");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "gxRaw");
		    cv.put(stateValue, "");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "hxRaw");
		    cv.put(stateValue, "");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "historytips");
		    cv.put(stateValue, "1");
		    db.insert(STATE_TABLE, null, cv);
		    
		    cv.put(stateID, "basicmodetips");
		    cv.put(stateValue, "1");
		    db.insert(STATE_TABLE, null, cv);
		    
			// The history table gets a NUMERIC id, which insertHistoryItem fills from the clock.
			db.execSQL("CREATE TABLE "+ HISTORY_TABLE + " (" + historyID + " NUMERIC PRIMARY KEY , " + historyInput+ " TEXT, " + historyOutput + " TEXT,"+historyMode+" NUMERIC)");
		}

		// Called when there is a database version mismatch meaning that
		// the version of the database on disk needs to be upgraded to
		// the current version.
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			// Log the version upgrade.
			Log.w("TaskDBAdapter", "Upgrading from version " + oldVersion
					+ " to " + newVersion
					+ ", which will destroy all old data");

			// Drop the old tables and create new ones.
			db.execSQL("DROP TABLE IF EXISTS " + STATE_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + HISTORY_TABLE);
			// Recreating the tables and reseeding the defaults is required here; without it the
			// database would be left with no tables and every query would fail.
			onCreate(db);
		}
	}

}
