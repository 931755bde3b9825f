/*
 * Stores QUESTION rows as Question objects and looks them up by dict_Id, alone or paired with
 * zhu_Or_ke. Each method opens a database from the DBManager singleton and closes it, together
 * with any cursor, in finally. insertQuestion never writes ques_Group_Id, while the pair lookups
 * return that column and updateQuestion uses it as its where key, so the id needed for an update
 * has to be read back from the table. Absence is reported as -1 or an empty list instead of null.
 */
package com.jaltatia.moca.stu.db.dao.impl;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jaltatia.moca.stu.bean.Question;
import com.jaltatia.moca.stu.bean.QuestionSubmit;
import com.jaltatia.moca.stu.db.DBManager;
import com.jaltatia.moca.stu.db.dao.QuestionDao;

import java.util.ArrayList;
import java.util.List;

public class QuestionDaoImpl  implements QuestionDao{

	@Override
	public boolean insertQuestion(Question question) {
		// False for a null question or an SQLException; true otherwise.
		boolean result = true;
		if(question != null){
		     SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
		     try {
		    	 db.execSQL("insert into QUESTION ( ques_Group_Name,zhu_Or_ke,dict_Id ) values (?,?,?)", new Object[]{question.getQuesGroupName(),question.getZhuOrke(),question.getDictId()});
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
	public Long queryQuestionExsitById(Question question) {
		// -1 is the not-found answer, and it is also what a null question or a caught SQLException
		// returns.
		Long groupId = -1L;
		if(question != null){
		     SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
		     Cursor cursor = null;
		     try {
		    	 cursor = db.rawQuery("select * from QUESTION where dict_Id = ? and zhu_Or_ke = ?",new String[]{String.valueOf(question.getDictId()),question.getZhuOrke()});
		    	 // Only the first matching row is read; if several rows share the dict_Id and
		    	 // zhu_Or_ke pair, the rest are ignored.
		    	 if(cursor != null && cursor.moveToNext()){
		    		 groupId = cursor.getLong(cursor.getColumnIndex("ques_Group_Id"));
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
		}
		return groupId;
	}

	@Override
	public List<Question> queryQuestionByDictId(Long dictId) {
		// An empty list, never null, comes back for a null id, no matches, or an SQL error.
		List<Question> quesList = new ArrayList<Question>();
		if(dictId != null){
			SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select * from QUESTION where dict_Id = ? ",new String[]{String.valueOf(dictId)});
				if(cursor != null){
					// One Question per row, in cursor order, with all four columns copied.
					while(cursor.moveToNext()){
						Question ques = new Question();
						ques.setQuesGroupId(cursor.getLong(cursor.getColumnIndex("ques_Group_Id")));
						ques.setQuesGroupName(cursor.getString(cursor.getColumnIndex("ques_Group_Name")));
						ques.setZhuOrke(cursor.getString(cursor.getColumnIndex("zhu_Or_ke")));
						ques.setDictId(cursor.getLong(cursor.getColumnIndex("dict_Id")));
						quesList.add(ques);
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
		}
		return quesList;
	}
	
	@Override
	public boolean updateQuestion(Question question) {
		boolean result = true;
		if(question != null){
		     SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
		     try {
		    	 // Keyed by ques_Group_Id, so dict_Id and zhu_Or_ke can themselves be changed; a
		    	 // group id that matches no row updates nothing and still returns true.
		    	 db.execSQL("update QUESTION set ques_Group_Name = ?, zhu_Or_ke = ?,  dict_Id = ?  where ques_Group_Id = ? ", 
		    			 new Object[]{question.getQuesGroupName(),question.getZhuOrke(),question.getDictId(),question.getQuesGroupId()});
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
	public Long queryQuestionSubmitExsitById(QuestionSubmit question) {
		// Takes a QuestionSubmit but searches the QUESTION table by its dict_Id and zhu_Or_ke,
		// returning the first match's ques_Group_Id or -1, exactly as queryQuestionExsitById does.
		Long groupId = -1L;
		if(question != null){
		     SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
		     Cursor cursor = null;
		     try {
		    	 cursor = db.rawQuery("select * from QUESTION where dict_Id = ? and zhu_Or_ke = ?",new String[]{String.valueOf(question.getDictId()),question.getZhuOrke()});
		    	 if(cursor != null && cursor.moveToNext()){
		    		 groupId = cursor.getLong(cursor.getColumnIndex("ques_Group_Id"));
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
		}
		return groupId;
	}

}
