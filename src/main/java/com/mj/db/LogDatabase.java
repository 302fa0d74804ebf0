package com.mj.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Request/response records waiting to be sent to the ad server: one table of JSON text rows.
 * Values are always bound as parameters.
 */
public final class LogDatabase {
	private static final LogDatabase INSTANCE = new LogDatabase();
	private static final String TABLE = "sst_log";

	private Context context;
	private SQLiteOpenHelper helper;

	/** One stored record. */
	public static final class Row {
		public final long id;
		public final String json;

		Row(long id, String json) {
			this.id = id;
			this.json = json;
		}
	}

	private LogDatabase() {
	}

	public static LogDatabase getInstance() {
		return INSTANCE;
	}

	/** Opens the database of this context's application (again, if the application changed). */
	public synchronized void init(Context ctx) {
		Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		if (app == context && helper != null) {
			return;
		}
		if (helper != null) {
			helper.close();
		}
		context = app;
		helper = new SQLiteOpenHelper(app, "zhuamob_log.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, body TEXT NOT NULL)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public synchronized void insert(JSONObject record) {
		if (helper == null || record == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("body", record.toString());
		helper.getWritableDatabase().insert(TABLE, null, values);
	}

	/** The oldest {@code max} rows. */
	public synchronized List<Row> read(int max) {
		List<Row> rows = new ArrayList<Row>();
		if (helper == null || max <= 0) {
			return rows;
		}
		Cursor c = helper.getReadableDatabase().query(TABLE, new String[] {"id", "body"}, null, null,
				null, null, "id", String.valueOf(max));
		try {
			while (c.moveToNext()) {
				rows.add(new Row(c.getLong(0), c.getString(1)));
			}
		} finally {
			c.close();
		}
		return rows;
	}

	public synchronized void delete(List<Row> rows) {
		if (helper == null) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		for (Row row : rows) {
			db.delete(TABLE, "id = ?", new String[] {String.valueOf(row.id)});
		}
	}
}
