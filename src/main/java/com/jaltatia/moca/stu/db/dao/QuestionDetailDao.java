/*
 * Data access contract for QUESTION_DETAIL, the answers for each question. Rows are found by
 * question id or group id, and the user's answer has its own update. A group's answers can be
 * listed as QuestionDetailSubmit records for submission or deleted together.
 */
package com.jaltatia.moca.stu.db.dao;

import com.jaltatia.moca.stu.bean.QuestionDetail;
import com.jaltatia.moca.stu.bean.QuestionDetailSubmit;

import java.util.List;

/**
 * 题目及答案表 QUESTION_DETAIL
 */
public interface QuestionDetailDao {
	boolean insertQuesnDetail(QuestionDetail questionDetail);

	boolean queryQuesDetailExsitById(String questionId);

	boolean queryQuesDetailByGropId(String quesGroupId);

	QuestionDetail queryQuesDetailExsitById(QuestionDetail questionDetail);

	List<QuestionDetail> queryQuesDetailByDictId(Long quesGroupId);

	boolean updateQuesDetail(QuestionDetail questionDetail);

	boolean updateQuesDetailUseAns(QuestionDetail questionDetail);

	List<QuestionDetailSubmit> queryQuesDetailSubmitByDictId(Long quesGroupId);

	boolean deleteAns(Long quesGroupId);
}
