/*
 * Shows a list of TakePicBean pictures in a ViewPager, one inflated page per bean. Each page loads
 * its image from the bean's local file when that file exists, and otherwise from its net path
 * through the application's shared BitmapUtils. Tapping a page's image finishes the hosting
 * Activity, so the context passed in must be an Activity. The flag set by setVisible is read only
 * while a page is being created, so it should be set before the pager builds its pages.
 */
package com.jaltatia.moca.stu.camera.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltatia.moca.stu.R;
import com.jaltatia.moca.stu.app.MyApplication;
import com.jaltatia.moca.stu.camera.bean.TakePicBean;
import com.jaltatia.moca.stu.camera.util.TouchImageView;

import java.io.File;
import java.util.List;

public class ClassPaperAdapter extends PagerAdapter{
	
	public static final String KEY_IMG_URL = "KEY_IMG_URL";
	private final Context mContext;
	private List<TakePicBean> takePicBeans = null;
	private boolean isVisible = false;
	public ClassPaperAdapter(Context mContext,List<TakePicBean> takePicBeans){
		this.mContext=mContext;
		this.takePicBeans=takePicBeans;
	}
	public void setVisible(boolean isVisible){
		this.isVisible = isVisible;
	}
	@Override
	public int getCount() {
		// With a null list the pager shows no pages instead of throwing.
		return takePicBeans!=null?takePicBeans.size():0;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the inflated view itself, so identity is enough to match them.
		return view == object;
	}
	@Override
	public void destroyItem(View container, int position, Object view) {
		((ViewPager) container).removeView((View)view);
	}
	@Override
	public Object instantiateItem(View container, final int position) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.do_work_item, null);
		TextView tv_dowork = (TextView) view.findViewById(R.id.tv_do_work);
		// When isVisible is true the page's text is hidden. Pages that already exist are not
		// changed by a later setVisible call.
		if(isVisible){
			tv_dowork.setVisibility(View.GONE);
		}
		 TouchImageView	iv_dowork = (TouchImageView) view.findViewById(R.id.iv_do_work);
		String picLocalPath= takePicBeans.get(position).getLocalPath();
		String picNetPath = takePicBeans.get(position).getNetPath();
		// The File is built only for a non-null path, and the null check below short-circuits
		// before f.exists() is reached. A null path or a missing file falls back to the net path.
		File f = picLocalPath != null ? new File(picLocalPath) : null;
		if (picLocalPath!=null && f.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(picLocalPath);
			iv_dowork.setImageBitmap(bm);
		}else{
			MyApplication.getBitmapUtils().display(iv_dowork, picNetPath);
		}
		 System.out.println("zhaopian======="+takePicBeans.get(position).getLocalPath());
		((ViewPager) container).addView(view);
		 // The cast needs mContext to be an Activity, or the tap throws ClassCastException.
		 iv_dowork.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity) mContext).finish();
			}
		});
		return view;
	}
}
