/*
 * Serializable question group that holds a group id, a dictionary id, a name, two further text
 * fields and the QuestionDetail items belonging to the group.
 */
package com.jaltatia.moca.stu.bean;

import java.io.Serializable;
import java.util.List;

public class Question implements Serializable {
	private static final long serialVersionUID = 5241891631280009301L;
	
	/**
	 * Raw strings with no parsing or checks, stored and returned exactly as set.
	 */
	private String tihao;
	private Long quesGroupId;
	private Long dictId;
	private String quesGroupName;
	private String zhuOrke;
	/**
	 * Null until it is set; unlike the lazy getters in QuestionDetail, this getter never creates
	 * an empty list.
	 */
	private List<QuestionDetail> questionDetailList;
	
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
	public List<QuestionDetail> getQuestionDetailList() {
		return questionDetailList;
	}
	public void setQuestionDetailList(List<QuestionDetail> questionDetailList) {
		this.questionDetailList = questionDetailList;
	}

}
