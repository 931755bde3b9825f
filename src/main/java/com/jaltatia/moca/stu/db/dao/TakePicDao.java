/*
 * Data access contract for QUESTION_TAKE_PIC photo rows. A single row is addressed by its local
 * path, and a set of rows by question group and user together. Separate calls set only the net
 * path, check whether a group's photos have one, and delete a group's photos.
 */
package com.jaltatia.moca.stu.db.dao;

import com.jaltatia.moca.stu.camera.bean.TakePicBean;

import java.util.List;

/**
 * 拍照图片表 QUESTION_TAKE_PIC
 */
public interface TakePicDao {
	boolean insertPic(TakePicBean takePicBean);

	boolean queryPicExsitById(String localPath);

	List<TakePicBean> queryPicById(Long quesGroupId, Integer userId);

	boolean queryPicNetPathNotNULLById(Long quesGroupId, Integer userId);

	boolean updatePicBylocalPath(TakePicBean takePicBean);

	boolean updatePicnetPathBylocalPath(String localPath, String netPath);

	boolean deletePicByLocalPath(String localPath);

	boolean queryPicExsitByTakePicBean(TakePicBean takePicBean);

	boolean updatePicExsitByTakePicBean(TakePicBean takePicBean);

	boolean deletePicByquesGroupId(Long quesGroupId, Integer userId);
}
