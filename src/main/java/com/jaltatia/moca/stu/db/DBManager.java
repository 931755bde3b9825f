/*
 * Lazily created singleton that hands out SQLite handles on one database file under
 * Configs.DB_PATH. It creates the five app tables, for chapters, homework, question groups,
 * question details and photos, only when the file is new.
 */
package com.jaltatia.moca.stu.db;

import android.database.sqlite.SQLiteDatabase;

import com.jaltatia.moca.stu.util.Configs;

import java.io.File;

/**
 * 本地数据库管理：Configs.DB_PATH 下的一个 SQLite 数据库。
 * Every call opens a new handle, which the caller closes. The file is created, with its tables,
 * again whenever it has been deleted (LoginActivity deletes DB_PATH at each login).
 */
public class DBManager {
	private static final String DB_NAME = "moca_stu.db";
	/**
	 * These statements run only on a newly created file, so editing a schema here leaves an
	 * existing database unchanged.
	 */
	private static final String[] TABLES = {
			"create table if not exists CHAPTER (dict_Id integer, dict_Name text, work_Id integer, finish_date text)",
			"create table if not exists HOMEWORK (work_Id integer, work_Name text, self_Submit_Sts text, classmate_Submit_Sts text, has_HomeWork text, finish_Bfb text, surpass_Bfb text, roll_Msg text, subject_id integer, start_date text, plant_date text, finish_date text)",
			"create table if not exists QUESTION (ques_Group_Id integer primary key autoincrement, ques_Group_Name text, zhu_Or_ke text, dict_Id integer)",
			"create table if not exists QUESTION_DETAIL (question_Id text, ques_Group_Id integer, question_Num integer, answer_Count integer, score integer, right_Ans text, use_Ans text)",
			"create table if not exists QUESTION_TAKE_PIC (local_Path text, ques_Group_Id integer, user_Id integer, net_Path text, pic_Type integer)" };
	private static DBManager dbManager;

	private DBManager() {
	}

	public static synchronized DBManager getInstance() {
		if (dbManager == null) {
			dbManager = new DBManager();
		}
		return dbManager;
	}

	/**
	 * Synchronized so the file check, the open and the table setup happen as one step across
	 * threads.
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		File file = new File(Configs.DB_PATH, DB_NAME);
		// Checked before opening, because openOrCreateDatabase creates the file and a later check
		// would always find it.
		boolean created = !file.exists();
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		if (created) {
			for (String table : TABLES) {
				db.execSQL(table);
			}
		}
		return db;
	}

	public SQLiteDatabase getReadableDatabase() {
		// Returns the same kind of writable handle; there is no read-only open.
		return getWritableDatabase();
	}
}
