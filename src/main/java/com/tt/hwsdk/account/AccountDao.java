/*
 * Keeps saved login accounts and their passwords in a local SQLite "users" table opened through
 * AccountDbHelper, and reads them back by account or newest first by time. The constructor opens
 * one writable database that every method shares until close() is called. If opening fails the
 * field stays null: updateUser, insertUser, deleteUser, hasUser and getPassword then return false,
 * 0 or null, and the newest-first readers catch the resulting exception and return null or an
 * empty list.
 */
package com.tt.hwsdk.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountDao {
	private SQLiteDatabase database;
	private AccountDbHelper dbHelper;
	
	/**
	 * Any exception while creating the helper or opening the database is printed and swallowed,
	 * which leaves database null for every later call.
	 */
	public AccountDao(Context context) {
		try {
			dbHelper = new AccountDbHelper(context);
			database = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void close() {
		if (database != null) {
			database.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
	}
	/**
	 * Rewrites pwd and time on the row whose account matches and returns true only when at least
	 * one row changed, so an unknown account gives false and no row is inserted.
	 */
	public boolean updateUser(String account, String pwd,String time){
		ContentValues values = new ContentValues();
		values.put("account", account);
		values.put("pwd", pwd);
		values.put("time", time);
		return database != null && database.update("users", values, "account = ? ", new String[]{account}) > 0;
	}
	/**
	 * Sorting by time descending makes the first row the most recent one; column index 1 is read
	 * as the account, the same index listUsers stores under "account".
	 */
	public String getLatestAccount(){
		Cursor cursor=null;
		String account = null;
		try{
			cursor = database.query("users", null, null, null, null, null, "time DESC");
					
			if (cursor.moveToFirst() && cursor.getString(1) != null) {
				account=cursor.getString(1);
			}
			if(cursor!=null){
				cursor.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return account;
	}
	/**
	 * Picks the newest row the same way as getLatestAccount but returns column index 2, the column
	 * listUsers stores under "pwd".
	 */
	public String getLatestPassword(){
		Cursor cursor=null;
		String password = null;
		try{
			cursor = database.query("users", null, null, null, null, null, "time DESC");
					
			if (cursor.moveToFirst() && cursor.getString(1) != null) {
				password=cursor.getString(2);
			}
			if(cursor!=null){
				cursor.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return password;
	}
    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails, or 0
     * when no database was opened.
     */
    public long insertUser(String account, String pwd,String time) {
    	ContentValues values = new ContentValues();
		values.put("account", account);
		values.put("pwd", pwd);
		values.put("time", time);
		return database != null ? database.insert("users", null, values) : 0;
    }
    /**
     * Builds one map per row, newest first, holding "account" and "pwd"; an empty table gives an
     * empty list.
     */
    public List<Map<String,String>> listUsers(){
    	 Cursor cursor = null;
    	 List<Map<String,String>> returnList=new ArrayList<Map<String,String>>();
        try {	
	       cursor = database.query("users", null, null, null, null, null, "time DESC");
	       cursor.moveToFirst();
	       
	       // moveToNext runs only for kept rows, so the else break is what ends the loop at the
	       // first row with a null account, and rows after it are not returned.
	       while (!cursor.isAfterLast()) {
				if (cursor.getString(1) != null) {
					
					Map<String,String> map=new HashMap<String,String>();
					map.put("account", cursor.getString(1));
					map.put("pwd", cursor.getString(2));
					returnList.add(map);
					cursor.moveToNext();
				} else {
					break;
				}
			}
	       
	       if (cursor!=null) {
				cursor.close();
			}
        } catch (Exception ex) {
        	 ex.printStackTrace();
        }
		return returnList;
    }
    
	/**
	 * Returns the number of removed rows, which is 0 when no row matches or no database is open.
	 */
	public int deleteUser(String account) {
		return database != null ? database.delete("users", " account = ?", new String[]{account}) : 0;
	}
	public boolean hasUser(String account){
		boolean isExist = false;
		if (database != null) {
			Cursor cursor = database.query("users", null, " account = ? ", new String[]{account}, null, null, null);
			if (cursor != null) {
				// A fresh cursor sits before its first row, and isAfterLast is true then only for
				// an empty result, so this is true exactly when some row has the account.
				isExist = !cursor.isAfterLast();
				cursor.close();
			}
		}
		return isExist;
	}

	public String getPassword(String account){
		if(database != null){
			Cursor cursor = database.query("users",null, " account = ? ", new String[]{account}, null, null,null);
			if(cursor != null){
				// If several rows share the account, only the first matching row's password is
				// returned.
				String result=cursor.moveToFirst() ? cursor.getString(2) : null;
				cursor.close();
				return result;
			}
		}
		return null;
	}
}
