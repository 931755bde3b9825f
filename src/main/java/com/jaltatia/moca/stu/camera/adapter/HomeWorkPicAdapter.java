/*
 * Backs a list or grid of taken homework pictures that ends with one extra cell for taking a new
 * picture. Picture cells load their local file through BitmapUtils, open BigPicShowActivity when
 * tapped, and remove their picture through their delete button. Both the take-picture cell and the
 * delete button call back into the host only when it is a DoHomeworkActivity, and they pass the
 * adapter's current picType. addAll swaps in a new list and type and redraws.
 */
package com.jaltatia.moca.stu.camera.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.jaltatia.moca.stu.R;
import com.jaltatia.moca.stu.activity.DoHomeworkActivity;
import com.jaltatia.moca.stu.app.MyApplication;
import com.jaltatia.moca.stu.camera.activity.BigPicShowActivity;
import com.jaltatia.moca.stu.camera.bean.TakePicBean;
import com.jaltatia.moca.stu.camera.util.GlobalParams;
import com.jaltatia.moca.stu.db.dao.TakePicDao;
import com.jaltatia.moca.stu.db.dao.impl.TakePicDaoImpl;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeWorkPicAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	Bitmap iconBitmap;

	private List<TakePicBean> pictureList = new ArrayList<TakePicBean>();

	private Activity activity;
	private BitmapUtils bitmapUtils;
	private TakePicDao mTakePicDao;
	/**
	 * This is the picture type these cells belong to. It is handed to DoHomeworkActivity on
	 * take-picture and delete, and addAll replaces it.
	 */
	private Integer picType;

	public HomeWorkPicAdapter(Activity activity, List<TakePicBean> appList,Integer picType) {
		this.activity = activity;
		this.picType = picType;
		this.pictureList = appList;
		mInflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		mTakePicDao = new TakePicDaoImpl();
		bitmapUtils = MyApplication.getBitmapUtils();
	}

	private int selectIndex = -1;

	/** 有图片时多出一项作为末尾的拍照入口 */
	@Override
	public int getCount() {
		// For example, 3 pictures give a count of 4: positions 0 to 2 are pictures and position 3
		// is the take-picture cell. An empty or null list gives 0, so there is no take-picture
		// cell either.
		return pictureList==null||pictureList.size()==0?0:pictureList.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the TakePicBean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		new AbsListView.LayoutParams(375,360);
		// The trailing cell is inflated fresh on every call and gets no holder tag here. Because
		// of that, the tag check below inflates a new picture cell instead of reusing this view.
		if (position == pictureList.size()) {
			convertView = mInflater.inflate(R.layout.item_homework, null);
			RelativeLayout rl_take_pic = (RelativeLayout) convertView.findViewById(R.id.rl_take_pic);
			rl_take_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GlobalParams.isRefresh = false;
					// With any other host activity the tap only changes the refresh flag.
					if(activity instanceof DoHomeworkActivity){
						((DoHomeworkActivity)activity).picType = picType;
						((DoHomeworkActivity)activity).takepic();
					}
				}
			});
			TextView view = (TextView) convertView.findViewById(R.id.tv_word);
		} else if(position != pictureList.size()){
			final TakePicBean appBean = pictureList.get(position);
			ViewHolder holder = null;
			// A view without a holder tag, such as a recycled take-picture cell, is replaced by a
			// newly inflated picture cell.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_take_pic, null);
				
				holder.mImage = (ImageView) convertView.findViewById(R.id.ans_img_1);
				holder.imDelete = (Button) convertView.findViewById(R.id.bt_ans_delete1);
				convertView.setTag(holder);
			} else{
					holder = (ViewHolder) convertView.getTag();
			}
			if (holder != null) {
				// The listeners are set on every bind, so a recycled view acts on the picture it
				// shows.
				// The click opens BigPicShowActivity at this position. The list is passed as a
				// Serializable extra, so the runtime list type must implement Serializable, or the
				// cast throws.
				holder.mImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("position", position);
						intent.putExtra("list", (Serializable)pictureList);
						intent.setClass(activity, BigPicShowActivity.class);
						activity.startActivity(intent);
					}
				});
				holder.imDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Order: the database row is removed by local path, then the file if it
						// exists, then the host is asked to refresh this picType. This handler
						// does not change pictureList, so the cell stays until the host supplies a
						// new list, for example through addAll.
						mTakePicDao.deletePicByLocalPath(appBean.getLocalPath());
						File file = new File(appBean.getLocalPath());
						if(file.exists()){
							file.delete();
						}
						if(activity instanceof DoHomeworkActivity){
							((DoHomeworkActivity)activity).refreshByType(picType);
						}
					}
				});
				String path = appBean.getLocalPath();
				if(path!=null){
					BitmapFactory.decodeFile(path);
					// BitmapUtils loads the local file into the recycled ImageView, replacing
					// whatever it showed before.
					bitmapUtils.display(holder.mImage, path);
				}
			} 
		}
		return convertView;
	}

	public void setSelectIndex(int i) {
		selectIndex = i;
	}
  
	/**
	 * Caches a picture cell's image and delete button in the view tag, so reused views skip
	 * findViewById.
	 */
	private static class ViewHolder {
		private ImageView mImage;
		private Button imDelete;
	}
	
	public void addAll(List<TakePicBean> appList,Integer newPicType) {
		// Replaces the list reference instead of appending to it. It also switches picType, so
		// later take-picture and delete actions use the new type.
		pictureList = appList;
		this.picType = newPicType;
		notifyDataSetChanged();
	}
}
