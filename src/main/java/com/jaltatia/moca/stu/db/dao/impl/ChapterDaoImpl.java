/*
 * Maps CHAPTER rows to ChapterBean objects and back, keyed by dict_Id. Every method gets a
 * database from the DBManager singleton, runs one statement, and closes that database in a finally
 * block, so no connection outlives a call. Only dict_Id and dict_Name are written on insert;
 * work_Id and finish_date reach the table through updateChapter, which matches rows by the same
 * dict_Id. SQL errors are printed and turned into false or an unfilled bean rather than thrown.
 */
package com.jaltatia.moca.stu.db.dao.impl;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jaltatia.moca.stu.bean.ChapterBean;
import com.jaltatia.moca.stu.db.DBManager;
import com.jaltatia.moca.stu.db.dao.ChapterDao;

public class ChapterDaoImpl  implements ChapterDao{

	@Override
	public boolean insertChapter(ChapterBean chapterBean) {
		// Stays true unless the bean is null or execSQL throws an SQLException.
		boolean result = true;
		if(chapterBean != null){
		     SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
		     try {
		    	 db.execSQL("insert into CHAPTER ( dict_Id,dict_Name) values (?,?)", new Object[]{chapterBean.getDictId(),chapterBean.getDictName()});
		     } catch (SQLException e) {
		    	 result = false;
					e.printStackTrace();
			} finally{
				if(db != null){
					db.close();
				}
			}
		}else{
			result = false;
		}
		return result;
	}

	@Override
	public boolean queryChapterExsitById(Long dictId) {
		boolean result = false;
		if(dictId != null){
		     SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
		     Cursor cursor = null;
		     try {
		    	 cursor = db.rawQuery("select * from CHAPTER where dict_Id = ? ",new String[]{String.valueOf(dictId)});
		    	 if(cursor != null){
		    		 // Walks every matching row but only sets the flag, so one match and many
		    		 // matches both give true.
		    		 while(cursor.moveToNext()){
		    			 result = true;
		    		 }
		    	 }
		     } catch (SQLException e) {
					e.printStackTrace();
			} finally{
				if(db != null){
					db.close();
				}
				if(cursor != null){
					cursor.close();
				}
			}
		}else{
			result = false;
		}
		return result;
	}

	@Override
	public ChapterBean queryChapterById(Long dictId) {
		// Created before the query, so a missing id or a caught exception returns a bean with no
		// fields set rather than null.
		ChapterBean mBean = new ChapterBean();
		SQLiteDatabase db = DBManager.getInstance().getReadableDatabase();
		try {
			// String.valueOf turns a null id into the text "null", which is then bound as the
			// search value.
			Cursor cursor = db.rawQuery("select * from CHAPTER where dict_Id = ? ",
					new String[]{String.valueOf(dictId)});
			if (cursor != null) {
				if (cursor.moveToNext()) {
					mBean.setDictId(cursor.getLong(cursor.getColumnIndex("dict_Id")));
					mBean.setDictName(cursor.getString(cursor.getColumnIndex("dict_Name")));
					mBean.setWorkId(cursor.getLong(cursor.getColumnIndex("work_Id")));
					mBean.setFinishDate(cursor.getString(cursor.getColumnIndex("finish_date")));
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db != null){
				db.close();
			}
		}
		return mBean;
	}

	@Override
	public boolean updateChapter(ChapterBean chapterBean) {
		boolean result = true;
		if(chapterBean != null){
		     SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
		     try {
		    	 // Bind order follows the placeholders: name, work id, finish date, then the
		    	 // dict_Id of the where clause; an id with no row updates nothing and still
		    	 // returns true.
		    	 db.execSQL("update CHAPTER set dict_Name = ?, work_Id = ?,  finish_date = ? where dict_Id = ? ", new Object[]{chapterBean.getDictName(),chapterBean.getWorkId(),
		    			 chapterBean.getFinishDate(),chapterBean.getDictId()});
		     } catch (SQLException e) {
		    	 result = false;
					e.printStackTrace();
			} finally{
				if(db != null){
					db.close();
				}
			}
		}else{
			result = false;
		}
		return result;
	}

}
