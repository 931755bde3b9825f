/*
 * Keeps records of photos taken for a question group in QUESTION_TAKE_PIC, each row tying a local
 * file path to a group, a user, a picture type and a net path. Rows are looked up and updated
 * either by local_Path or by the group, user and picture-type triple. Each method gets a writable
 * database from DBManager for a single statement and closes it in finally. insertPic stores a
 * missing net path as '', and queryPicNetPathNotNULLById treats both '' and null as having no net
 * path.
 */
package com.jaltatia.moca.stu.db.dao.impl;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jaltatia.moca.stu.camera.bean.TakePicBean;
import com.jaltatia.moca.stu.db.DBManager;
import com.jaltatia.moca.stu.db.dao.TakePicDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存作业拍下来的图片
 * 
 */
public class TakePicDaoImpl implements TakePicDao {

	@Override
	public boolean insertPic(TakePicBean takePicBean) {
		boolean sucess = true;
		if (takePicBean != null) {
			SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
			try {	
				// A null net path is bound as '' so the row reads as having no net path in
				// queryPicNetPathNotNULLById; the local path and the other values are bound
				// unchanged.
				db.execSQL("insert into QUESTION_TAKE_PIC ( local_Path,ques_Group_Id,user_Id,net_Path,pic_Type ) values (?,?,?,?,?)", new Object[] {
						takePicBean.getLocalPath(), takePicBean.getQuesGroupId(), takePicBean.getUserId(),(takePicBean.getNetPath()==null?"":takePicBean.getNetPath()), takePicBean.getPicType() });
			} catch (SQLException e) {
				e.printStackTrace();
				sucess = false;
			} finally {
				if (db != null) {
					db.close();
				}
			}
		} else {
			sucess = false;
		}
		return sucess;
	}

	@Override
	public boolean queryPicExsitById(String localPath) {
		// True when some row has exactly this local_Path; null input, no row or an SQLException
		// give false, and the return inside the loop still closes the database and cursor through
		// finally.
		boolean exsit = false;
		if (localPath != null) {
			SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select * from QUESTION_TAKE_PIC where local_Path = ? ", new String[] { localPath });
				if (cursor != null) {
					while (cursor.moveToNext()) {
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
	public List<TakePicBean> queryPicById(Long quesGroupId, Integer userId) {
		// Returns every photo row for this group and user, in whatever order SQLite yields them
		// since the query has no order by. A null id, no match or an SQLException give an empty
		// list, never null.
		List<TakePicBean> picList = new ArrayList<TakePicBean>();
		if (quesGroupId != null && userId !=null) {
			SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select * from QUESTION_TAKE_PIC where ques_Group_Id = ? and user_Id=? ", new String[] { String.valueOf(quesGroupId), String.valueOf(userId) });
				if (cursor != null) {
					while (cursor.moveToNext()) {
						TakePicBean takePic = new TakePicBean();
						takePic.setLocalPath(cursor.getString(cursor.getColumnIndex("local_Path")));
						takePic.setQuesGroupId(cursor.getLong(cursor.getColumnIndex("ques_Group_Id")));
						takePic.setUserId(cursor.getInt(cursor.getColumnIndex("user_Id")));
						takePic.setNetPath(cursor.getString(cursor.getColumnIndex("net_Path")));
						takePic.setPicType(cursor.getInt(cursor.getColumnIndex("pic_Type")));
						picList.add(takePic);
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
				return picList;
			} finally {
				if (db != null) {
					db.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return picList;
	}
	@Override
	public boolean queryPicNetPathNotNULLById(Long quesGroupId, Integer userId) {
		// Starts true and keeps it only when a matching row exists and its net_Path is neither
		// null nor ''. Example: a first row with net_Path '' gives false even if a later row has a
		// net path; null ids or an SQLException also give false.
		boolean sucess = true;
		if (quesGroupId != null && userId !=null) {
			SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select * from QUESTION_TAKE_PIC where ques_Group_Id = ? and user_Id=?", new String[] { String.valueOf(quesGroupId), String.valueOf(userId) });
				// only the first matching row is checked
				if (cursor != null) {
					if (cursor.moveToNext()) {
						String net_Path = cursor.getString(cursor.getColumnIndex("net_Path"));
						if(net_Path == null ){
							sucess = false;
							return sucess;
						}else if("".equals(net_Path)){
							sucess = false;
							return sucess;
						}
						return sucess;
					}
				}
				// Reached only when the cursor is null or has no rows, so a group with no photos
				// reports false.
				sucess = false;
			} catch (SQLException e) {
				e.printStackTrace();
				sucess= false;
			} finally {
				if (db != null) {
					db.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		}else{
			sucess= false;
		}
		return sucess;
	}
	@Override
	public boolean updatePicBylocalPath(TakePicBean takePicBean) {
		// Keyed by local_Path, this rewrites the other four columns; unlike insertPic, a null net
		// path is written as is. True means the statement ran, even if no row had that path.
		boolean sucess = true;
		if (takePicBean != null) {
			SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
			try {
				db.execSQL("update QUESTION_TAKE_PIC set ques_Group_Id = ?, user_Id = ?, net_Path = ?, pic_Type = ? where local_Path = ? ", 
						new Object[] { takePicBean.getQuesGroupId(), 
						takePicBean.getUserId(), 
						takePicBean.getNetPath(),
						takePicBean.getPicType(),
						takePicBean.getLocalPath() });
			} catch (SQLException e) {
				e.printStackTrace();
				sucess = false;
			} finally {
				if (db != null) {
					db.close();
				}
			}
		} else {
			sucess = false;
		}
		return sucess;
	}
	@Override
	public boolean updatePicnetPathBylocalPath(String localPath,String netPath) {
		boolean sucess = true;
		// Both paths must be non-null; only net_Path changes, on every row with that local_Path.
		if (netPath != null && localPath != null) {
			SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
			try {
				db.execSQL("update QUESTION_TAKE_PIC set net_Path = ? where local_Path = ? ", new Object[] { netPath,localPath });
			} catch (SQLException e) {
				e.printStackTrace();
				sucess = false;
			} finally {
				if (db != null) {
					db.close();
				}
			}
		} else {
			sucess = false;
		}
		return sucess;
	}
	@Override
	public boolean deletePicByLocalPath(String localPath) {
		 // True only when at least one row with this local_Path was removed; an SQLException
		 // returns false before num is read.
		 SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
		   int num ;
		   try {
			   num = db.delete("QUESTION_TAKE_PIC", " local_Path = ? ", new String[] { String.valueOf(localPath) });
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
	@Override
	public boolean queryPicExsitByTakePicBean(TakePicBean takePicBean) {
		// Matches group, user and picture type together and ignores local_Path, so it tells
		// whether that combination already has a row: group 5, user 2, type 1 is found whatever
		// file it points to.
		boolean exsit = false;
		if (takePicBean != null) {
			SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select * from QUESTION_TAKE_PIC where ques_Group_Id = ? and user_Id = ? and pic_Type=? ", new String[] { 
						String.valueOf(takePicBean.getQuesGroupId()),
						String.valueOf(takePicBean.getUserId()),
						String.valueOf(takePicBean.getPicType())
						});
				if (cursor != null) {
					while (cursor.moveToNext()) {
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
		} 
		return exsit;
	}
	@Override
	public boolean updatePicExsitByTakePicBean(TakePicBean takePicBean) {
		// Points every row with the bean's group, user and picture type at the bean's local_Path,
		// leaving net_Path untouched; true means the statement ran.
		boolean sucess = true;
		if (takePicBean != null) {
			SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
			try {
				db.execSQL("update QUESTION_TAKE_PIC set local_Path = ? where ques_Group_Id = ? and  user_Id = ? and  pic_Type = ?", 
						new Object[] { takePicBean.getLocalPath(), 
						takePicBean.getQuesGroupId(), 
						takePicBean.getUserId(),
						takePicBean.getPicType() });
			} catch (SQLException e) {
				e.printStackTrace();
				sucess = false;
			} finally {
				if (db != null) {
					db.close();
				}
			}
		} else {
			sucess = false;
		}
		return sucess;
	}

	@Override
	public boolean deletePicByquesGroupId(Long quesGroupId, Integer userId) {
		 // Removes all photo rows for this group and user and returns true only when at least one
		 // row was deleted; an SQLException returns false.
		 SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
		   int num;
		   try {
			   num = db.delete("QUESTION_TAKE_PIC", " ques_Group_Id = ? and user_Id = ? ", new String[] { String.valueOf(quesGroupId), String.valueOf(userId) });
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
