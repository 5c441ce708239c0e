/*
 * Stores analytics records in a local SQLite file and offers SQL helpers built from maps. The
 * single-argument constructor sets the context, opens LTAnalysis.db under the app files directory
 * in a .LT folder through openOrCreateDatabase, and runs onCreate on that handle. Every helper
 * goes through getDB(), which opens the file again if the handle is null. lastIds and
 * clearTableData(Map) are used together: take the snapshot, send the report, then delete only the
 * rows up to the snapshot ids.
 */
package com.torrono.analytics;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public  class DBHelper extends SQLiteOpenHelper {

	/**
	 * The handle opened by init(). It is used in place of the handle SQLiteOpenHelper would
	 * manage.
	 */
	private SQLiteDatabase db;
	public static final String DATABASE_NAME = "LTAnalysis.db";
	private static final int VERSION = 1;

	public enum UploadingLaunch{
        Never,
        Need;
		}
	public enum FIRST{
        YES,
        NO;
		}
	
	private Context context=null;
	public DBHelper(Context ctx, String name, SQLiteDatabase.CursorFactory factory,
                    int version) {
        super(ctx, name, factory, version);
    }
    /**
     * Java requires this(...) to run first. After that the context is set, init opens the file,
     * and the seven CREATE TABLE IF NOT EXISTS statements run. This happens on every construction
     * and leaves existing rows untouched.
     */
    public DBHelper(Context ctx) {
        this(ctx, DATABASE_NAME, null, VERSION);
        this.context=ctx;
        init();
        onCreate(db);
    }
	public DBHelper(Context ctx, int version) {
		this(ctx, DATABASE_NAME, null, version);
	}
	private void init(){
		// Builds the path from the files directory, a separator, .LT and the database name, for
		// example <filesDir>/.LT/LTAnalysis.db.
		String objPath=String.format("%s%s.LT/%s",context.getFilesDir(), File.separator,DATABASE_NAME);
		db=context.openOrCreateDatabase(objPath, Context.MODE_PRIVATE,null);
	}
	public SQLiteDatabase getDB(){
		if(db==null)
			init();
		return db;
	}
	/**
	 * Columns, placeholders and bound values all come from one pass over keySet, so their order
	 * matches. For example, {eventName:"x", quantity:1} gives INSERT INTO
	 * event(eventName,quantity) VALUES(?,?). An empty map gives empty parentheses, which SQLite
	 * rejects.
	 */
	public void insertBySQL(Map<String, Object> args, String tableName)
	{
		StringBuffer columns=new StringBuffer();
		StringBuffer placeholders = new StringBuffer();
		Object[] values=new Object[args.size()];
		int index=0;
        int len = args.size();
		for (String key : args.keySet()) {
			columns.append(key);
			placeholders.append("?");
			// Adds a comma between items only; with three keys, indexes 0 and 1 get one.
			if (index < len-1) {
				columns.append(",");
				placeholders.append(",");
			}
			values[index]=args.get(key);
			index++;
		}
		String sql=String.format("INSERT INTO %s(%s) VALUES(%s)", tableName, columns, placeholders);
		System.out.println("---"+sql);
		getDB().execSQL(sql,values);
	}
	/**
	 * The last row id that each table has given out, as sqlite_sequence keeps it. Taken before a
	 * report is built, it bounds what clearTableData(lastIds) deletes once the report is taken,
	 * so rows added while the report is under way stay for the next one.
	 */
	public Map<String, Long> lastIds() {
		Map<String, Long> lastIds = new HashMap<String, Long>();
		// sqlite_sequence has a row only for tables that have had an insert, so tables that were
		// never written to are left out of the map.
		Cursor cursor = getDB().rawQuery("SELECT name, seq FROM sqlite_sequence", null);
		try {
			while (cursor.moveToNext()) {
				lastIds.put(cursor.getString(0), cursor.getLong(1));
			}
		} finally {
			cursor.close();
		}
		return lastIds;
	}
	/**
	 * Table names are formatted into the SQL and the id is bound. For example, {event:42} runs
	 * DELETE FROM event WHERE id <= 42, and rows 43 and above stay for the next report.
	 */
	public void clearTableData(Map<String, Long> lastIds){
		for (Map.Entry<String, Long> table : lastIds.entrySet()) {
			getDB().execSQL(String.format("DELETE FROM %s WHERE id <= ?", table.getKey()), new Object[]{table.getValue()});
		}
	}
	/**
	 * Empties all seven tables, including rows added after any snapshot. DELETE does not reset
	 * sqlite_sequence, so new ids keep counting up.
	 */
	public void clearTableData(){
		getDB().execSQL(String.format(Config.DELETE_TABLE_SQL, Config.TABLE_NAME_ACTIVE));
		getDB().execSQL(String.format(Config.DELETE_TABLE_SQL, Config.TABLE_NAME_ERROR));
		getDB().execSQL(String.format(Config.DELETE_TABLE_SQL, Config.TABLE_NAME_EVENT));
		getDB().execSQL(String.format(Config.DELETE_TABLE_SQL, Config.TABLE_NAME_GKV));
		getDB().execSQL(String.format(Config.DELETE_TABLE_SQL, Config.TABLE_NAME_LEVEL));
		getDB().execSQL(String.format(Config.DELETE_TABLE_SQL, Config.TABLE_NAME_PAGES));
		getDB().execSQL(String.format(Config.DELETE_TABLE_SQL, Config.TABLE_NAME_PLAYERLEVEL));
	}
	/**
	 * For each row, copies the named columns into a ContentValues by storage type: TEXT becomes a
	 * String, REAL a float, INTEGER a Long and BLOB a byte array. NULL cells are skipped, so their
	 * keys are absent. Every name in columns must appear in the result, or getColumnIndex returns
	 * -1.
	 */
	public List<ContentValues> query(String sql, String[] selectionArgs,String[] columns) 
	{
		Cursor cursor = getDB().rawQuery(sql, selectionArgs);
		List<ContentValues> list=new ArrayList<ContentValues>();
		try {
		while (cursor.moveToNext()) 
		{
			ContentValues values=new ContentValues();
			for(int i=0;i<columns.length;i++)
			{
				int index=cursor.getColumnIndex(columns[i]);
				int fieldType=cursor.getType(index);
				String key=columns[i];
				if(fieldType==Cursor.FIELD_TYPE_STRING)
					values.put(key, cursor.getString(index));
				else if(fieldType==Cursor.FIELD_TYPE_FLOAT)
					values.put(key, cursor.getFloat(index));
				else if(fieldType==Cursor.FIELD_TYPE_INTEGER)
					values.put(key, cursor.getLong(index));
				else if(fieldType==Cursor.FIELD_TYPE_BLOB)
					values.put(key, cursor.getBlob(index));
			}
			list.add(values);
		}
		} finally {
			cursor.close();
		}
		return list;
	}
	/**
	 * Builds SET a=?,b=? from the keys and binds the values in the same order. whereClause is
	 * inserted as literal SQL, not bound.
	 */
	public void update(ContentValues args,String tableName ,String whereClause){
		StringBuffer sb = new StringBuffer();
		int m=0;
		int len = args.size();
		Object[] objs=new Object[len];
		for (String key : args.keySet()) {
			sb.append(String.format("%s=?",key));
			objs[m]=args.get(key);
			if (m < len-1) {
				sb.append(",");
			}
		m++;
		}
		String sql = String.format("UPDATE %s SET %s WHERE %s", tableName,sb.toString(),whereClause);
		getDB().execSQL(sql,objs);
	}
	/**
	 * True when at least one row matches whereClause. The cursor is closed in every case.
	 */
	public boolean isExistAccount(String tableName ,String whereClause){
		String sql=String.format("SELECT * FROM %s WHERE %s;",tableName, whereClause);
		Cursor cursor=getDB().rawQuery(sql,null);
		try {
			return cursor.moveToNext();
		} finally {
			cursor.close();
		}
	}
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
        db.execSQL(Config.CREATE_ACTIVE_SQL);
        db.execSQL(Config.CREATE_ERROR_SQL);
        db.execSQL(Config.CREATE_EVENT_SQL);
        db.execSQL(Config.CREATE_GKV_SQL);
        db.execSQL(Config.CREATE_LEVEL_SQL);
        db.execSQL(Config.CREATE_PAGES_SQL);
        db.execSQL(Config.CREATE_PLAYERLEVEL_SQL);
	}
	 @Override
	    public void close() {
	        db.close();
	    }
	 @Override
	    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {

	    }
}
