/*
 * Stores and reads per-question answer rows in the QUESTION_DETAIL table, keyed by question_Id and
 * grouped by ques_Group_Id. Each method gets a writable database from DBManager, runs one
 * statement and closes the database in its finally block, so no cursor or connection is kept
 * between calls. A missing user answer is written as an empty string both on insert and on the
 * answer-only update, which lets queryQuesDetailByGropId find unanswered questions with use_Ans =
 * ''. The fields of a row are split between two updates: updateQuesDetail rewrites the question
 * data and updateQuesDetailUseAns rewrites only the user's answer.
 */
package com.jaltatia.moca.stu.db.dao.impl;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jaltatia.moca.stu.bean.QuestionDetail;
import com.jaltatia.moca.stu.bean.QuestionDetailSubmit;
import com.jaltatia.moca.stu.db.DBManager;
import com.jaltatia.moca.stu.db.dao.QuestionDetailDao;

import java.util.ArrayList;
import java.util.List;

/**
 * An android.database.SQLException in any method is printed and turned into false, null or an
 * empty list rather than thrown.
 */
public class QuestionDetailDaoImpl implements QuestionDetailDao {

	  /**
	 * 添加每道题目答案
	 */
	  @Override
	  public boolean insertQuesnDetail(QuestionDetail questionDetail) {
		  // Starts true and drops to false for null input or when the statement throws; the number
		  // of inserted rows is not looked at.
		  boolean sucess=true;
		  if (questionDetail != null) {
			  SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
			  try {
				  // A null user answer is bound as '' so the new row matches the use_Ans = '' test
				  // in queryQuesDetailByGropId; the other six values are bound unchanged.
				  db.execSQL("insert into QUESTION_DETAIL ( question_Id,ques_Group_Id,question_Num,answer_Count,score,right_Ans,use_Ans ) values (?,?,?,?,?,?,?)",
						  new Object[] {questionDetail.getQuestionId(),questionDetail.getQuesGroupId(),questionDetail.getQuestionNum(), 
						  questionDetail.getAnswerCount(),questionDetail.getScore(),questionDetail.getRightAns(),(questionDetail.getUserAnswer()==null?"":questionDetail.getUserAnswer())});
				  
			  } catch (SQLException e) {
				  e.printStackTrace();
				  sucess=false;
			  } finally {
				  if (db != null) {
					  db.close();
				  }
			  }
		  }else{
			  sucess=false;
		  }
    return sucess;
	}
	
	  @Override
	  public boolean queryQuesDetailExsitById(String  questionId) {
		  // True only when at least one row has this question_Id; null input, no match or an
		  // SQLException all give false.
		  boolean exsit = false;
		  if (questionId != null) {
			   SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
			   Cursor cursor = null;
			   try {
				  cursor = db.rawQuery("select * from QUESTION_DETAIL where question_Id = ? ",new String[] { String.valueOf(questionId) });
				  if (cursor != null) {
					  while (cursor.moveToNext()) {
						  // Returning from inside the loop still runs the finally block, so the
						  // database and cursor are closed before true reaches the caller.
						  return true;
					  }
				   }
			    } catch (SQLException e) {
			    e.printStackTrace();
			    exsit = false;
			    } finally {
			    if (db != null) {
			    db.close();
			    }
			    if (cursor != null) {
			    cursor.close();
			    }
			   }
		  } else {
			  exsit = false;
		  }
		  return exsit;
	}
	  @Override
	  public boolean queryQuesDetailByGropId(String  quesGroupId){
			 // Returns true when the group has no row whose use_Ans is '', that is when every
			 // stored question has an answer, and false as soon as one such row is found or the
			 // query throws. Example: answers 'A', '', 'C' give false; 'A', 'B', 'C' give true; a
			 // group with no rows, or a null id, also gives true.
			 boolean exsit = false;
			  if (quesGroupId != null) {
				   SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
				   Cursor cursor = null;
				   try {
					  cursor = db.rawQuery("select * from QUESTION_DETAIL where ques_Group_Id = ? and ( use_Ans = '' )",new String[] { String.valueOf(quesGroupId) });
					  if (cursor != null) {
						  while (cursor.moveToNext()) {
							  // exsit is still false here, so the first unanswered row ends the
							  // method with false.
							  return exsit;
						  }
					   }
				    } catch (SQLException e) {
				    e.printStackTrace();
				    return exsit;
				    } finally {
				    if (db != null) {
				    db.close();
				    }
				    if (cursor != null) {
				    cursor.close();
				    }
				   }
			  } 
			  return true;
	}
	  @Override
	  public QuestionDetail queryQuesDetailExsitById(QuestionDetail  questionDetail) {
		   // Fills the passed object from the first row with its question_Id and returns that same
		   // object. When no row matches, the object comes back unchanged, so a hit and a miss
		   // look alike to the caller; null input or an SQLException return null.
		   if (questionDetail != null) {
			   SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
			   Cursor cursor = null;
			   try {
				  cursor = db.rawQuery("select * from QUESTION_DETAIL where question_Id = ? ",new String[] { String.valueOf(questionDetail.getQuestionId()) });
				  
				  if (cursor == null) {
					  return questionDetail;
				  }
				  if(cursor.moveToNext()) {
					  questionDetail.setQuestionId(cursor.getString(cursor.getColumnIndex("question_Id")));
					  questionDetail.setQuesGroupId(cursor.getLong(cursor.getColumnIndex("ques_Group_Id")));
					  questionDetail.setQuestionNum(cursor.getInt(cursor.getColumnIndex("question_Num")));
					  questionDetail.setAnswerCount(cursor.getInt(cursor.getColumnIndex("answer_Count")));
					  questionDetail.setScore(cursor.getInt(cursor.getColumnIndex("score")));
					  questionDetail.setRightAns(cursor.getString(cursor.getColumnIndex("right_Ans")));
					  questionDetail.setUserAnswer(cursor.getString(cursor.getColumnIndex("use_Ans")));
					  return questionDetail;
				  }
				  cursor.close();
				  return questionDetail;
			    } catch (SQLException e) {
			    	e.printStackTrace();
			    	return null;
			    } finally {
			    if (db != null) {
			    db.close();
			    }
			    if (cursor != null) {
			    cursor.close();
			    }
			   }
		   } 
		   return null;
	}
	  @Override
	  public List<QuestionDetail> queryQuesDetailByDictId(Long quesGroupId) {  
		  // Returns every row of the group as QuestionDetail objects, ascending by question_Num,
		  // so rows stored as 3, 1, 2 come back as 1, 2, 3. The result is never null: a null id,
		  // no rows or an SQLException give an empty list, and rows read before an exception are
		  // kept.
		  List<QuestionDetail> detailList = new ArrayList<QuestionDetail>();
		   if (quesGroupId != null) {
			   SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
			   Cursor cursor = null;
			   try {
				  cursor = db.rawQuery("select * from QUESTION_DETAIL where ques_Group_Id = ? order by question_Num ",new String[] { String.valueOf(quesGroupId) });
				  if (cursor != null) {
				    while (cursor.moveToNext()) {
				    	 QuestionDetail detail  = new QuestionDetail();
				    	 detail.setQuestionId(cursor.getString(cursor.getColumnIndex("question_Id")));
				    	 detail.setQuesGroupId(cursor.getLong(cursor.getColumnIndex("ques_Group_Id")));
				    	 detail.setQuestionNum(cursor.getInt(cursor.getColumnIndex("question_Num")));
				    	 detail.setAnswerCount(cursor.getInt(cursor.getColumnIndex("answer_Count")));
				    	 detail.setScore(cursor.getInt(cursor.getColumnIndex("score")));
				    	 detail.setRightAns(cursor.getString(cursor.getColumnIndex("right_Ans")));
				    	 detail.setUserAnswer(cursor.getString(cursor.getColumnIndex("use_Ans")));
				    	 detailList.add(detail);
				    }
				  }
			    } catch (SQLException e) {
			    e.printStackTrace();
			    return detailList;
			    } finally {
			    if (db != null) {
			    db.close();
			    }
			    if (cursor != null) {
			    cursor.close();
			    }
			   }
		  } 
		  return detailList;
	}
	@Override
	public boolean updateQuesDetail(QuestionDetail questionDetail) {
		 // Rewrites the question fields of the row with this question_Id but leaves use_Ans alone,
		 // so a saved answer survives a refresh of the question data. True means the statement
		 // ran, even when no row matched.
		 boolean sucess=true;
		  if (questionDetail != null) {
			  SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
			  try {
				  db.execSQL("update QUESTION_DETAIL set ques_Group_Id = ?, question_Num = ?,  answer_Count = ?, score = ?, right_Ans = ? where question_Id = ? ",
					  	 new Object[] { questionDetail.getQuesGroupId(), 
					  	 questionDetail.getQuestionNum(), 
					  	 questionDetail.getAnswerCount(),
					  	 questionDetail.getScore(),
					  	 questionDetail.getRightAns(),
					  	 questionDetail.getQuestionId()});
			  } catch (SQLException e) {
				  e.printStackTrace();
			  sucess=false;
			  } finally {
			  if (db != null) {
			  db.close();
			  }
			  }
		  }else{
			  sucess=false;
		  }
		  return sucess;
	}

	@Override
	public boolean updateQuesDetailUseAns(QuestionDetail questionDetail) {
		// Writes only use_Ans; a null answer becomes '', which makes the question count as
		// unanswered again in queryQuesDetailByGropId.
		boolean sucess=true;
		  if (questionDetail != null) {
			  SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
			  try {
				  db.execSQL("update QUESTION_DETAIL set use_Ans = ?  where question_Id = ? ",
					  	 new Object[] { (questionDetail.getUserAnswer()==null?"":questionDetail.getUserAnswer()), 
					  	 questionDetail.getQuestionId()});
			  } catch (SQLException e) {
				  e.printStackTrace();
			  sucess=false;
			  } finally {
			  if (db != null) {
			  db.close();
			  }
			  }
		  }else{
			  sucess=false;
		  }
		  return sucess;
	}

	@Override
	public List<QuestionDetailSubmit> queryQuesDetailSubmitByDictId(
			Long quesGroupId) {
		 // Same query and ordering as queryQuesDetailByDictId, but builds QuestionDetailSubmit
		 // objects and does not set ques_Group_Id on them.
		 List<QuestionDetailSubmit> detailList = new ArrayList<QuestionDetailSubmit>();
		   if (quesGroupId != null) {
			   SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
			   Cursor cursor = null;
			   try {
				  cursor = db.rawQuery("select * from QUESTION_DETAIL where ques_Group_Id = ? order by question_Num ",new String[] { String.valueOf(quesGroupId) });
				  if (cursor != null) {
				    while (cursor.moveToNext()) {
				    	QuestionDetailSubmit detail  = new QuestionDetailSubmit();
				    	 detail.setQuestionId(cursor.getString(cursor.getColumnIndex("question_Id")));
				    	 detail.setQuestionNum(cursor.getInt(cursor.getColumnIndex("question_Num")));
				    	 detail.setAnswerCount(cursor.getInt(cursor.getColumnIndex("answer_Count")));
				    	 detail.setScore(cursor.getInt(cursor.getColumnIndex("score")));
				    	 detail.setRightAns(cursor.getString(cursor.getColumnIndex("right_Ans")));
				    	 detail.setUserAnswer(cursor.getString(cursor.getColumnIndex("use_Ans")));
				    	 detailList.add(detail);
				    }
				  }
			    } catch (SQLException e) {
			    e.printStackTrace();
			    return detailList;
			    } finally {
			    if (db != null) {
			    db.close();
			    }
			    if (cursor != null) {
			    cursor.close();
			    }
			   }
		  } 
		  return detailList;
	}

	@Override
	public boolean deleteAns(Long quesGroupId) {
		 // Deletes every row of the group and reports whether anything went: a group of 4 rows
		 // gives num 4 and true, an empty group gives 0 and false. An SQLException returns false
		 // before num is read.
		 SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
		   int num ;
		   try {
			   num = db.delete("QUESTION_DETAIL", " ques_Group_Id = ? ", new String[] { String.valueOf(quesGroupId) });
		   } catch (SQLException e) {
			   e.printStackTrace();
			   return false;
		   } finally {
		   if(db!=null){
			   db.close();
		   }
		
		}
		if(num>0){
			return true;
		}else{
			return false;
		}
	 }
  
}
