/*
 * Serializable holder for one chapter's Question list, exposed only through a getter.
 */
package com.jaltatia.moca.stu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个章节的题目
 */
public class DictInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Question> questionList;

	public List<Question> getQuestionList() {
		return questionList;
	}
}
