/*
 * Base for data access objects. Every instance gets a database handle when it is constructed, and
 * can check whether a table exists with a COUNT query or delete the rows that match one column
 * value.
 */
package com.quadetix.museum.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quadetix.museum.app.App;
import com.quadetix.museum.store.DB;

public abstract class BaseDao {

	protected SQLiteDatabase db;
	{
		// Runs before any subclass constructor body, so db is ready when subclass code starts.
		db = DB.getInstence(App.getApplication()).getDB(true);
	}

	public boolean isExistsTable(String table) {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT COUNT(*) FROM ");
		sb.append("sqlite_master");
		sb.append(" WHERE ");
		sb.append("type");
		sb.append("=?");
		sb.append(" AND ");
		sb.append("name");
		sb.append("=?");
		// Queries sqlite_master for entries whose type is "table" and whose name matches, binding
		// both values as arguments.
		return isExistsBySQL(sb.toString(), new String[] { "table", table });
	}

	/**
	 * 执行计数查询，结果大于0则表示存在
	 * */
	public boolean isExistsBySQL(String sql, String[] selectionArgs) {
		boolean isExists = false;
		Cursor c = null;
		try {
			c = db.rawQuery(sql, selectionArgs);
			// The loop body runs at most once because of the break; an empty result leaves
			// isExists false.
			while (c.moveToFirst()) {
				int count = c.getInt(0);
				if (count > 0) {
					isExists = true;
				} else {
					isExists = false;
				}
				break;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return isExists;
	}

	public int deleteByField(String tableName, String field, String value) {

		// The column name is concatenated into the clause while the value is bound as an argument;
		// returns the number of rows deleted.
		return db.delete(tableName, field + "=?", new String[] { value });
	}

}
