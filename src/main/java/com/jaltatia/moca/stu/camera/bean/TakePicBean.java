/*
 * Serializable record of one homework photo: its local and net paths, the question group and user
 * it belongs to, and a picture type. The fields match the QUESTION_TAKE_PIC columns, and the boxed
 * number types let any field stay null when unset.
 */
package com.jaltatia.moca.stu.camera.bean;

import java.io.Serializable;

/**
 * 拍下的作业图片
 */
public class TakePicBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String localPath;
	private String netPath;
	private Long quesGroupId;
	private Integer userId;
	private Integer picType;

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getNetPath() {
		return netPath;
	}

	public void setNetPath(String netPath) {
		this.netPath = netPath;
	}

	public Long getQuesGroupId() {
		return quesGroupId;
	}

	public void setQuesGroupId(Long quesGroupId) {
		this.quesGroupId = quesGroupId;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getPicType() {
		return picType;
	}

	public void setPicType(Integer picType) {
		this.picType = picType;
	}
}
