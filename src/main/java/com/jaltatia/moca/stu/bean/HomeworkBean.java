/*
 * Serializable record of one homework item: work and subject ids, a name, three date strings,
 * submission states for the student and for classmates, and several other text fields. Every field
 * is private with a plain getter and setter and no validation. Any rules for the format of dates,
 * statuses or the Bfb values must be enforced by the code that fills the record.
 */
package com.jaltatia.moca.stu.bean;

import java.io.Serializable;

public class HomeworkBean implements Serializable{
	private static final long serialVersionUID = 5733472176545388079L;
	
	/**
	 * The ids are boxed Longs, so they may be null when absent, and unboxing a null id throws.
	 */
	private Long workId;
	private String workName;
	private Long subjectId;
	private String startDate;
	private String plantDate;
	private String finishDate;
	/**
	 * The submission states are kept as raw strings rather than booleans, so they hold whatever
	 * values the source supplies.
	 */
	private String selfSubmitSts;
	private String classmateSubmitSts;
	private String hasHomeWork;
	/**
	 * These values stay strings here and are never parsed into numbers.
	 */
	private String finishBfb;
	private String surpassBfb;
	private String rollMsg;
	
	public Long getWorkId() {
		return workId;
	}
	public void setWorkId(Long workId) {
		this.workId = workId;
	}
	public String getWorkName() {
		return workName;
	}
	public void setWorkName(String workName) {
		this.workName = workName;
	}
	public String getSelfSubmitSts() {
		return selfSubmitSts;
	}
	public void setSelfSubmitSts(String selfSubmitSts) {
		this.selfSubmitSts = selfSubmitSts;
	}
	public String getClassmateSubmitSts() {
		return classmateSubmitSts;
	}
	public void setClassmateSubmitSts(String classmateSubmitSts) {
		this.classmateSubmitSts = classmateSubmitSts;
	}
	public String getHasHomeWork() {
		return hasHomeWork;
	}
	public void setHasHomeWork(String hasHomeWork) {
		this.hasHomeWork = hasHomeWork;
	}
	public String getFinishBfb() {
		return finishBfb;
	}
	public void setFinishBfb(String finishBfb) {
		this.finishBfb = finishBfb;
	}
	public String getSurpassBfb() {
		return surpassBfb;
	}
	public void setSurpassBfb(String surpassBfb) {
		this.surpassBfb = surpassBfb;
	}
	public String getRollMsg() {
		return rollMsg;
	}
	public void setRollMsg(String rollMsg) {
		this.rollMsg = rollMsg;
	}
	public Long getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(Long subjectId) {
		this.subjectId = subjectId;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getPlantDate() {
		return plantDate;
	}
	public void setPlantDate(String plantDate) {
		this.plantDate = plantDate;
	}
	public String getFinishDate() {
		return finishDate;
	}
	public void setFinishDate(String finishDate) {
		this.finishDate = finishDate;
	}
}
