/*
 * Loads the image named by the "path" extra into a ClipImageLayout, where the user can rotate it
 * in 90-degree steps and then clip it. Clipping starts a worker thread that compresses the clip
 * and records a TakePicBean for the stored user, with group and type -1. The thread then saves a
 * timestamped PNG under Configs.SAVE_PHO_CACHE_PATH and uploads it with this activity as the
 * callback. onServiceResult either returns the upload result with RESULT_OK and finishes, or shows
 * a failure toast.
 */
package com.jaltatia.moca.stu.clipheadphoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.jaltatia.moca.stu.R;
import com.jaltatia.moca.stu.camera.bean.TakePicBean;
import com.jaltatia.moca.stu.clipheadphoto.clip.ClipImageLayout;
import com.jaltatia.moca.stu.clipheadphoto.util.ImageTools;
import com.jaltatia.moca.stu.db.dao.TakePicDao;
import com.jaltatia.moca.stu.db.dao.impl.TakePicDaoImpl;
import com.jaltatia.moca.stu.http.ServiceResultInterface;
import com.jaltatia.moca.stu.util.BitmapCompressionUtils;
import com.jaltatia.moca.stu.util.Configs;
import com.jaltatia.moca.stu.util.SharePreferencesUtils;
import com.jaltatia.moca.stu.util.UploadPicUtils;

import java.io.File;

public class ClipActivity extends Activity implements ServiceResultInterface{
	private String path;
	private ClipImageLayout mClipImageLayout;
	private ProgressDialog loadingDialog;
	private TakePicDao mTakePicDao;
	/**
	 * Total rotation kept within 0, 90, 180 and 270.
	 */
	private int mDegreesRotated = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before content is added, so this call comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clipimage);
		final Intent intent=getIntent();
		if(intent!=null){
			path=getIntent().getStringExtra("path");
		}
		init();
	}

	private void init() {
		mTakePicDao = new TakePicDaoImpl();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		loadingDialog=new ProgressDialog(this);
		loadingDialog.setTitle("请稍后...");
		// On this early return, and the one below, the activity stays open with no image and no
		// button listeners set.
		if (TextUtils.isEmpty(path) || !new File(path).exists())
		{
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// The image is requested at a bounded 600 by 600 size. A null result is handled the same
		// way as a missing file.
		Bitmap bitmap = ImageTools.convertToBitmap(path, 600, 600);
		if (bitmap == null)
		{
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		mClipImageLayout.setBitmap(bitmap);
		Button clipBtn = ((Button) findViewById(R.id.id_action_clip));
		clipBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadingDialog.show();
				// Clipping, compressing, saving and uploading run off the UI thread. The dialog
				// shown here is dismissed when the upload reports back.
				new Thread(new Runnable() {
					public void run()
					{	
						// clip() reads the layout's current bitmap, so any rotations applied
						// before the tap are included.
						Bitmap bitmap = mClipImageLayout.clip();
						BitmapCompressionUtils comp = BitmapCompressionUtils.getInstance();
						// When no compressor instance is available, the uncompressed clip is
						// saved.
						if (comp != null)
						{
							bitmap = comp.compressImage(bitmap);
						}
						final TakePicBean bean = new TakePicBean();
						// The user id comes from shared preferences and is -1 when none is stored.
						bean.setUserId(SharePreferencesUtils.getInstance(ClipActivity.this).getInt("userId", -1));
						bean.setQuesGroupId(-1l);
						bean.setPicType(-1);
						File file = new File(Configs.SAVE_PHO_CACHE_PATH);
						if(!file.exists())
						file.mkdirs();
						// The current time in milliseconds names the file, so separate clips get
						// separate paths.
						String path = Configs.SAVE_PHO_CACHE_PATH+System.currentTimeMillis()+".png";
						bean.setLocalPath(path);
						// The database row is written before the PNG exists on disk.
						if(mTakePicDao.queryPicExsitByTakePicBean(bean)){
							mTakePicDao.updatePicExsitByTakePicBean(bean);
						}else{
							mTakePicDao.insertPic(bean);
						}
						ImageTools.savePhotoToSDCard(bitmap,path);
						// This activity is passed as the ServiceResultInterface, so
						// onServiceResult below receives the outcome and dismisses the dialog.
						UploadPicUtils.upload(path, ClipActivity.this);
					}
				}).start();
				
			}
		});
		final Button rotaMatrixBtn = ((Button)findViewById(R.id.id_action_rotation));
		rotaMatrixBtn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			Bitmap mBitmap =mClipImageLayout.getBitmap();
			if(mBitmap != null ){
				// Rotating swaps the bitmap's width and height, so a 600 by 400 image becomes 400
				// by 600. Filtering is enabled.
				mBitmap= Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
				mClipImageLayout.setBitmap(mBitmap);
				mDegreesRotated = mDegreesRotated +90;
				// For example, 270 plus 90 gives 360, which the modulo turns back into 0.
				mDegreesRotated = mDegreesRotated %360;
			}
			
		}
	});
	}

	@Override
	public void onServiceResult(String result, boolean serviceFlag, String tag,
			boolean resultFlag) {
		// On a false result the dialog goes, a toast tells of it and the activity stays open.
		if(resultFlag){
			loadingDialog.dismiss();
			Intent intent = new Intent();
			// The extra carries the upload's result string, not the local PNG path.
			intent.putExtra("path", result);
			setResult(RESULT_OK, intent);
			this.finish();
		}else{
			loadingDialog.dismiss();
			Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
		}
	}
}
