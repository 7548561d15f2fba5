/*
 * Holds shared column names, separators and SQLite type names for table entities, plus helpers
 * that build drop-table and user id column SQL fragments.
 */
package com.quadetix.museum.store.modle;

/**
 * <p>
 * 类描述：表中数据实体者的基类..
 */
public abstract class BaseModle {
	public final static String USER_ID = "userid";
	public static final String _ID = "_id";
	public final static String COMMON_DOT = ",";
	public final static String COMMON_SPACE = " ";

	public static final String SQLITE_COLUMN_TYPE_TEXT = "TEXT";
	public static final String SQLITE_COLUMN_TYPE_INTEGER = "INTEGER";
	public static final String SQLITE_COLUMN_TYPE_REAL = "REAL";
	public static final String SQLITE_COLUMN_TYPE_BLOB = "BLOB";

	public static String getDropTableSql(String tableName) {
		StringBuilder sb = new StringBuilder();
		sb.append("DROP TABLE IF EXISTS ");
		sb.append(tableName);
		return sb.toString();
	}

	/**
	 * 返回建表语句中 USER_ID 列的定义片段
	 */
	public static String getUserIdColumnStr() {
		// Produces ",userid TEXT"; the leading comma lets it be appended after a preceding column
		// definition in a CREATE TABLE statement.
		StringBuilder sb = new StringBuilder();
		sb.append(COMMON_DOT);
		sb.append(USER_ID);
		sb.append(COMMON_SPACE);
		sb.append(SQLITE_COLUMN_TYPE_TEXT);
		return sb.toString();
	}
}
