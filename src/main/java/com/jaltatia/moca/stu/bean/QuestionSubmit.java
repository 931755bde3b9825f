/*
 * Serializable question group with the same fields as Question, except that its detail list holds
 * QuestionDetailSubmit items.
 */
package com.jaltatia.moca.stu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 提交作业用
 * 
 */
public class QuestionSubmit implements Serializable {
	/**
	 * Has the same value as Question's serialVersionUID; the two classes still do not clash,
	 * because the class name is written into the stream as well.
	 */
	private static final long serialVersionUID = 5241891631280009301L;
	private String tihao;
	private Long quesGroupId;
	private Long dictId;
	private String quesGroupName;
	private String zhuOrke;
	/**
	 * Null until it is set; the getter returns the stored list itself and does not copy it.
	 */
	private List<QuestionDetailSubmit> questionDetailList;

	public String getTihao() {
		return tihao;
	}

	public void setTihao(String tihao) {
		this.tihao = tihao;
	}

	public Long getQuesGroupId() {
		return quesGroupId;
	}

	public void setQuesGroupId(Long quesGroupId) {
		this.quesGroupId = quesGroupId;
	}

	public Long getDictId() {
		return dictId;
	}

	public void setDictId(Long dictId) {
		this.dictId = dictId;
	}

	public String getZhuOrke() {
		return zhuOrke;
	}

	public void setZhuOrke(String zhuOrke) {
		this.zhuOrke = zhuOrke;
	}

	public String getQuesGroupName() {
		return quesGroupName;
	}

	public void setQuesGroupName(String quesGroupName) {
		this.quesGroupName = quesGroupName;
	}

	public List<QuestionDetailSubmit> getQuestionDetailList() {
		return questionDetailList;
	}

	public void setQuestionDetailList(
			List<QuestionDetailSubmit> questionDetailList) {
		this.questionDetailList = questionDetailList;
	}

}
