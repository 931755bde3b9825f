/*
 * Serializable answer record for one question, sent when homework is submitted. Its fields mirror
 * the QUESTION_DETAIL columns question_Id, use_Ans, answer_Count, question_Num, right_Ans and
 * score, and the class offers setters only.
 */
package com.jaltatia.moca.stu.bean;

import java.io.Serializable;

/**
 * 提交作业用的题目答案
 */
public class QuestionDetailSubmit implements Serializable {
	private static final long serialVersionUID = 1L;
	private String questionId;
	private String userAnswer;
	private int answerCount;
	private int questionNum;
	private String rightAns;
	private int score;

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}

	public void setQuestionNum(int questionNum) {
		this.questionNum = questionNum;
	}

	public void setRightAns(String rightAns) {
		this.rightAns = rightAns;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
