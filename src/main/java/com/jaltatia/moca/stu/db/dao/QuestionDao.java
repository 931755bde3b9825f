/*
 * Data access contract for question group rows in QUESTION, listed per dict id.
 */
package com.jaltatia.moca.stu.db.dao;

import com.jaltatia.moca.stu.bean.Question;
import com.jaltatia.moca.stu.bean.QuestionSubmit;

import java.util.List;

/**
 * 题组表 QUESTION
 */
public interface QuestionDao {
	boolean insertQuestion(Question question);

	/**
	 * Returns a Long rather than a boolean; QUESTION's own key, ques_Group_Id, is an autoincrement
	 * integer.
	 */
	Long queryQuestionExsitById(Question question);

	List<Question> queryQuestionByDictId(Long dictId);

	boolean updateQuestion(Question question);

	Long queryQuestionSubmitExsitById(QuestionSubmit question);
}
