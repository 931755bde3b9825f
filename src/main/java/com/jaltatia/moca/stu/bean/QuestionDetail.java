/*
 * Serializable state of one choice question: ids, the user's answer, answer count, number, right
 * answer and score, plus eight option labels A to H and eight matching selection flags.
 * getButtonResults and getRBs build their arrays from those fields on the first call and return
 * the same arrays afterwards. getListStr in turn builds its list from getButtonResults.
 */
package com.jaltatia.moca.stu.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionDetail implements Serializable {

	private static final long serialVersionUID = -6406506532158071854L;
	private String questionId;
	private String userAnswer;
	private Long quesGroupId;
	private int answerCount;
	private int questionNum;
	private String rightAns;
	private int score ;
	

	/**
	 * These labels have no setters and are only copied into buttonResults when that array is first
	 * built.
	 */
	private String a_str = "A";
	private String b_str = "B";
	private String c_str = "C";
	private String d_str = "D";
	private String e_str = "E";
	private String f_str = "F";
	private String g_str = "G";
	private String h_str = "H";

	private boolean a_RB = false;
	private boolean b_RB = false;
	private boolean c_RB = false;
	private boolean d_RB = false;
	private boolean e_RB = false;
	private boolean f_RB = false;
	private boolean g_RB = false;
	private boolean h_RB = false;

	private String[] buttonResults ;
	/**
	 * The array holds copies of the primitive values, so writing RBs[0] does not change a_RB.
	 */
	private boolean[] RBs ;
	private List<String> listStr;
	
	

	public List<String> getListStr() {
		// Built only once: the first call with nothing set yields [A, B, C, D, E, F, G, H]. A list
		// passed to setListStr is returned unchanged, unless it is null, in which case the list is
		// rebuilt.
		if (listStr == null) {
			listStr = new ArrayList<String>();
			String[] results = getButtonResults();
			// Copies every entry, so a shorter array given to setButtonResults produces a shorter
			// list.
			for(int i=0;i<results.length; i++){
				listStr.add(results[i]);
			}
		}
		return listStr;
	}

	public void setListStr(List<String> listStr) {
		this.listStr = listStr;
	}

	public String[] getButtonResults() {
		if (buttonResults == null) {
			buttonResults = new String[] { a_str, b_str, c_str, d_str, e_str,f_str,g_str,h_str };
		}
		return buttonResults;
	}

	public void setButtonResults(String[] buttonResults) {
		this.buttonResults = buttonResults;
	}

	public boolean[] getRBs() {
		// Setting this to null makes the next call rebuild eight entries from the flags, all of
		// which are false.
		if(RBs==null){
			RBs = new boolean[]{a_RB,b_RB,c_RB,d_RB,e_RB,f_RB,g_RB,h_RB};
		}
		return RBs;
	}

	public void setRBs(boolean[] rBs) {
		RBs = rBs;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public int getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}

	public int getQuestionNum() {
		return questionNum;
	}

	public void setQuestionNum(int questionNum) {
		this.questionNum = questionNum;
	}

	public String getRightAns() {
		return rightAns;
	}

	public void setRightAns(String rightAns) {
		this.rightAns = rightAns;
	}

	public Long getQuesGroupId() {
		return quesGroupId;
	}

	public void setQuesGroupId(Long quesGroupId) {
		this.quesGroupId = quesGroupId;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
	
}
