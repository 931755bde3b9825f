/*
 * Reads and writes HOMEWORK rows as HomeworkBean objects, with work_Id as the lookup key. Each
 * call opens a database from the DBManager singleton and closes it in finally, so nothing is held
 * between calls. insertQues stores eight columns; subject_id and the three date columns are
 * written only by updateHomework, which overwrites all eleven non-key columns of the row whose
 * work_Id matches. SQL errors are printed and reported as false or as an unfilled bean instead of
 * being thrown.
 */
package com.jaltatia.moca.stu.db.dao.impl;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jaltatia.moca.stu.bean.HomeworkBean;
import com.jaltatia.moca.stu.db.DBManager;
import com.jaltatia.moca.stu.db.dao.HomeworkDao;

public class HomeworkDaoImpl  implements HomeworkDao{

	@Override
	public boolean insertQues(HomeworkBean homeworkBean) {
		// False only for a null bean or an SQLException from execSQL.
		boolean result = true;
		if(homeworkBean != null){
		     SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
		     try {
		    	 // Values must line up one for one with the eight listed columns; swapping two
		    	 // getters would store each value in the other's column.
		    	 db.execSQL("insert into HOMEWORK ( work_Id,work_Name,self_Submit_Sts,classmate_Submit_Sts,has_HomeWork,finish_Bfb,surpass_Bfb,roll_Msg) values (?,?,?,?,?,?,?,?)", 
		    			 new Object[]{homeworkBean.getWorkId(),homeworkBean.getWorkName(),homeworkBean.getSelfSubmitSts(),homeworkBean.getClassmateSubmitSts(),
		    			 homeworkBean.getHasHomeWork(),homeworkBean.getFinishBfb(),homeworkBean.getSurpassBfb(),homeworkBean.getRollMsg()});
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
	public boolean queryWorkExsitById(Long workId) {
		boolean result = true;
		// A null id skips the query and the method answers false.
		if(workId != null){
		     SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
		     try {
		    	 Cursor cursor = db.rawQuery("select count(*) from HOMEWORK where work_Id = ? ",new String[]{String.valueOf(workId)});
		    	 if(cursor != null){
		    		 // count(*) always yields one row; the count itself tells whether the work exists
		    		 if(cursor.moveToNext()){
		    			 // For example, two rows with work_Id 7 give a count of 2 and true; no
		    			 // rows give 0 and false.
		    			 result = cursor.getLong(0) > 0;
		    		 }
						cursor.close();
		    	 }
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
	public HomeworkBean queryHomeworkById(Long workId) {
		// Returned even when no row matches or the read fails, so callers get an empty bean rather
		// than null.
		HomeworkBean mBean = new HomeworkBean();
		SQLiteDatabase db = DBManager.getInstance().getReadableDatabase();
		// The broad Exception catch also covers failures while reading columns; setters that ran
		// before such a failure keep their values in the returned bean.
		try {
			Cursor cursor = db.rawQuery("select * from HOMEWORK where work_Id = ? ",
					new String[]{String.valueOf(workId)});
			if (cursor != null) {
				if (cursor.moveToNext()) {
					mBean.setWorkId(cursor.getLong(cursor.getColumnIndex("work_Id")));
					mBean.setWorkName(cursor.getString(cursor.getColumnIndex("work_Name")));
					mBean.setSubjectId(cursor.getLong(cursor.getColumnIndex("subject_id")));
					mBean.setSelfSubmitSts(cursor.getString(cursor.getColumnIndex("self_Submit_Sts")));
					mBean.setClassmateSubmitSts(cursor.getString(cursor.getColumnIndex("classmate_Submit_Sts")));
					mBean.setHasHomeWork(cursor.getString(cursor.getColumnIndex("has_HomeWork")));
					mBean.setFinishBfb(cursor.getString(cursor.getColumnIndex("finish_Bfb")));
					mBean.setSurpassBfb(cursor.getString(cursor.getColumnIndex("surpass_Bfb")));
					mBean.setRollMsg(cursor.getString(cursor.getColumnIndex("roll_Msg")));
					mBean.setStartDate(cursor.getString(cursor.getColumnIndex("start_date")));
					mBean.setPlantDate(cursor.getString(cursor.getColumnIndex("plant_date")));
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
	public boolean updateHomework(HomeworkBean homeworkBean) {
		boolean result = true;
		if(homeworkBean != null){
		     SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
		     try {
		    	 // Twelve bound values: the eleven set columns in statement order, then getWorkId
		    	 // last for the where clause. Every listed column is overwritten, so a getter
		    	 // returning null writes NULL into that column. An unmatched work_Id updates
		    	 // nothing and still yields true.
		    	 db.execSQL("update HOMEWORK set work_Name = ?, self_Submit_Sts = ?,  classmate_Submit_Sts = ?, has_HomeWork = ?, finish_Bfb = ?, surpass_Bfb = ?, roll_Msg = ?, subject_id = ?, start_date=?, plant_date = ?,  finish_date = ?  where work_Id = ? ", 
		    			 new Object[]{homeworkBean.getWorkName(),homeworkBean.getSelfSubmitSts(),homeworkBean.getClassmateSubmitSts(),homeworkBean.getHasHomeWork(),
		    			 homeworkBean.getFinishBfb(),homeworkBean.getSurpassBfb(),homeworkBean.getRollMsg(),homeworkBean.getSubjectId(),
		    			 homeworkBean.getStartDate(),homeworkBean.getPlantDate(),homeworkBean.getFinishDate(),homeworkBean.getWorkId()});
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
