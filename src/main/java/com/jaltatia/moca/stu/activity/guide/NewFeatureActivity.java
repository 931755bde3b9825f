/*
 * Shows the first-launch guide as three swipeable full-page images. The ViewPager takes its pages
 * from MyPagerAdapter, and onPageSelected moves the selected dot in the PointWidget indicator to
 * match. The dot count comes from the same imgIds array. Back follows the double-press exit rule
 * used on the other start screens.
 */
package com.jaltatia.moca.stu.activity.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.jaltatia.moca.stu.R;
import com.jaltatia.moca.stu.fragment.NewFeatureFragment;
import com.jaltatia.moca.stu.util.SysExitUtil;
import com.jaltatia.moca.stu.util.ToastUtil;
import com.jaltatia.moca.stu.view.PointWidget;

public class NewFeatureActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener {
	// 添加一个退出变量
	private long exitTime = 0;
	private NewFeatureFragment fragment01;
	private NewFeatureFragment fragment02;
	private NewFeatureFragment fragment03;
	private PointWidget pw;
	/**
	 * Sets the page order; the adapter count and the indicator's dot count both come from this
	 * length.
	 */
	private int[] imgIds = { R.drawable.ic_guide_page1,
							 R.drawable.ic_guide_page2,
							 R.drawable.ic_guide_page3
							};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_feature);
		
		SysExitUtil.addActivity(this);
		pw = (PointWidget) findViewById(R.id.litu_welcome_ponit);
		pw.setPointSize(10, 10);
		pw.setPointCount(imgIds.length,0);
		pw.setBgSelected(R.drawable.ic_point);
		pw.setBgUnselected(R.drawable.ic_point_new);
		ViewPager pager = (ViewPager) findViewById(R.id.pagers);
		pager.setOnPageChangeListener(this);
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		pw.setPoint(position);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {

			return imgIds.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				if (fragment01 == null) {
					fragment01 = new NewFeatureFragment(0, imgIds[0]);
				}
				fragment = fragment01;
				break;
			case 1:
				if (fragment02 == null) {
					fragment02 = new NewFeatureFragment(1, imgIds[1]);
				}
				fragment = fragment02;
				break;
			case 2:
				if (fragment03 == null) {
					fragment03 = new NewFeatureFragment(2, imgIds[2]);
				}
				fragment = fragment03;
				break;

			default:
				break;
			}

			return fragment;
		}
	}

	/**
	 * A first Back shows a toast and stamps exitTime; a second Back within 2000 ms calls
	 * SysExitUtil.exit. The key is always consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bl;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				ToastUtil.showToast(this, "再按一次退出程序", Toast.LENGTH_SHORT);
				exitTime = System.currentTimeMillis();
			} else {
				SysExitUtil.exit();
			}
			bl = true;
		} else {
			bl = super.onKeyDown(keyCode, event);
		}
		return bl;
	}
	@Override
	protected void onResume() {
		// Paired with onPause to report page visits to Baidu's statistics SDK.
		StatService.onResume(this);
		super.onResume();

	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}
}
