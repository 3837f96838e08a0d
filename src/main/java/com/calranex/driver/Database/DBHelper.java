/*
 * Keeps a local SQLite store of country, state and city lookups plus category and status rows,
 * reached through one shared helper from getInstance. Each location save first runs a private
 * existence check on the id, and each list query maps rows into CountryData. States are linked to
 * their country by a parent id, and cities to their state. The generic getRecords, insertRow,
 * updateRow and getLastInsertedID build SQL from table and column names passed as strings, and
 * getRecordsInJSON wraps getRecords. Most methods print and swallow exceptions, so callers get an
 * empty list, a skipped write or -1 instead of an error.
 */
package com.calranex.driver.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calranex.driver.DataClass.CountryData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "OnDemandTec_Driver";
	private static final String COUNTRY_TABLE = "DLVR_COUNTRY";
	private static final String STATE_TABLE = "DLVR_STATE";
	private static final String CITY_TABLE = "DLVR_CITY";
	private static final String CATEGORY_TABLE = "CATEGORY_TABLE";
	private static final String CATEGORY_STATUS_TABLE = "CATEGORY_STATUS_TABLE";

	/**
	 * Location ids are TEXT primary keys, so they are compared and sorted as strings; for example,
	 * "10" sorts before "9".
	 */
	private static final String CREATE_COUNTRY_TABLE_QUERY = "CREATE TABLE IF NOT EXISTS DLVR_COUNTRY(  COUNTRY_ID TEXT primary key,  COUNTRY_NAME_EN TEXT,  COUNTRY_NAME_AR TEXT,  COUNTRY_ISO_CODE TEXT,  COUNTRY_MAX_DIGIT TEXT )";

	private static final String CREATE_STATE_TABLE_QUERY = "CREATE TABLE IF NOT EXISTS DLVR_STATE(  STATE_ID TEXT primary key,  STATE_NAME_EN TEXT,  STATE_NAME_AR TEXT,  COUNTRY_ID TEXT ) ";

	private static final String CREATE_CITY_TABLE_QUERY = "CREATE TABLE IF NOT EXISTS DLVR_CITY(  CITY_ID TEXT primary key,  CITY_NAME_EN TEXT,  CITY_NAME_AR TEXT,  STATE_ID TEXT ) ";

	/**
	 * CATEGORY_ID is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out;
	 * the server's id is kept separately as text in CATEGORY_SERVER_DB_ID.
	 */
	private static final String CREATE_CATEGORY_TABLE_QUERY = "CREATE TABLE IF NOT EXISTS CATEGORY_TABLE(  CATEGORY_ID INTEGER PRIMARY KEY,  CATEGORY_SERVER_DB_ID TEXT , CATEGORY_STATUS TEXT, LOCALE TEXT, CATEGORY_NAME TEXT) ";

	/**
	 * deleteNotExistStatus selects rows by CATEGORY_ID_FK, LOCALE and STATUS_SERVER_DB_ID;
	 * STATUS_INDEX is the only other integer column here.
	 */
	private static final String CREATE_CATEGORY_STATUS_TABLE_QUERY = "CREATE TABLE IF NOT EXISTS CATEGORY_STATUS_TABLE(  CATEGORY_STATUS_ID INTEGER PRIMARY KEY,  CATEGORY_ID_FK TEXT,  STATUS_SERVER_DB_ID TEXT,  STATUS_VALUE TEXT, STATUS_DESCRIPTION TEXT, LOCALE TEXT, STATUS TEXT, CALCULATE_FLAG TEXT, STATUS_INDEX INTEGER ) ";

	/**
	 * Shared instance handed out by getInstance; it is created on the first call and reused after
	 * that.
	 */
	private static DBHelper mInstance = null;

	public DBHelper(Context context) {
		// Version 1 is stored in the database file; passing a higher number here makes
		// SQLiteOpenHelper call onUpgrade on devices that already hold an older file.
		super(context, DATABASE_NAME, null, 1);
	}

	public static synchronized DBHelper getInstance(Context mContext) {

		/**
		 * Use the application context so that an Activity's context is not
		 * leaked by the singleton.
		 */
		if (mInstance == null) {
			mInstance = new DBHelper(mContext.getApplicationContext());
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Runs once, when the database file is first created; IF NOT EXISTS makes each statement
		// harmless if the table is already present.
		db.execSQL(CREATE_COUNTRY_TABLE_QUERY);
		db.execSQL(CREATE_STATE_TABLE_QUERY);
		db.execSQL(CREATE_CITY_TABLE_QUERY);
		db.execSQL(CREATE_CATEGORY_TABLE_QUERY);
		db.execSQL(CREATE_CATEGORY_STATUS_TABLE_QUERY);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Runs only when the version passed to the constructor is higher than the stored one.
		db.execSQL("DROP TABLE IF EXISTS " + COUNTRY_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + STATE_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + CITY_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + CATEGORY_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + CATEGORY_STATUS_TABLE);

	}

	// Queries for Location

	public void saveCountryData(CountryData item) {

		SQLiteDatabase db = null;

		try {
			// A country whose id is already stored is skipped, so saving the same list twice
			// leaves one row per id and does not change names that are already stored.
			if (!checkIfExitCountry(item.getC_id())) {
				db = getWritableDatabase();

				ContentValues mContentValues = new ContentValues();
				// The "" + concatenation turns every value into text, so a null getter result is
				// stored as the string "null".
				mContentValues.put("COUNTRY_ID", "" + item.getC_id());
				mContentValues.put("COUNTRY_NAME_EN", "" + item.getC_name());
				mContentValues.put("COUNTRY_NAME_AR", "" + item.getStrArebic());
				mContentValues.put("COUNTRY_ISO_CODE", "");
				mContentValues.put("COUNTRY_MAX_DIGIT", "");

				db.insert(COUNTRY_TABLE, null, mContentValues);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} 

	}

	public void deleteAllData() {

		SQLiteDatabase db = null;

		try {
			db = getWritableDatabase();

			// An empty where clause applies no row filter, so every row in the three location
			// tables is removed; the category tables keep their rows.
			db.delete(COUNTRY_TABLE, "", null);
			db.delete(STATE_TABLE, "", null);
			db.delete(CITY_TABLE, "", null);

		} catch (Exception e) {
			e.printStackTrace();
		} 

	}

	public ArrayList<CountryData> getAllCountry() {
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<CountryData> mArrListCountryData = new ArrayList<>();

		try {
			// Countries come back ordered by English name, and each CountryData gets its id,
			// English name and the COUNTRY_NAME_AR value.
			Cursor res = db.rawQuery("select * from " + COUNTRY_TABLE + " ORDER BY COUNTRY_NAME_EN ASC", null);

			while (res.moveToNext()) {

				CountryData item = new CountryData();

				item.setC_id(res.getString(res.getColumnIndex("COUNTRY_ID")));
				item.setC_name(res.getString(res.getColumnIndex("COUNTRY_NAME_EN")));

				String mStrCountryNameEN = res.getString(res.getColumnIndex("COUNTRY_NAME_EN"));
				String mStrCountryNameAR = res.getString(res.getColumnIndex("COUNTRY_NAME_AR"));
				String mStrCountryIsoCode = res.getString(res.getColumnIndex("COUNTRY_ISO_CODE"));
				String mStrCountryMaxDigits = res.getString(res.getColumnIndex("COUNTRY_MAX_DIGIT"));
				item.setStrArebic(mStrCountryNameAR);

				mArrListCountryData.add(item);

			}
			res.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mArrListCountryData;
	}

	public void saveStateData(CountryData item, String mStrCountryId) {
		SQLiteDatabase db = null;
		try {
			// The duplicate check looks only at STATE_ID, so a state id already saved under one
			// country is not added again under another.
			if (!checkIfExitRegion(item.getC_id())) {
				db = getWritableDatabase();

				ContentValues mContentValues = new ContentValues();

				mContentValues.put("STATE_ID", "" + item.getC_id());
				mContentValues.put("STATE_NAME_EN", "" + item.getC_name());
				mContentValues.put("STATE_NAME_AR", "" + item.getStrArebic());
				// The parent country id is what getAllRegion filters on, so it must match the
				// COUNTRY_ID values saved by saveCountryData.
				mContentValues.put("COUNTRY_ID", "" + mStrCountryId);

				db.insert(STATE_TABLE, null, mContentValues);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} 

	}

	public ArrayList<CountryData> getAllRegion(String mStrCountryID) {
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<CountryData> mArrListCountryData = new ArrayList<>();

		try {
			// Sorting is by STATE_ID as text, not by name, so ids "2", "10" and "9" come back as
			// "10", "2", "9".
			Cursor res = db.rawQuery(
					"select * from " + STATE_TABLE + " where COUNTRY_ID=? ORDER BY STATE_ID ASC",
					new String[] { String.valueOf(mStrCountryID) });

			while (res.moveToNext()) {

				CountryData item = new CountryData();

				item.setC_id(res.getString(res.getColumnIndex("STATE_ID")));
				item.setC_name(res.getString(res.getColumnIndex("STATE_NAME_EN")));
				item.setStrArebic(res.getString(res.getColumnIndex("STATE_NAME_AR")));

				mArrListCountryData.add(item);

			}
			res.close();

		} catch (Exception e) {
			e.printStackTrace();
		} 

		return mArrListCountryData;
	}

	public void saveCityData(CountryData item, String mStrStateId) {
		SQLiteDatabase db = null;
		try {
			if (!checkIfExitCity(item.getC_id())) {
				db = getWritableDatabase();

				ContentValues mContentValues = new ContentValues();

				mContentValues.put("CITY_ID", "" + item.getC_id());
				mContentValues.put("CITY_NAME_EN", "" + item.getC_name());
				mContentValues.put("CITY_NAME_AR", "" + item.getStrArebic());
				// The parent state id is what getAllCity filters on.
				mContentValues.put("STATE_ID", "" + mStrStateId);

				db.insert(CITY_TABLE, null, mContentValues);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} 

	}

	public ArrayList<CountryData> getAllCity(String mStrStateId) {
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<CountryData> mArrListCountryData = new ArrayList<>();

		try {
			// Cities come back ordered by English name, only for the given state id.
			Cursor res = db.rawQuery("select * from " + CITY_TABLE + " where STATE_ID=?  ORDER BY CITY_NAME_EN ASC",
					new String[] { String.valueOf(mStrStateId) });

			while (res.moveToNext()) {

				CountryData item = new CountryData();

				item.setC_id(res.getString(res.getColumnIndex("CITY_ID")));
				item.setC_name(res.getString(res.getColumnIndex("CITY_NAME_EN")));
				item.setStrArebic(res.getString(res.getColumnIndex("CITY_NAME_AR")));
				mArrListCountryData.add(item);

			}

		} catch (Exception e) {
			e.printStackTrace();
		} 

		return mArrListCountryData;
	}


	private boolean checkIfExitCountry(String mStrCountryId) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor res = db.rawQuery("select * from " + COUNTRY_TABLE + " where COUNTRY_ID=? ORDER BY COUNTRY_NAME_EN ASC",
				new String[] { String.valueOf(mStrCountryId) });

		// The check only needs to know whether any row matched; the cursor is closed on both paths
		// before returning.
		if (res.getCount() > 0) {
			res.close();
			return true;
		}
		res.close();
		return false;
	}

	private boolean checkIfExitRegion(String mStrStateID) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor res = db.rawQuery("select * from " + STATE_TABLE + " where STATE_ID=? ORDER BY STATE_ID ASC",
				new String[] { String.valueOf(mStrStateID) });

		if (res.getCount() > 0) {
			res.close();
			return true;
		}
		res.close();
		return false;
	}

	private boolean checkIfExitCity(String mStrCityID) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor res = db.rawQuery("select * from " + CITY_TABLE + " where CITY_ID=? ORDER BY STATE_ID ASC",
				new String[] { String.valueOf(mStrCityID) });

		if (res.getCount() > 0) {
			res.close();
			return true;
		}
		res.close();
		return false;
	}

	/**
	 * Builds and runs a SELECT from its arguments and returns one map per row, keyed by column
	 * name. An empty table name skips the query and returns an empty list. Column names, table
	 * name and order-by text are pasted into the SQL as given.
	 */
	public ArrayList<HashMap<String, Object>> getRecords(String mStrTableName,
			ArrayList<String> mArrListSelectionColumns, HashMap<String, Object> mMapConditions,
			String mStrOrderByColoumnName, String mStrOrderBy) {
		ArrayList<HashMap<String, Object>> mArrListReturnData = new ArrayList<HashMap<String, Object>>();
		String mStrSqlQuery = "Select ";
		ArrayList<String> mArrListConditionValues = new ArrayList<>();

		if (!mStrTableName.equalsIgnoreCase("")) {

			// Check the selection columns
			if (mArrListSelectionColumns != null && mArrListSelectionColumns.size() > 0) {
				String mStrQueryColumns = "";
				for (String mStrColumns : mArrListSelectionColumns) {
					if (!mStrQueryColumns.equalsIgnoreCase("")) {
						mStrQueryColumns = mStrQueryColumns + " , ";
					}
					// The columns are joined with commas; for example, [CATEGORY_ID,
					// CATEGORY_NAME] gives "Select  CATEGORY_ID ,  CATEGORY_NAME".
					mStrQueryColumns = mStrQueryColumns + " " + mStrColumns;

				}
				mStrSqlQuery = mStrSqlQuery + mStrQueryColumns;
			} else {
				mStrSqlQuery = mStrSqlQuery + " * ";
			}

			mStrSqlQuery = mStrSqlQuery + " from " + mStrTableName;

			// Now add the condition
			if (mMapConditions != null && mMapConditions.size() > 0) {

				String mStrQueryCondition = " where ";

				String mStrQueryTmpCondation = "";
				for (String mStrKey : mMapConditions.keySet()) {

					String mStrTmpQueryCondationValue = "";
					// Integer values are written straight into the SQL, and every other value is
					// bound as a string. For example, {CATEGORY_ID=3, LOCALE="en"} gives
					// "CATEGORY_ID=3" and "LOCALE=?" with "en" bound. HashMap order decides the
					// order of the AND terms, but each placeholder and its value are added in the
					// same pass, so they stay aligned.
					if (mMapConditions.get(mStrKey) instanceof Integer) {
						mStrTmpQueryCondationValue = " " + mStrKey + "=" + mMapConditions.get(mStrKey);
					} else {
						// Non-integer values are bound as arguments
						mStrTmpQueryCondationValue = " " + mStrKey + "=?";
						mArrListConditionValues.add(String.valueOf(mMapConditions.get(mStrKey)));
					}
					if (!mStrQueryTmpCondation.equalsIgnoreCase("")) {
						mStrQueryTmpCondation = mStrQueryTmpCondation + " AND ";
					}
					mStrQueryTmpCondation = mStrQueryTmpCondation + " " + mStrTmpQueryCondationValue;
				}

				mStrQueryCondition = mStrQueryCondition + " " + mStrQueryTmpCondation;

				mStrSqlQuery = mStrSqlQuery + mStrQueryCondition;

			}

			// Check for the order by column select
			if (!mStrOrderByColoumnName.equalsIgnoreCase("") && !mStrOrderBy.equalsIgnoreCase("")) {
				// Both order arguments must be non-null, because the check above calls
				// equalsIgnoreCase on them, and both must be non-empty. The direction is appended
				// as given, for example "DESC".
				mStrSqlQuery = mStrSqlQuery + " ORDER BY " + mStrOrderByColoumnName + " " + mStrOrderBy;
			}

			SQLiteDatabase db = getReadableDatabase();

			try {

				// The bind array holds only the non-integer condition values, in the same order as
				// their "?" placeholders.
				Cursor res = db.rawQuery(mStrSqlQuery,
						mArrListConditionValues.toArray(new String[mArrListConditionValues.size()]));

				String mArrColumns[] = res.getColumnNames();

				while (res.moveToNext()) {

					HashMap<String, Object> mMapData = new HashMap<String, Object>();

					for (int i = 0; i < mArrColumns.length; i++) {

						// Only INTEGER cells become Integer through getInt; text, real and null
						// cells go through getString, so a null cell is stored in the map as null.
						if (res.getType(res.getColumnIndex(mArrColumns[i])) == Cursor.FIELD_TYPE_INTEGER) {
							mMapData.put(mArrColumns[i], res.getInt(res.getColumnIndex(mArrColumns[i])));
						} else {
							mMapData.put(mArrColumns[i], res.getString(res.getColumnIndex(mArrColumns[i])));
						}

					}
					mArrListReturnData.add(mMapData);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.close();
			}

		}

		return mArrListReturnData;

	}

	// Get The all Record in JSONArray Format
	public JSONArray getRecordsInJSON(String mStrTableName, ArrayList<String> mArrListSelectionColumns,
			HashMap<String, Object> mMapConditions, String mStrOrderByColoumnName, String mStrOrderBy) {

		ArrayList<HashMap<String, Object>> mArrListReturnData = getRecords(mStrTableName, mArrListSelectionColumns,
				mMapConditions, mStrOrderByColoumnName, mStrOrderBy);
		// Each row map becomes one JSONObject in the array, with the same keys as in getRecords.
		return new JSONArray(mArrListReturnData);

	}

	// Method to Insert the row in DB

	public void insertRow(String mStrTableName, HashMap<String, Object> mMapInsertData) {

		SQLiteDatabase db = null;

		try {
			db = getWritableDatabase();

			ContentValues mContentValues = new ContentValues();

			for (String mStrKey : mMapInsertData.keySet()) {
				// Every value is stored as text; in an INTEGER column such as STATUS_INDEX,
				// SQLite's type affinity turns numeric text like "5" back into an integer.
				mContentValues.put(mStrKey, "" + mMapInsertData.get(mStrKey));
			}

			// SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and that
			// result is ignored here.
			db.insert(mStrTableName, null, mContentValues);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

	}

	// Method to Update the row in DB

	public void updateRow(String mStrTableName, HashMap<String, Object> mMapUpdateValue,
			HashMap<String, Object> mMapCondition) {

		SQLiteDatabase db = null;
		try {
			ContentValues mContentValues = new ContentValues();
			// First create the ContentValues to update
			for (String mStrKey : mMapUpdateValue.keySet()) {
				mContentValues.put(mStrKey, "" + mMapUpdateValue.get(mStrKey));
			}

			String mStrCondition = "";
			ArrayList<String> mArrConditionValue = new ArrayList<>();
			for (String mStrKey : mMapCondition.keySet()) {

				if (!mStrCondition.equalsIgnoreCase("")) {
					mStrCondition = mStrCondition + "  AND";
				}
				// Each condition is bound as a placeholder. For example, {CATEGORY_ID_FK="4",
				// LOCALE="en"} gives " CATEGORY_ID_FK=?  AND LOCALE=?" with values "4" and "en",
				// in HashMap order.
				mStrCondition = mStrCondition + " " + mStrKey + "=?";
				mArrConditionValue.add("" + mMapCondition.get(mStrKey));
			}
			String mArrValue[] = new String[mArrConditionValue.size()];
			mArrConditionValue.toArray(mArrValue);
			db = getWritableDatabase();

			getWritableDatabase().update(mStrTableName, mContentValues, mStrCondition, mArrValue);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

	}


	public int getLastInsertedID(String mStrTableName, String mStrColumnName) {
		// Returns the largest value in the given column, which is not necessarily the row inserted
		// most recently.
		String mStrSqlQuery = "SELECT * FROM " + mStrTableName + " ORDER BY " + mStrColumnName + " DESC Limit 1";

		SQLiteDatabase db = getReadableDatabase();

		int id = -1;

		try {

			Cursor res = db.rawQuery(mStrSqlQuery, null);

			res.getColumnNames();

			res.moveToNext();

			// On an empty table, moveToNext finds no row and this read throws; the catch then
			// leaves id at -1.
			id = res.getInt(res.getColumnIndex(mStrColumnName));

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}

		return id;

	}

	public void deleteNotExistStatus(String mStrServerDBStatusId, String mStrCategoryId, String mStrLocale) {

		// Worked example with the list "3,8,15": a row with id "8" is found inside ",3,8,15," and
		// kept, while a row with id "1" is deleted. The surrounding commas keep "1" from matching
		// part of "15".
		SQLiteDatabase db = getWritableDatabase();

		try {

			// The category's statuses in that locale whose server id is not in the list "3,8,15"
			db.delete(CATEGORY_STATUS_TABLE, "CATEGORY_ID_FK=? AND LOCALE=? AND instr(',' || ? || ',', ',' || STATUS_SERVER_DB_ID || ',')=0",
					new String[] { mStrCategoryId, mStrLocale, mStrServerDBStatusId });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}

	}

}
