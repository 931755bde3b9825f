/*
 * One page of the welcome screen: it fills its root view with a background image and, on the page
 * with index 2, shows a button that opens RegisterActivity and finishes the hosting activity.
 * Index and image are stored in the arguments Bundle as well as in fields, and onCreateView reads
 * them back from there, so they survive the fragment being recreated through the empty
 * constructor.
 */
package com.jaltatia.moca.stu.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.jaltatia.moca.stu.R;
import com.jaltatia.moca.stu.activity.register.RegisterActivity;

/**
 * 欢迎界面Fragment
 */
@SuppressLint("ValidFragment")
public class NewFeatureFragment extends Fragment {
	private int index;
	private int resId;
	private View rootView;
	private Button btn_to_main;

	public NewFeatureFragment() {
	}

	public NewFeatureFragment(int index, int resId) {
		this.index = index;
		this.resId = resId;
		Bundle args = new Bundle();
		args.putInt("index", index);
		args.putInt("resId", resId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_new_featrue, container, false);
		// Without arguments both fields stay 0, so the background is set from resource id 0, which
		// clears it, and the button stays hidden.
		if (getArguments() != null) {
			index = getArguments().getInt("index");
			resId = getArguments().getInt("resId");
		}
		// 设置图片
		setBackGround(resId);

		btn_to_main = (Button) rootView.findViewById(R.id.btn_to_main);
		if (index == 2) {
			//加入跳转事件
			setBtnVisible();
		}
		return rootView;

	}
     //设置背景
	public void setBackGround(int resId) {
		rootView.setBackgroundResource(resId);

	}
	//加入跳转事件
	public void setBtnVisible() {
		btn_to_main.setVisibility(View.VISIBLE);
		btn_to_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Intent intent = new Intent();   
                intent.setClass(getActivity(), RegisterActivity.class);   
                getActivity().startActivity(intent);   
		        // Finishing the hosting activity removes the welcome screen, so going back from
		        // registration does not return to it.
		        getActivity().finish(); 
			}
		});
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
