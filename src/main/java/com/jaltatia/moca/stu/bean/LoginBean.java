/*
 * Plain mutable login record whose public string fields are read and written directly, without
 * accessors.
 */
package com.jaltatia.moca.stu.bean;

public class LoginBean {
	public String sts;
	public String userName;
	public String passWord;
	public String type;
	public String createDate;
	public String mkLoginId;
	public String mcUserCode;
	// 学生专用
	public String stuJoinClass;
	public String mkStudentId;

}
