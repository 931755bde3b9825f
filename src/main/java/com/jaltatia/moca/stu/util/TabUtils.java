/*
 * Wires a RadioGroup to a list of fragments in one container. The constructor adds the first
 * fragment and starts listening for checks. Each check hides the current fragment and shows the
 * one at the checked button's index, adding it on first use. Fragments are added once and then
 * only hidden and shown, so their state survives switching. Button order in the group must match
 * the list order.
 */
package com.jaltatia.moca.stu.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 底部RadioGroup切换Fragment：第i个RadioButton显示第i个Fragment，开始时显示第一个。
 */
public class TabUtils implements RadioGroup.OnCheckedChangeListener {
	private final FragmentManager fragmentManager;
	private final List<Fragment> fragments;
	private final int fragmentContentId;
	private final RadioGroup rgs;
	/**
	 * Index of the fragment now shown; it starts at 0 to match the fragment added in the
	 * constructor.
	 */
	private int currentTab;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public TabUtils(FragmentManager fragmentManager, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
		this.fragmentManager = fragmentManager;
		this.fragments = fragments;
		this.fragmentContentId = fragmentContentId;
		this.rgs = rgs;
		fragmentManager.beginTransaction().add(fragmentContentId, fragments.get(0)).commit();
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// The index counts all children of the group, so a non-button child placed before a button
		// shifts the mapping.
		int index = rgs.indexOfChild(rgs.findViewById(checkedId));
		// A checked id not found in the group, or a re-check of the current tab, changes nothing
		// and skips the extra listener.
		if (index < 0 || index == currentTab) {
			return;
		}
		Fragment fragment = fragments.get(index);
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.hide(fragments.get(currentTab));
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(fragmentContentId, fragment);
		}
		ft.commit();
		currentTab = index;
		if (onRgsExtraCheckedChangedListener != null) {
			// Called after the commit with the new index, for callers that need more than the
			// fragment swap.
			onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
		}
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
