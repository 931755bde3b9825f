/*
 * Collects the server endpoint strings for the student app. Absolute request URLs are built by
 * adding a "?method=" query to one of the private base paths, which all start with HOST_NAME,
 * while the login and register entries are relative paths with no host. Each String *_TAG equals
 * the method value of its URL, which fits the tag parameter that MyHttpUtils hands back to
 * ServiceResultInterface. The int tags number the web page URLs 1 to 8. Those page URLs keep
 * placeholders such as ###USERID, ###WORKID, ###JIFEN and ###DICTID as literal text, so they are
 * templates rather than finished URLs.
 */
package com.jaltatia.moca.stu.http;

/**
 * 站点URL
 */
public class BaseURL {

	/**
	 * IP地址
	 */
	 public static final String HOST_NAME="http://203.0.113.10:8090/inter/";

	/**
	 * 上传图片的路径地址
	 */
	private static final String DESKTOP_PATH=HOST_NAME+"/api/desktop/1/interface";
	
	// logo路径
	public static final String LOGO_PATH=HOST_NAME+"/static/images/mokalogo.png";

	/**
	 * Base for homework calls. It is private, so only the "?method=" variants below leave the
	 * class; for example STU_HOME is this path plus "?method=stuHomeWorkIndex".
	 */
	private static final String STUDENT = HOST_NAME + "/moka/student/1/interface";
	
	/**
	 * Same path as the relative login entries, but prefixed with HOST_NAME. Here it is used only
	 * by STU_UPDATE_CENTER.
	 */
	private static final String USER = HOST_NAME + "/moka/user/1/interface";

	/**
	 * Has no host. Each page URL below joins it to HOST_NAME itself.
	 */
	private static final String STU_WEB = "/moka/student/mokaStudent";

	/**
	 * Has no host, like STU_WEB. All teacherCenter page URLs below are built from it.
	 */
	private static final String USER_INFO_WEB = "/moka/teacherCenter";

	/*************************************** 登录注册修改密码（相对路径，不含HOST_NAME） ********************************/
	public static final String LOGINUSER = "/moka/user/1/interface?method=login";
	
	/**
	 * Like LOGINUSER, this is a relative path without HOST_NAME, unlike the homework constants
	 * further down.
	 */
	public static final String REGISTER = "/moka/user/1/interface?method=registerUser";
	
	public static final String CHECKONEUSER = "/moka/user/1/interface?method=checkOneUser";
	
	public static final String RESETPASSWORD = "/moka/user/1/interface?method=resetPassWord";
	
	public static final String GET_YZM = "/moka/user/1/interface?method=getYZM";
	
	/********************************** 学生查询作业 **************************************/

	// 初始化作业信息
	public static final String STU_HOME = STUDENT + "?method=stuHomeWorkIndex";
	/**
	 * Equals the method value in STU_HOME, so the tag reported to the callback names the server
	 * method called.
	 */
	public static final String STU_HOME_TAG = "stuHomeWorkIndex";
	
	// 章节下拉框显示
	public static final String STU_CHAPTER = STUDENT + "?method=getChapter";
	public static final String STU_CHAPTER_TAG = "getChapter";
	
	/**
	 * Built on the USER base rather than STUDENT, even though the name starts with STU_.
	 */
	public static final String STU_UPDATE_CENTER = USER + "?method=updateStudentCenter";
	public static final String STU_UPDATE_CENTER_TAG = "updateStudentCenter";

	/**
	 * Uploads go to the desktop interface, and this URL has no matching tag constant.
	 */
	public static final String STU_TAKE_PIC = DESKTOP_PATH + "?method=file.upload";
	
	public static final String STU_WORK_SUBMIT=STUDENT + "?method=insertStuWork";
	/**
	 * Matches the method value in STU_WORK_SUBMIT.
	 */
	public static final String STU_WORK_SUBMIT_TAG = "insertStuWork";//作业提交
	public static final String STU_QUES_DETAIL=STUDENT + "?method=getQuestionDetail";
	/**
	 * Matches the method value in STU_QUES_DETAIL.
	 */
	public static final String STU_QUES_DETAIL_TAG = "getQuestionDetail";//作业情况

	/****************** 添加转向MOCA干部页面和用户反馈 *****************************/
	
	// 首次登陆介绍索引 拼接 userId
	public static final String QUERY_CLASS_BY_TEL = HOST_NAME + STU_WEB+ "/queryClassByTel?loginId=###USERID";
	// 此标记要记录， 防止有几个相同的URL ，做区分，0是默认值 
	public static final int QUERY_CLASS_BY_TEL_TAG = 1;
	
	// 用户中心 拼接 userId
	public static final String USER_INFO_DETAIL = HOST_NAME + USER_INFO_WEB+ "/userInfoDetail?userId=###USERID&userType=S";
	
	// 此标记要记录， 防止有几个相同的URL ，做区分，0是默认值 
	public static final int USER_INFO_DETAIL_TAG = 2;
	
	// 用户反馈 拼接 userId
	public static final String TO_USER_FEED_BACK = HOST_NAME + USER_INFO_WEB+ "/toUserFeedBack?userId=###USERID&userType=S";
	
	// 此标记要记录， 防止有几个相同的URL ，做区分，0是默认值 
	public static final int TO_USER_FEED_BACK_TAG = 3;
	
	// 代表Moca 跳转 拼接 userId
	public static final String TO_MOCA_DOMAINN = HOST_NAME + USER_INFO_WEB+ "/toMocaDomain?userId=###USERID";
	
	// 此标记要记录， 防止有几个相同的URL ，做区分，0是默认值 
	public static final int TO_MOCA_DOMAINN_TAG = 4;
	
	//暑假任务地址
	public static final String SUMMER_HOLIDAYS_JOB=HOST_NAME + STU_WEB+"/summerHolidaysjob?mkStudentId=###USERID";
	
	//暑假任务地址 标签  唯一
	public static final int SUMMER_HOLIDAYS_JOB_TAG = 5;
	
	//提交作业分享成功 地址 拼接 userId 
	public static final String SUBMIT_WORK_SUCCESS = HOST_NAME + USER_INFO_WEB+ "/submitWorkSuccess?mkTeacherWorkId=###WORKID&mkStudentId=###USERID&perJifen=###JIFEN&dictId=###DICTID";
	
	// 此标记要记录， 防止有几个相同的URL ，做区分，0是默认值 
	public static final int SUBMIT_WORK_SUCCESS_TAG = 6;
	
	//右上角分享
	public static final String SHARE_INFO =HOST_NAME + USER_INFO_WEB+ "/shareInfo?mkTeacherWorkId=###WORKID&dictId=###DICTID&mkStudentId=###USERID";
	// 此标记要记录， 防止有几个相同的URL ，做区分，0是默认值 
	public static final int SHARE_INFO_TAG = 7;
	
	//作业完成列表 
	public static final String WORK_FINISHLIST = HOST_NAME + USER_INFO_WEB+ "/workFinishList?mkStudentId=###USERID";
	// 此标记要记录， 防止有几个相同的URL ，做区分，0是默认值 
	public static final int WORK_FINISHLIST_TAG = 8;
	
	// 版本更新
	public static final String UPDATE_VERSIONS=HOST_NAME+"/api/version/1/interface?method=terminal.upgrade";
}
