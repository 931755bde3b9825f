/*
 * Shows one chapter's homework fetched from the server, mirrors its questions into the local
 * database, lets the student photograph and crop answers for the subjective part, and submits
 * everything. onCreate reads dictId and the chapter, init builds the views and posts the detail
 * request, and onServiceResult handles both the detail reply (initDB, then initAsynData) and the
 * submit reply. The photo path runs takepic, then onActivityResult, then cropperAndSavePic, linked
 * by the shared currentTime file name and picType. quesGroupId, set in initDB from the "Z"
 * question, keys every stored photo together with userId.
 */
package com.jaltatia.moca.stu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.jaltatia.moca.stu.R;
import com.jaltatia.moca.stu.adapter.DohomeworkExpandAdapter;
import com.jaltatia.moca.stu.bean.ChapterBean;
import com.jaltatia.moca.stu.bean.DictInfo;
import com.jaltatia.moca.stu.bean.Question;
import com.jaltatia.moca.stu.bean.QuestionDetail;
import com.jaltatia.moca.stu.bean.QuestionDetailSubmit;
import com.jaltatia.moca.stu.bean.QuestionSubmit;
import com.jaltatia.moca.stu.bean.RequestBean;
import com.jaltatia.moca.stu.bean.SubmitReturn;
import com.jaltatia.moca.stu.camera.adapter.HomeWorkPicAdapter;
import com.jaltatia.moca.stu.camera.bean.TakePicBean;
import com.jaltatia.moca.stu.camera.util.TagsGridView;
import com.jaltatia.moca.stu.camera.util.Util;
import com.jaltatia.moca.stu.camera.view.CropImageView;
import com.jaltatia.moca.stu.db.dao.ChapterDao;
import com.jaltatia.moca.stu.db.dao.QuestionDao;
import com.jaltatia.moca.stu.db.dao.QuestionDetailDao;
import com.jaltatia.moca.stu.db.dao.TakePicDao;
import com.jaltatia.moca.stu.db.dao.impl.ChapterDaoImpl;
import com.jaltatia.moca.stu.db.dao.impl.QuestionDaoImpl;
import com.jaltatia.moca.stu.db.dao.impl.QuestionDetailDaoImpl;
import com.jaltatia.moca.stu.db.dao.impl.TakePicDaoImpl;
import com.jaltatia.moca.stu.http.BaseURL;
import com.jaltatia.moca.stu.http.MyHttpUtils;
import com.jaltatia.moca.stu.http.ServiceResultInterface;
import com.jaltatia.moca.stu.util.BitmapCompressionUtils;
import com.jaltatia.moca.stu.util.Configs;
import com.jaltatia.moca.stu.util.GlobalParams;
import com.jaltatia.moca.stu.util.GsonUtils;
import com.jaltatia.moca.stu.util.SharePreferencesUtils;
import com.jaltatia.moca.stu.util.UploadPicUtils;
import com.jaltatia.moca.stu.view.CustomExpandableListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives every click through onClick and every HTTP reply through onServiceResult, telling
 * requests apart by tag.
 */
public class DoHomeworkActivity extends FragmentActivity implements View.OnClickListener, ServiceResultInterface {

	private ImageButton ibtn_back;
	private TextView tv_tital;
	private ImageButton ibtn_surprise;
	private CustomExpandableListView exlv_homework;
	private ScrollView sll_homework;

	private DohomeworkExpandAdapter adapter;
	private List<Question> homeworks;
	/**
	 * Holds the crop result only between cropperAndSavePic taking it and recycling it.
	 */
	private Bitmap croppedImage;

	private final static int REQUEST_CODE_TAKE_PICTURE = 11;// 拍照

	private LinearLayout lyt_content;
	private LinearLayout lyt_photo_operation;
	private Button btn_pic_again;
	private Button btn_pic_save;
	private Button btn_pic_rotation;
	private CropImageView cropImageView;

	private RelativeLayout rl_note_takepic;

	private List<TakePicBean> picNotes;

	private TagsGridView gv_note_pic;
	private HomeWorkPicAdapter noteAdapter;
	private TextView tv_note_takepic;
	// 照片类型
	public Integer picType;

	private ChapterDao mChapterDao;
	private ChapterBean chapterBean;
	private String tv_unit_name;
	private Long dictId;
	/**
	 * Stays null until initDB stores the "Z" question's group id; the photo row's visibility and
	 * all photo queries depend on it.
	 */
	private Long quesGroupId;
	MyHttpUtils myHttpUtils;

	private QuestionDetailDao mQuestionDetailDao;
	private QuestionDao mQuestionDao;
	private TakePicDao mTakePicDao;

	private Button btn_submit;
	private LinearLayout lyt_submit;
	private MyHttpUtils mHttpUtils;
	private BitmapCompressionUtils comp;
	/**
	 * Millisecond timestamp set by takepic and used as the base name of the capture file, so every
	 * later step finds the same file.
	 */
	private String currentTime;

	private boolean ticPic = false;
	/**
	 * Every photo row is inserted and queried with this id together with quesGroupId.
	 */
	private Integer userId = 16;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_do_homework);

		if (savedInstanceState != null) {
			currentTime = savedInstanceState.getString("currentTime");
			picType = (Integer) savedInstanceState.getSerializable("picType");
		}
		Intent intent = this.getIntent();
		mChapterDao = new ChapterDaoImpl();
		if (intent != null) {
			// Falls back to 1 when the intent carries no dictId.
			dictId = intent.getLongExtra("dictId", 1);
			chapterBean = mChapterDao.queryChapterById(dictId);
		}
		// Runs after chapterBean is loaded, because initLayout sets the title from it.
		init();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may outlive this activity; the capture is found again under these.
		outState.putString("currentTime", currentTime);
		outState.putSerializable("picType", picType);
	}

	private void init() {
		initLayout();
		initData();
		// The request goes out last: its reply calls initAsynData, which needs the views and DAOs
		// created above.
		initHttp();
	}

	private void initLayout() {
		ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
		tv_tital = (TextView) findViewById(R.id.tv_tital);
		ibtn_surprise = (ImageButton) findViewById(R.id.ibtn_surprise);
		ibtn_surprise.setVisibility(View.GONE);
		exlv_homework = (CustomExpandableListView) findViewById(R.id.exlv_homework);
		sll_homework = (ScrollView) findViewById(R.id.sll_homework);
		homeworks = new ArrayList<Question>();

		lyt_content = (LinearLayout) findViewById(R.id.lyt_content);
		lyt_photo_operation = (LinearLayout) findViewById(R.id.lyt_photo_operation);
		btn_pic_again = (Button) findViewById(R.id.btn_pic_again);
		btn_pic_save = (Button) findViewById(R.id.btn_pic_save);
		btn_pic_rotation = (Button) findViewById(R.id.btn_pic_rotation);
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		rl_note_takepic = (RelativeLayout) findViewById(R.id.rl_note_takepic);
		picNotes = new ArrayList<TakePicBean>();
		gv_note_pic = (TagsGridView) findViewById(R.id.gv_teachernote_pic);
		noteAdapter = new HomeWorkPicAdapter(DoHomeworkActivity.this,
				picNotes, 0);
		gv_note_pic.setAdapter(noteAdapter);
		tv_note_takepic = (TextView) findViewById(R.id.tv_note_takepic);
		if (null != chapterBean) {
			tv_tital.setText(chapterBean.getDictName());
		}

		btn_submit = (Button) findViewById(R.id.btn_submit);
		lyt_submit = (LinearLayout) findViewById(R.id.lyt_submit);

		btn_submit.setOnClickListener(this);
		ibtn_back.setOnClickListener(this);

		mQuestionDetailDao = new QuestionDetailDaoImpl();
		mQuestionDao = new QuestionDaoImpl();
		mTakePicDao = new TakePicDaoImpl();
		comp = BitmapCompressionUtils.getInstance();
	}

	private void initData() {
		rl_note_takepic.setOnClickListener(this);
		btn_pic_again.setOnClickListener(this);
		btn_pic_save.setOnClickListener(this);
		btn_pic_rotation.setOnClickListener(this);
		// quesGroupId is only assigned in initDB after the detail reply, so at this point it is
		// still null and the photo row always starts hidden.
		if (null == quesGroupId || quesGroupId == -1l) {
			rl_note_takepic.setVisibility(View.GONE);
		}
	}

	private void initHttp() {
		mHttpUtils = MyHttpUtils.getInstance();
		mHttpUtils.getJsonDataByPost(
				BaseURL.STU_QUES_DETAIL,
				getParams(BaseURL.STU_QUES_DETAIL_TAG), this, BaseURL.STU_QUES_DETAIL_TAG, this);
	}

	/**
	 * Builds the body for the detail request or the submit request; any other tag, or null, yields
	 * empty params.
	 */
	private RequestParams getParams(String tag) {
		RequestParams params = new RequestParams();
		if (null != tag && tag.equals(BaseURL.STU_QUES_DETAIL_TAG)) {
			params.addBodyParameter("dictId", String.valueOf(dictId));
			params.addBodyParameter("mkWorkId",
					String.valueOf(GlobalParams.workId));
		} else if (null != tag && tag.equals(BaseURL.STU_WORK_SUBMIT_TAG)) {
			// The submit body always holds two entries: "K" for the objective part with its stored
			// details, and "Z" for the subjective part built from photos.
			List<QuestionSubmit> questionList = new ArrayList<QuestionSubmit>();
			QuestionSubmit kquestion = new QuestionSubmit();
			kquestion.setZhuOrke("K");
			kquestion.setDictId(dictId);

			Long kquesGroupId = mQuestionDao
					.queryQuestionSubmitExsitById(kquestion);
			List<QuestionDetailSubmit> kqueryQuesDetail = mQuestionDetailDao
					.queryQuesDetailSubmitByDictId(kquesGroupId);
			kquestion.setQuestionDetailList(kqueryQuesDetail);
			questionList.add(kquestion);

			QuestionSubmit zquestion = new QuestionSubmit();
			zquestion.setZhuOrke("Z");
			zquestion.setDictId(dictId);
			Long zquesGroupId = mQuestionDao
					.queryQuestionSubmitExsitById(zquestion);
			// 拍照部分
			List<TakePicBean> takePics = mTakePicDao.queryPicById(zquesGroupId,
					userId);

			List<QuestionDetailSubmit> zqueryQuesDetail = null;
			// Only photos that already have a network path are sent as answers; with no stored
			// photos the Z detail list stays null.
			if (null != takePics && !takePics.isEmpty()) {
				zqueryQuesDetail = new ArrayList<QuestionDetailSubmit>();
				for (TakePicBean mtakePic : takePics) {
					QuestionDetailSubmit detail = new QuestionDetailSubmit();
					if (mtakePic.getNetPath() != null) {
						detail.setUserAnswer(mtakePic.getNetPath());
						zqueryQuesDetail.add(detail);
					}
				}
			}
			zquestion.setQuestionDetailList(zqueryQuesDetail);
			questionList.add(zquestion);
			// The whole two-entry list travels as one JSON string in the studentWork field.
			String anslist_json = GsonUtils.toJson(questionList);
			params.addBodyParameter("mkStudentId", SharePreferencesUtils
					.getInstance(getApplicationContext()).getString(
							"student_Id", "-1"));// 用户id
			params.addBodyParameter("mkWorkId",
					String.valueOf(GlobalParams.workId));// 作业id
			params.addBodyParameter("dictId", String.valueOf(dictId));
			params.addBodyParameter("studentWork", anslist_json);
		}
		return params;
	}

	/**
	 * 初始化数据
	 */
	private void initAsynData() {
		// Runs after initDB, so quesGroupId is already known when the photo section is set up
		// below.
		adapter = new DohomeworkExpandAdapter(this, homeworks);
		exlv_homework.setAdapter(adapter);

		// 默认展开所有
		int groupCount = exlv_homework.getCount();
		for (int i = 0; i < groupCount; i++)
			exlv_homework.expandGroup(i);

		// Replaces the empty adapter from initLayout with one over the photos already stored for
		// the Z group.
		if (null != quesGroupId && quesGroupId != -1l) {
			picNotes = mTakePicDao.queryPicById(quesGroupId, userId);
			noteAdapter = new HomeWorkPicAdapter(DoHomeworkActivity.this,
					picNotes, 0);
			gv_note_pic.setAdapter(noteAdapter);
		}

		// The take-photo row shows only when a Z group exists and no photo is stored for it; once
		// a photo exists the grid takes its place.
		if (null == picNotes || picNotes.isEmpty() || picNotes.size() <= 0) {

			if (null != quesGroupId && quesGroupId != -1l) {
				rl_note_takepic.setVisibility(View.VISIBLE);
			}
		} else {
			rl_note_takepic.setVisibility(View.GONE);
		}

		lyt_submit.setVisibility(View.VISIBLE);
		// The submit bar is always shown here, but its button appears only when at least one
		// question arrived.
		if (homeworks.size() > 0) {
			btn_submit.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_note_takepic:// 拍照
			// Type 0 marks this as a note photo; refreshByType acts only on type 0.
			picType = 0;
			com.jaltatia.moca.stu.camera.util.GlobalParams.isRefresh = false;
			takepic();
			break;
		case R.id.btn_submit:
			StringBuffer mes = new StringBuffer();
			// 客观题
			for (Question ques : homeworks) {
				ques.setDictId(dictId);
				if (null == ques.getZhuOrke() || !ques.getZhuOrke().equals("K")) {
					continue;
				}
				Long queryQuestionExsitById = mQuestionDao
						.queryQuestionExsitById(ques);
				if (null != queryQuestionExsitById
						&& queryQuestionExsitById > 0) {
					boolean b = mQuestionDetailDao
							.queryQuesDetailByGropId(String
									.valueOf(queryQuestionExsitById));
					if (!b) {
						mes.append("客观题").append("、");
						break;
					}
				}

			}

			QuestionSubmit zquestion = new QuestionSubmit();
			zquestion.setZhuOrke("Z");
			zquestion.setDictId(dictId);
			Long zquesGroupId = mQuestionDao
					.queryQuestionSubmitExsitById(zquestion);
			// The subjective part counts as unanswered when the photo DAO reports false for the Z
			// group.
			if (!mTakePicDao.queryPicNetPathNotNULLById(zquesGroupId, userId)) {
				mes.append("主观题").append("、");
			}

			if ("".equals(mes) || mes.length() <= 0) {

				showSubmitDialog();
			} else {
				// Drops the trailing "、"; for example "客观题、主观题、" becomes "客观题、主观题" before the
				// prompt is appended.
				mes.deleteCharAt(mes.length() - 1);
				mes.append("您有未作答的题，请确定都做完再提交。");
				showKDidAnsDialog(mes.toString());
			}

			break;
		case R.id.btn_pic_again:
			File dirFile = new File(Configs.SAVE_IMG_PATH);
			// 如果临时文件存在，删除以前的
			File file = new File(dirFile, currentTime + ".jpeg");
			file.delete();
			com.jaltatia.moca.stu.camera.util.GlobalParams.isRefresh = false;
			takepic();
			break;
		case R.id.btn_pic_save:
			cropperAndSavePic();
			break;
		case R.id.btn_pic_rotation:
			if (null != cropImageView) {
				cropImageView.rotateImage(90);
			}
			break;
		case R.id.ibtn_back:
			Toast.makeText(this, "返回", Toast.LENGTH_SHORT).show();
			DoHomeworkActivity.this.finish();
			break;
		case R.id.ibtn_surprise:
			Toast.makeText(this, "惊喜", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	public void showKDidAnsDialog(String mes) {
		Dialog dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.btn_star).setTitle("提示")
				.setMessage(mes).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		dialog.show();
	}

	public void showSubmitDialog() {
		Dialog dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.btn_star).setTitle("提示")
				.setMessage("你确定要提交吗？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitTest();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	public void submitTest() {
		mHttpUtils.getJsonDataByPost(
				BaseURL.STU_WORK_SUBMIT,
				getParams(BaseURL.STU_WORK_SUBMIT_TAG), this, BaseURL.STU_WORK_SUBMIT_TAG, this);
	}

	public void takepic() {
		// A new timestamp per shot, so retakes never overwrite an older saved photo's name.
		currentTime = System.currentTimeMillis() + "";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without mounted storage no output file is requested, so the expected file is absent
		// later and decodeFile returns null.
		if (isHasSdcard()) {
			// 将拍照的照片保存到SD_PATH目录下
			File dirFile = new File(Configs.SAVE_IMG_PATH);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Configs.SAVE_IMG_PATH, currentTime
							+ ".jpeg")));
		}
		startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
		ticPic = true;// 拍摄
	}

	/**
	 * 检查是否存在SDCard
	 */
	public static boolean isHasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful shot switches the screen to crop mode; a cancel or any other request
		// restores the homework views.
		if (requestCode == REQUEST_CODE_TAKE_PICTURE
				&& resultCode == RESULT_OK) {
			lyt_photo_operation.setVisibility(View.VISIBLE);
			lyt_content.setVisibility(View.GONE);
			exlv_homework.setVisibility(View.GONE);
			sll_homework.setVisibility(View.GONE);
			lyt_submit.setVisibility(View.GONE);
			// 将保存在本地的图片取出并缩小后显示在界面上
			File dirFile = new File(Configs.SAVE_IMG_PATH);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			// currentTime may have been restored from saved state if the activity was recreated
			// while the camera ran.
			File file = new File(dirFile, currentTime + ".jpeg");
			Bitmap bmp = decodeFile(file);
			if (null != bmp) {
				cropImageView.setImageBitmap(bmp);
			}

		} else {
			lyt_content.setVisibility(View.VISIBLE);
			lyt_photo_operation.setVisibility(View.GONE);
			exlv_homework.setVisibility(View.VISIBLE);
			sll_homework.setVisibility(View.VISIBLE);
			lyt_submit.setVisibility(View.VISIBLE);
			return;
		}
	}

	/**
	 * Decodes at half width and height (inSampleSize 2, e.g. 4000x3000 becomes 2000x1500), rotates
	 * by the degree Util.readPictureDegree reports, and writes the result back over the same file.
	 * Returns null when the file is missing, decoding fails, or closing the stream throws.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		FileInputStream fis = null;
		try {
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = 2;
			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o2);
			if (null == b) {
				return null;
			}
			// 旋转图片
			Matrix matrix = new Matrix();
			int picDegree = Util.readPictureDegree(f.getPath());
			if (picDegree != 0) {
				matrix.setRotate(picDegree);
			}
			// With a zero degree the matrix stays identity, so this just copies the bitmap.
			b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
					matrix, true);

			// Overwrites the raw capture with the smaller, upright image shown for cropping.
			comp.compressBmpToFile(b, f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
					// This return inside finally replaces any bitmap decoded above, so a close
					// failure always yields null.
					return null;
				}
			}
		}
		return b;
	}

	/**
	 * Does nothing if the crop view gives no bitmap; otherwise saves, records, shows and uploads
	 * the crop.
	 */
	private void cropperAndSavePic() {
		// 显示的是被剪切过的图片
		if (null != cropImageView) {
			croppedImage = cropImageView.getCroppedImage();
		}
		if (null == croppedImage) {
			return;
		}
		TakePicBean bean = new TakePicBean();
		bean.setUserId(userId);
		bean.setQuesGroupId(quesGroupId);
		bean.setPicType(picType);

		// The crop goes to the cache folder under the same timestamp name, apart from the raw
		// capture in SAVE_IMG_PATH.
		File dirFile = new File(Configs.SAVE_IMG_CACHE_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		File file = new File(dirFile, currentTime + ".jpeg");
		comp.compressBmpToFile(croppedImage, file);

		String localPath = file.getAbsolutePath();
		bean.setLocalPath(localPath);
		// The row is inserted before refreshByType, which reloads the list from the database
		// rather than using picNotes.
		mTakePicDao.insertPic(bean);
		picNotes.add(bean);
		lyt_photo_operation.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.exit_back));
		lyt_photo_operation.setVisibility(View.GONE);
		lyt_content.setVisibility(View.VISIBLE);
		exlv_homework.setVisibility(View.VISIBLE);
		sll_homework.setVisibility(View.VISIBLE);
		lyt_submit.setVisibility(View.VISIBLE);
		refreshByType(picType);

		// The upload is handed the same local path that was stored in the row.
		UploadPicUtils.upload(file.getAbsolutePath());

		if (null != croppedImage) {
			// Recycled last, after the bitmap has been written to file and is no longer shown.
			croppedImage.recycle();
		}

	}

	/*
	 *根据类型刷新同步信息机制界面刷新
	 */
	public void refreshByType(Integer picType) {
		// Only type 0 is handled; any other picType leaves the views unchanged.
		if (picType == 0) {
			picNotes = mTakePicDao.queryPicById(quesGroupId, userId);
			refreshPicture(picNotes, 0, rl_note_takepic, gv_note_pic,
					noteAdapter);
			noteAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 刷新查看显示的图片
	 * 
	 * @param picList
	 *            图片列表
	 * @param picType
	 *            图片分类
	 * @param rl_take_pic
	 *            拍照部分
	 * @param gridView
	 *            查看部分
	 * @param adapter
	 *            图片适配器
	 */
	public void refreshPicture(List<TakePicBean> picList, Integer picType,
			RelativeLayout rl_take_pic, TagsGridView gridView,
			HomeWorkPicAdapter adapter) {
		// A non-empty list hides the take-photo row and shows the grid; an empty list does the
		// reverse.
		if (picList.size() > 0) {
			if (rl_take_pic != null) {
				rl_take_pic.setVisibility(View.GONE);
			}
			gridView.setVisibility(View.VISIBLE);
		} else {
			if (rl_take_pic != null) {
				rl_take_pic.setVisibility(View.VISIBLE);
			}

			gridView.setVisibility(View.GONE);
		}
		// The adapter is given the fresh list and then reattached so the grid redraws from it.
		adapter.addAll(picList, picType);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		// Back during cropping cancels the shot: it restores the homework views and deletes the
		// raw capture instead of leaving the screen.
		if (lyt_photo_operation.getVisibility() == View.VISIBLE) {
			lyt_photo_operation.setVisibility(View.GONE);
			lyt_content.setVisibility(View.VISIBLE);
			exlv_homework.setVisibility(View.VISIBLE);
			sll_homework.setVisibility(View.VISIBLE);
			lyt_submit.setVisibility(View.VISIBLE);
			File dirFile = new File(Configs.SAVE_IMG_PATH);
			File file = new File(dirFile, currentTime + ".jpeg");
			file.delete();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onServiceResult(String result, boolean serviceFlag, String tag,
			boolean resultFlag) {
		// Empty replies are ignored for both request tags.
		if (null == result || "".equals(result)) {
			return;
		}
		if (null != tag && tag.equals(BaseURL.STU_QUES_DETAIL_TAG) && resultFlag) {
			Type objectType = new TypeToken<RequestBean<DictInfo>>() {
			}.getType();
			RequestBean<DictInfo> requestBean = GsonUtils
					.fromJsonType(result, objectType);
			// A missing question list becomes empty so the loops in initDB and initAsynData still
			// run.
			homeworks = requestBean.getResponseParams().getQuestionList();
			if (null == homeworks) {
				homeworks = new ArrayList<Question>();
			}
			// 初始化数据库
			initDB();
			initAsynData();

		} else if (null != tag && tag.equals(BaseURL.STU_WORK_SUBMIT_TAG) && resultFlag) {

			// The score comes from supplyValue; if it is missing or empty it stays 0, which counts
			// as failure, while "5" gives 5 and a success.
			int jifen = 0;
			Type objectType = new TypeToken<RequestBean<SubmitReturn>>() {
			}.getType();
			RequestBean<SubmitReturn> returnBean = GsonUtils
					.fromJsonType(result, objectType);
			String supplyValue = returnBean.getResponseParams()
					.getSupplyValue();
			if (null != supplyValue && !"".equals(supplyValue)) {
				jifen = Integer.valueOf(supplyValue);
			}
			if (jifen <= 0) {
				Toast.makeText(this, "提交作业失败", Toast.LENGTH_SHORT).show();
			} else {
				// Local answers are cleared only after the server confirms a positive score.
				deleteAns();

				Intent intent = new Intent(DoHomeworkActivity.this,
						ShowContentActivity.class);
				String url = BaseURL.SUBMIT_WORK_SUCCESS;
				// Fills each ### placeholder in the success page URL with the student, work, score
				// and dictId.
				url = url.replace(
						"###USERID",
						SharePreferencesUtils.getInstance(
								getApplicationContext()).getString(
								"student_Id", "-1"));
				url = url.replace("###WORKID",
						String.valueOf(GlobalParams.workId));
				url = url.replace("###JIFEN", String.valueOf(jifen));
				url = url.replace("###DICTID", String.valueOf(dictId));
				intent.putExtra("WEB_URL", url);
				intent.putExtra("TITAL", "Well   done ！");
				intent.putExtra("DICTID", String.valueOf(dictId));
				intent.putExtra("flag", BaseURL.SUBMIT_WORK_SUCCESS_TAG);// 作业结束跳转标记
				startActivity(intent);
				DoHomeworkActivity.this.finish();
			}
		}
	}

	/**
	 * 删除已提交的答案
	 */
	private void deleteAns() {
	 
		// Uses the same K group lookup as the submit check, then deletes that group's stored
		// answers and the Z group's photos.
		for (Question ques : homeworks) {
			ques.setDictId(dictId);
			if (null == ques.getZhuOrke() || !ques.getZhuOrke().equals("K")) {
				continue;
			}
			Long queryQuestionExsitById = mQuestionDao
					.queryQuestionExsitById(ques);
			if (null != queryQuestionExsitById && queryQuestionExsitById > 0) {
				mQuestionDetailDao.deleteAns(queryQuestionExsitById);
			}
		}

		QuestionSubmit zquestion = new QuestionSubmit();
		zquestion.setZhuOrke("Z");
		zquestion.setDictId(dictId);
		Long zquesGroupId = mQuestionDao
				.queryQuestionSubmitExsitById(zquestion);
		if (null != zquesGroupId && zquesGroupId > 0) {
			mTakePicDao.deletePicByquesGroupId(zquesGroupId, userId);
		}
	}
 

	/**
	 * 初始化数据库
	 */
	private void initDB() {
		// For each question, finds or inserts its group row, then inserts or updates each detail
		// under that group's id.
		if (null == homeworks || homeworks.isEmpty()) {
			return;
		}

		for (Question ques : homeworks) {
			ques.setDictId(dictId);
			Long queryQuestionExsitById = mQuestionDao
					.queryQuestionExsitById(ques);
			// Null or -1 means the group is not stored yet; after inserting it the id is read
			// back.
			if (null == queryQuestionExsitById
					|| queryQuestionExsitById == -1l) {
				mQuestionDao.insertQuestion(ques);
				queryQuestionExsitById = mQuestionDao
						.queryQuestionExsitById(ques);
			}

			// If several questions are "Z", the last one's group id wins.
			if (null != ques.getZhuOrke() && ques.getZhuOrke().equals("Z")) {
				quesGroupId = queryQuestionExsitById;
			}

			if (null != ques.getQuestionDetailList()
					&& !ques.getQuestionDetailList().isEmpty()) {
				for (QuestionDetail questionDetail : ques
						.getQuestionDetailList()
						) {
					questionDetail.setQuesGroupId(queryQuestionExsitById);
					// A count below 4 is raised to 4, e.g. 3 becomes 4, so every detail offers at
					// least the options A to D.
					if(questionDetail.getAnswerCount()<4){//防止数据库出现A,B,C答案不够格式化出问题
						questionDetail.setAnswerCount(4);//以A,B,C,D为默认答案
					}
					// Existence is checked by questionId: a known question is updated, a new one
					// inserted.
					if (mQuestionDetailDao
							.queryQuesDetailExsitById(questionDetail.getQuestionId())) {
						mQuestionDetailDao.updateQuesDetail(questionDetail);
						mQuestionDetailDao
								.queryQuesDetailExsitById(questionDetail);
					} else {
						mQuestionDetailDao.insertQuesnDetail(questionDetail);
					}

				}
			}
		}
	}

	@Override
	protected void onResume() {
		//统计手机信息
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// 统计手机信息
		StatService.onPause(this);
		super.onPause();
	}
}
