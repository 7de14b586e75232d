/*
 * Opens the application's SQLite database through SQLiteOpenHelper and, the first time the
 * database file is created, builds a single district table whose rows point to a parent row by id.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DistrictDbHelper extends SQLiteOpenHelper {
	
	public final static String DATABASE_NAME = "DB_Luxury";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the database file, and a higher
	 * value makes it call onUpgrade, which changes nothing here.
	 */
	public final static int DATABASE_VERSION = 100;

	public DistrictDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(this.getCreateTableSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	/**
	 * 获取创建表的SQL语句
	 */
	public final String getCreateTableSql(){
		StringBuilder createTableSql = new StringBuilder();
		// IF NOT EXISTS lets this statement run on a database that already holds the table without
		// raising an error.
		createTableSql.append("CREATE TABLE IF NOT EXISTS TB_District");
		createTableSql.append("(");
		createTableSql.append("districtId INTEGER PRIMARY KEY,");	// 行政区域ID
		createTableSql.append("name VARCHAR,");			// 行政区域名称
		createTableSql.append("parentId INTEGER,");		// 上一级ID
		createTableSql.append("code INTEGER");			// 国标代码
		createTableSql.append(")");
		return createTableSql.toString();
	}
}
