/*
 * Main screen holding two tabs, a home fragment and a site fragment, switched by TabUtils through
 * a RadioGroup into one container. onCreate registers the activity with SysExitUtil and starts an
 * update check. init then stores the screen size in GlobalParams before initLayout and initData
 * build the tabs. Tab labels are HTML strings whose img tags carry drawable resource ids, which
 * imgGetter turns back into drawables. A result for request code 2 refreshes the home fragment,
 * and the back key needs two presses within two seconds to close every registered activity.
 */
package com.jaltatia.moca.stu.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.jaltatia.moca.stu.R;
import com.jaltatia.moca.stu.db.DBManager;
import com.jaltatia.moca.stu.fragment.MocaHomeFragment;
import com.jaltatia.moca.stu.fragment.MocaSiteFragment;
import com.jaltatia.moca.stu.util.GlobalParams;
import com.jaltatia.moca.stu.util.SysExitUtil;
import com.jaltatia.moca.stu.util.TabUtils;
import com.jaltatia.moca.stu.util.UpdateManager;

import java.util.ArrayList;
import java.util.List;

public class MocaCommonActivity extends FragmentActivity implements
		TabUtils.OnRgsExtraCheckedChangedListener {

	private RadioGroup rgTab_tab_main;
	private MocaHomeFragment myfragment;
	private int request_Code = 2;
	private RadioButton rbTab_moca_home, rb_moca_site;
	private List<Fragment> fragments;
	private Spanned span;
	private long exitTime;
	private StringBuffer sb_moca_home, sb_moca_site;

	/**
	 * The source is a drawable resource id written in decimal by initData, so it must parse as an
	 * int; bounds are set to the intrinsic size because a drawable without bounds is drawn at zero
	 * size.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = getResources().getDrawable(
					Integer.parseInt(source));
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moca_home);
		SysExitUtil.addActivity(this);
		UpdateManager updateManager = new UpdateManager(this);//版本更新
		updateManager.checkSoftwareUpdate();
		init();

	}

	private void init() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen size goes to GlobalParams before any fragment is created in initData.
		GlobalParams.SCREENWIDTH = dm.widthPixels;
		GlobalParams.SCREENHEIGHT = dm.heightPixels;
		initLayout();
		initData();
		SQLiteDatabase db = DBManager.getInstance().getWritableDatabase();
		if (db != null) {
			db.close();
		}
	}

	private void initLayout() {
		rgTab_tab_main = (RadioGroup) this.findViewById(R.id.rgTab_tab_main);
		rbTab_moca_home = (RadioButton) this
				.findViewById(R.id.rbTab_moca_home);
		rb_moca_site = (RadioButton) this.findViewById(R.id.rb_moca_site);

		fragments = new ArrayList<Fragment>();
		sb_moca_home = new StringBuffer();
		sb_moca_site = new StringBuffer();
	}

	private void initData() {
		// The home fragment is kept in myfragment so that onActivityResult can refresh it.
		myfragment = new MocaHomeFragment(this);
		fragments.add(myfragment);
		fragments.add(new MocaSiteFragment(this));
		// Builds an img tag holding the resource id, followed by the label text; imgGetter
		// resolves the id back into a drawable.
		sb_moca_home.append("<img src=\"").append(R.drawable.home_btn)
				.append("\"/>").append("首页");// 此处插入的是自定义的图片，需要放在drawable目录下
		span = Html.fromHtml(sb_moca_home.toString(), imgGetter, null);
		rbTab_moca_home.setText(span);// 此处有多个控件需要添加图片，需要分别添加
		// rb_moca_site
		sb_moca_site.append("<img src=\"").append(R.drawable.site_btn)
				.append("\"/>").append("魔咖地盘");// 此处插入的是自定义的图片，需要放在drawable目录下
		span = Html.fromHtml(sb_moca_site.toString(), imgGetter, null);
		rb_moca_site.setText(span);// 此处有多个控件需要添加图片，需要分别添加

		TabUtils tabUtils = new TabUtils(this.getSupportFragmentManager(),
				fragments, R.id.fl_fragment_main, rgTab_tab_main);
		tabUtils.setOnRgsExtraCheckedChangedListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request code 2 triggers a refresh, whatever the resultCode.
		if (requestCode == request_Code) {
			if (null != myfragment) {
				myfragment.reFrush();
			}
		}
	}

	/**
	 * Tab changes need no extra handling here.
	 */
	@Override
	public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId,
			int index) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// exitTime starts at 0, so the first press always shows the hint. Example: a press at
			// t and another at t+1500 ms exits, while a second press at t+2500 ms only shows the
			// hint again and restarts the two-second window.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// 移除所有的Activity
				SysExitUtil.exit();
			}
			// Consuming the key keeps the activity from finishing on the first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}
}
