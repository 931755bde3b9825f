/*
 * Chapter picker for one homework: it posts the work id and student id to the chapter service,
 * then draws the returned chapter tree as indented rows. The order inside init matters, because
 * initLayout creates the container, list and DAO that the response handler later needs.
 * onServiceResult parses the reply and hands the book list to initdatas, which closes the screen
 * when the list is empty and otherwise walks the tree with add. Each leaf chapter is written to
 * the local chapter store and becomes a clickable row that opens DoHomeworkActivity with its
 * dictId.
 */
package com.jaltatia.moca.stu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.jaltatia.moca.stu.R;
import com.jaltatia.moca.stu.bean.BookListBean;
import com.jaltatia.moca.stu.bean.ChapterBean;
import com.jaltatia.moca.stu.bean.RequestBean;
import com.jaltatia.moca.stu.db.dao.ChapterDao;
import com.jaltatia.moca.stu.db.dao.impl.ChapterDaoImpl;
import com.jaltatia.moca.stu.http.BaseURL;
import com.jaltatia.moca.stu.http.MyHttpUtils;
import com.jaltatia.moca.stu.http.ServiceResultInterface;
import com.jaltatia.moca.stu.util.GlobalParams;
import com.jaltatia.moca.stu.util.SharePreferencesUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 具体作业的章节选择界面
 * 
 */
@SuppressLint("NewApi")
public class ChooseUnitActivity extends FragmentActivity implements
		View.OnClickListener, ServiceResultInterface {
	private ImageButton ibtn_back;
	private ImageButton ibtn_surprise;
	private TextView tv_tital;
	private String workName;
	private Long workId;

	private ChapterDao mChapterDao;

	private LinearLayout ll_unit;
	private MyHttpUtils mHttpUtils;
	private String userId;
	private List<ChapterBean> datas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_unit);
		// Work name and id are read once from GlobalParams; the student id falls back to "-1" when
		// none is stored.
		workName = GlobalParams.workName;
		workId = GlobalParams.workId;
		userId = SharePreferencesUtils.getInstance(getApplicationContext())
				.getString("student_Id", "-1");
		init();
	}

	private void init() {
		initLayout();
		initData();
		initHttp();
	}

	private void initLayout() {
		ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
		tv_tital = (TextView) findViewById(R.id.tv_tital);
		if (workName != null) {
			tv_tital.setText(workName);
		} else {
			tv_tital.setText("《一测一练》暑假作业");
		}
		ibtn_surprise = (ImageButton) findViewById(R.id.ibtn_surprise);
		ibtn_surprise.setVisibility(View.GONE);
		datas = new ArrayList<ChapterBean>();
		ll_unit = (LinearLayout) findViewById(R.id.ll_unit);
		mChapterDao = new ChapterDaoImpl();
	}

	private void initData() {
		ibtn_back.setOnClickListener(this);
	}

	/**
	 * 通过网络请求到的数据进行填充
	 */
	private void initdatas() {
		// A missing or empty list is treated as all chapters done: a toast is shown, then the
		// activity closes.
		if (datas == null || datas.isEmpty() || datas.size() <= 0) {
			Toast.makeText(this, "本次作业已完成... ...", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Top-level chapters start at depth 1.
		add(datas, 1);
	}

	/**
	 * 请求网络
	 */
	private void initHttp() {
		mHttpUtils = MyHttpUtils.getInstance();
		mHttpUtils.getJsonDataByPost(BaseURL.STU_CHAPTER,
				getParams(BaseURL.STU_CHAPTER_TAG), this,
				BaseURL.STU_CHAPTER_TAG, this);
	}

	/**
	 * Depth-first walk: each chapter's row is added before its children's rows, so children appear
	 * right under their parent, one level deeper. Example: chapter A with sections A1 and A2 gives
	 * rows A (depth 1), A1 and A2 (depth 2), then the next top-level chapter.
	 */
	private void add(List<ChapterBean> datas, int num) {
		for (ChapterBean bean : datas) {
			addview(bean, num);
			List<ChapterBean> chooseUnitList = bean.getChapterList();
			if (chooseUnitList == null || chooseUnitList.isEmpty()
					|| chooseUnitList.size() <= 0)
				continue;
			add(chooseUnitList, num + 1);
		}
	}

	/**
	 * 获取请求参数
	 * 
	 * @param tag 用于区分用途的标记
	 * @return RequestParams 请求的参数
	 */
	private RequestParams getParams(String tag) {
		// A null or unknown tag yields empty parameters; only the chapter tag gets workId and
		// mkStudentId.
		RequestParams params = new RequestParams();
		if (tag == null) {
			return params;
		}
		if (tag.equals(BaseURL.STU_CHAPTER_TAG)
				) {
			params.addBodyParameter("workId", String.valueOf(workId));
			params.addBodyParameter("mkStudentId", userId);
		}
		return params;
	}

	private LinearLayout.LayoutParams getMargins(int num) {
		LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int margin = 10;
		margins.topMargin = margin;
		margins.bottomMargin = margin;
		// Indentation grows by 50 per level: depth 1 gives a left margin of 50, depth 2 gives 100,
		// depth 3 gives 150, while the other sides stay at 10.
		margins.leftMargin = margin * num * 5;
		margins.rightMargin = margin;
		margins.weight = 1;
		margins.gravity = Gravity.CENTER_VERTICAL;
		return margins;
	}

	/**
	 * 动态产生使用的章节view,并添加
	 * 
	 * @param bean 作业的章节bean
	 * @param j 当前该章节bean的等级
	 */
	@SuppressLint("ResourceAsColor")
	private void addview(ChapterBean bean, int j) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A bottom margin of 1 leaves a thin gap between stacked rows.
		lp.bottomMargin = 1;
		LinearLayout view = new LinearLayout(this);
		view.setLayoutParams(lp);
		view.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv = new TextView(this);
		tv.setText(bean.getDictName());
		tv.setTextSize(18);
		// Rows without children are leaves, and only leaves get the arrow image, a click listener
		// and a dictId tag.
		if (bean.getChapterList() == null || bean.getChapterList().isEmpty()
				|| bean.getChapterList().size() == 0) {
			view.setBackground(getResources().getDrawable(
					R.drawable.unit_layout_selecter));
			tv.setTextColor(0xff333333);
			// Stored by dictId: a chapter already in the store is updated rather than inserted
			// again.
			if (mChapterDao.queryChapterExsitById(bean.getDictId())) {
				mChapterDao.updateChapter(bean);
			} else {
				mChapterDao.insertChapter(bean);
			}
			tv.setLayoutParams(getMargins(j));
			ImageView iv = new ImageView(this);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			lp2.rightMargin = 40;
			lp2.gravity = Gravity.CENTER_VERTICAL;
			iv.setLayoutParams(lp2);
			iv.setImageDrawable(getResources().getDrawable(
					R.drawable.unit_right_image_selecter));
			view.addView(tv);
			view.addView(iv);
			view.setOnClickListener(this);
			view.setTag(bean.getDictId());
		} else {
			// Parent rows are plain headings with no listener or tag, so taps on them do nothing.
			tv.setLayoutParams(getMargins(j));
			tv.setTextColor(0xff333333);
			view.setBackgroundResource(R.drawable.unit_white);
			view.addView(tv);
		}
		ll_unit.addView(view);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			Toast.makeText(this, "返回", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case R.id.ibtn_surprise:
			Toast.makeText(this, "惊喜", Toast.LENGTH_SHORT).show();
			break;
		default: {
			// Any other clicked view is a leaf row whose tag is its dictId as a Long, which is
			// forwarded as the dictId extra.
			Long tag = (Long) v.getTag();
			if (tag != null && !"".equals(tag)) {
				Intent intent = new Intent(this, DoHomeworkActivity.class);
				intent.putExtra("dictId", tag);
				startActivity(intent);
			}
			break;
		}
		}
	}

	/**
	 * 请求响应的回调方法
	 * 
	 * @param result 返回的结果
	 * @param serviceFlag 该请求是否服务器请求
	 * @param tag 用于区别请求用途的标记
	 * @param resultFlag 返回结果的正确性
	 */
	@Override
	public void onServiceResult(String result, boolean serviceFlag, String tag,
			boolean resultFlag) {
		// No-network, failed and rejected requests all arrive with resultFlag false and are
		// dropped here, so the screen stays empty in those cases.
		if (result == null || "".equals(result) || !resultFlag) {
			return;
		} else if (tag != null && tag.equals(BaseURL.STU_CHAPTER_TAG)) {
			Gson gson = new Gson();
			// The reply is a RequestBean wrapping a BookListBean; its booklist replaces datas
			// before the rows are drawn.
			Type objectType = new TypeToken<RequestBean<BookListBean>>() {
			}.getType();
			RequestBean<BookListBean> requestBean = gson.fromJson(result,
					objectType);
			datas = requestBean.getResponseParams().getBooklist();
			initdatas();
			return;
		}
	}

	@Override
	protected void onResume() {
		// StatService is told of each resume and pause; the two calls are made as a pair.
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}
}
