/*
 * Data access contract for HOMEWORK rows keyed by work id; insertQues adds a row, and lookups and
 * updates use the work id.
 */
package com.jaltatia.moca.stu.db.dao;

import com.jaltatia.moca.stu.bean.HomeworkBean;

/**
 * 作业表 HOMEWORK
 */
public interface HomeworkDao {
	boolean insertQues(HomeworkBean homeworkBean);

	boolean queryWorkExsitById(Long workId);

	HomeworkBean queryHomeworkById(Long workId);

	boolean updateHomework(HomeworkBean homeworkBean);
}
