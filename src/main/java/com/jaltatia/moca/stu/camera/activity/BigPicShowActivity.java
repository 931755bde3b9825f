/*
 * Full-screen photo browser: it takes a serialized TakePicBean list under "list" and a start index
 * under "position", gives the list to a ClassPaperAdapter in a ViewPager, and opens that page, or
 * page 0 when no index is given.
 */
package com.jaltatia.moca.stu.camera.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.jaltatia.moca.stu.R;
import com.jaltatia.moca.stu.camera.adapter.ClassPaperAdapter;
import com.jaltatia.moca.stu.camera.bean.TakePicBean;

import java.util.List;

/**
 * 查看大图：从第 position 张开始，左右滑动
 */
public class BigPicShowActivity extends Activity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_bigimg);
		// This unchecked cast is the reason for the warning suppression; the caller must put a
		// List of TakePicBean in the extra.
		List<TakePicBean> list = (List<TakePicBean>) getIntent().getSerializableExtra("list");
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new ClassPaperAdapter(this, list));
		viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}
}
