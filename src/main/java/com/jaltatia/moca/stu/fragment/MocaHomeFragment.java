/*
 * Home tab that shows the student's current homework status. onCreateView binds the views, renders
 * whatever HomeworkBean is held (none on first creation), then posts the home request through
 * MyHttpUtils. onServiceResult parses the reply into homeworkBean and renders it again. Returning
 * from any activity started with request_Code repeats the same request, as does reFrush, so the
 * screen refreshes after the student leaves a sub-page. initdata also copies the work id and name
 * into GlobalParams.
 */
package com.jaltatia.moca.stu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.jaltatia.moca.stu.R;
import com.jaltatia.moca.stu.activity.ChooseUnitActivity;
import com.jaltatia.moca.stu.activity.ClassRankActivity;
import com.jaltatia.moca.stu.activity.ShowContentActivity;
import com.jaltatia.moca.stu.bean.HomeworkBean;
import com.jaltatia.moca.stu.bean.RequestBean;
import com.jaltatia.moca.stu.http.BaseURL;
import com.jaltatia.moca.stu.http.MyHttpUtils;
import com.jaltatia.moca.stu.http.ServiceResultInterface;
import com.jaltatia.moca.stu.util.GlobalParams;
import com.jaltatia.moca.stu.util.SharePreferencesUtils;
import com.jaltatia.moca.stu.util.SysExitUtil;
import com.jaltatia.moca.stu.view.ProgressWebView;

import java.lang.reflect.Type;

/**
 * 首页Fragment
 */
public class MocaHomeFragment extends BaseFragment implements View.OnClickListener, ServiceResultInterface {
	private final static String TAG = "MocaHomeFragment";
	public static MocaHomeFragment mocaHomeFragment;
	/**
	 * Shared by every startActivityForResult here so onActivityResult can recognise its own
	 * returns and refresh.
	 */
	private static final int request_Code = 1;
	private ImageButton btn_to_choose_unit;
	private ImageButton ibtn_class_rank;
	private ImageButton ibtn_finishi;
	private ProgressWebView pw_show_finish;
	private LinearLayout ll_show_has;
	private MyHttpUtils mHttpUtils;
	private TextView tv_speed_king;
	private TextView tv_completed;
	private TextView tv_scroll_info;
	private TextView tv_tital;
	/**
	 * Latest parsed home response; null until the first successful reply, in which case initdata
	 * leaves the default views alone.
	 */
	private HomeworkBean homeworkBean;

	public MocaHomeFragment() {
	}

	public MocaHomeFragment(Activity context) {
		super(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_moca_home, container, false);
		init(view);
		return view;
	}

	private void init(View view) {
		initlayout(view);
		initdata();
		initHttp();

	}

	private void initlayout(View view) {
		ll_show_has = (LinearLayout) view.findViewById(R.id.ll_show_has);
		pw_show_finish = (ProgressWebView) view.findViewById(R.id.pw_show_finish);
		tv_speed_king = (TextView) view.findViewById(R.id.tv_speed_king);

		btn_to_choose_unit = (ImageButton) view.findViewById(R.id.btn_to_choose_unit);
		tv_completed = (TextView) view.findViewById(R.id.tv_completed);
		// Underlines the progress text; setFlags replaces the paint's existing flags rather than
		// adding to them.
		tv_completed.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		btn_to_choose_unit.setOnClickListener(this);
		
		// The go button starts with the inactive image and unclickable until a response says there
		// is homework.
		btn_to_choose_unit.setBackgroundResource(R.drawable.go_n);
		btn_to_choose_unit.setClickable(false);
		tv_scroll_info = (TextView) view.findViewById(R.id.tv_scroll_info);
		// A TextView set to marquee scrolls only while selected, so the rolling message is
		// selected up front.
		tv_scroll_info.setSelected(true);

		ibtn_class_rank = (ImageButton) view.findViewById(R.id.ibtn_class_rank);
		ibtn_finishi = (ImageButton) view.findViewById(R.id.ibtn_finishi);

		ibtn_class_rank.setOnClickListener(this);
		ibtn_finishi.setOnClickListener(this);

		tv_tital = (TextView) view.findViewById(R.id.tv_tital);

	}

	private void initdata() {
		if (homeworkBean != null) {
			GlobalParams.workId = homeworkBean.getWorkId();
			GlobalParams.workName = homeworkBean.getWorkName();

			// Flags compare case-insensitively against Y; null or any other value counts as not
			// submitted.
			if (homeworkBean.getClassmateSubmitSts() != null && homeworkBean.getClassmateSubmitSts().equalsIgnoreCase("Y")) {
				tv_speed_king.setText(getString(R.string.classmate_submit));
			} else {
				tv_speed_king.setText(getString(R.string.classmate_unsubmit));
			}
			// Progress shows only for a non-empty value other than 0 or 0%; for example 100% gives
			// the fixed completed text, 45% with no surpass value gives 已完成 45% , and 45% with
			// surpass 30% fills both placeholders of the progress_words template.
			if (homeworkBean.getFinishBfb() != null && !"".equals(homeworkBean.getFinishBfb()) && !"0%".equals(homeworkBean.getFinishBfb())
					&& !"0".equals(homeworkBean.getFinishBfb())) {
				String progress_words;
				if ("100%".equals(homeworkBean.getFinishBfb())) {
					progress_words = "已完成 100% ";
				} else if (homeworkBean.getSurpassBfb() == null) {
					progress_words = "已完成 " + homeworkBean.getFinishBfb() + " ";
				} else {
					progress_words = getString(R.string.progress_words);
					progress_words = progress_words.replace("#finish", homeworkBean.getFinishBfb());
					progress_words = progress_words.replace("#surpass", homeworkBean.getSurpassBfb());
				}
				tv_completed.setText(progress_words);
				tv_completed.setVisibility(View.VISIBLE);
			} else {
				tv_completed.setVisibility(View.GONE);
			}

			if (homeworkBean.getRollMsg() != null && !"".equals(homeworkBean.getRollMsg())) {
				tv_scroll_info.setText(homeworkBean.getRollMsg());
				tv_scroll_info.setVisibility(View.VISIBLE);

			} else {
				tv_scroll_info.setVisibility(View.GONE);

			}
			
			// Only a Y hasHomeWork enables the go button and its active image; otherwise it is
			// reset, since initdata runs again on every refresh.
			if (homeworkBean.getHasHomeWork() != null && homeworkBean.getHasHomeWork().equalsIgnoreCase("Y")) {
				btn_to_choose_unit.setBackgroundResource(R.drawable.go_01);
				btn_to_choose_unit.setClickable(true);
			} else {
				btn_to_choose_unit.setBackgroundResource(R.drawable.go_n);
				btn_to_choose_unit.setClickable(false);
			}

		}

	}

	private void initHttp() {
		mHttpUtils = MyHttpUtils.getInstance();
		// The reply comes back through onServiceResult, this fragment being the callback, tagged
		// STU_HOME_TAG.
		mHttpUtils.getJsonDataByPost(BaseURL.STU_HOME, getParams(BaseURL.STU_HOME_TAG), this, BaseURL.STU_HOME_TAG, mContext);

	}

	/** 刷新主页面  */
	public void reFrush() {
		// Needs initHttp to have run first, since mHttpUtils is only set there.
		mHttpUtils.getJsonDataByPost(BaseURL.STU_HOME, getParams(BaseURL.STU_HOME_TAG), this, BaseURL.STU_HOME_TAG, mContext);

	}

	private RequestParams getParams(String tag) {
		RequestParams params = new RequestParams();
		if (tag != null && tag.equals(BaseURL.STU_HOME_TAG)) {
			// Student id comes from shared preferences, with -1 sent when none is stored, and date
			// is always empty; any other tag yields empty params.
			params.addBodyParameter("mkStudentId", SharePreferencesUtils.getInstance(mContext.getApplicationContext()).getString("student_Id", "-1"));
			params.addBodyParameter("date", "");
		}

		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_to_choose_unit:
			Intent intent = new Intent(mContext, ChooseUnitActivity.class);
			// Started from the fragment so the result is delivered to this fragment's
			// onActivityResult.
			startActivityForResult(intent, request_Code);
			break;

		// 跳转到班级排名
		case R.id.ibtn_class_rank:
			Intent intent_class = new Intent(mContext, ClassRankActivity.class);
			startActivityForResult(intent_class, request_Code);
			SysExitUtil.addActivity(mContext);
			break;
             // 跳转到已完成的作业
		case R.id.ibtn_finishi:
			Intent showIntent = new Intent(mContext, ShowContentActivity.class);
			String url = BaseURL.SUMMER_HOLIDAYS_JOB;
			// The ###USERID placeholder in the URL template is replaced with the stored student
			// id, or -1.
			url = url.replace("###USERID", SharePreferencesUtils.getInstance(mContext.getApplicationContext()).getString("student_Id", "-1"));
			showIntent.putExtra("WEB_URL", url);
			showIntent.putExtra("TITAL", "已完成的作业");
			showIntent.putExtra("flag", BaseURL.SUMMER_HOLIDAYS_JOB_TAG);
			startActivityForResult(showIntent, request_Code);
			SysExitUtil.addActivity(mContext);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (request_Code == requestCode) {
			mHttpUtils.getJsonDataByPost(BaseURL.STU_HOME, getParams(BaseURL.STU_HOME_TAG), this, BaseURL.STU_HOME_TAG, mContext);
		}

	}

	@Override
	public void onServiceResult(String result, boolean serviceFlag, String tag, boolean resultFlag) {
		// Skips empty replies and replies arriving while the fragment is not added, since initdata
		// calls getString, which needs an attached fragment.
		if (result != null && !"".equals(result) && isAdded()) {
			// Only a result flagged true is parsed; the body is wrapped in RequestBean, whose
			// responseParams carry the HomeworkBean.
			if (resultFlag && tag != null && tag.equals(BaseURL.STU_HOME_TAG)) {
				Gson gson = new Gson();
				Type objectType = new TypeToken<RequestBean<HomeworkBean>>() {
				}.getType();
				RequestBean<HomeworkBean> requestBean = gson.fromJson(result, objectType);
				homeworkBean = requestBean.getResponseParams();
				initdata();
			}
		}

	}

	@Override
	public void onResume() {
		/**
		 * 设置百度统计
		 */
		StatService.onResume(this);
		super.onResume();

	}

	@Override
	public void onPause() {
		/**
		 * 设置百度统计
		 */
		StatService.onPause(this);
		super.onPause();
	}

}
