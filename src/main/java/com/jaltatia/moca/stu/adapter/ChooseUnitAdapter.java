/*
 * Binds a list of ChapterBean items to item_choose_unit rows, showing each chapter's dict name.
 * Rows are recycled through a view holder kept in the row's tag.
 */
package com.jaltatia.moca.stu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatia.moca.stu.R;
import com.jaltatia.moca.stu.bean.ChapterBean;

import java.util.List;

public class ChooseUnitAdapter extends MyBaseAdapter {

	public ChooseUnitAdapter(List datas, Context context) {
		super(datas, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each item is cast to ChapterBean, so any other type in the list fails here with a
		// ClassCastException.
		ChapterBean chapterBean = (ChapterBean) datas.get(position);
		UnitViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_choose_unit,
					null);
			// The holder is built once for each newly inflated row and stored in its tag, so
			// reused rows skip the findViewById lookups.
			holder = new UnitViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (UnitViewHolder) convertView.getTag();
		}
		holder.tv_unit_name.setText(chapterBean.getDictName());
		return convertView;
	}

	class UnitViewHolder {
		private TextView tv_unit_name;
		private ImageView iv_choose;

		public UnitViewHolder(View convertView) {
			tv_unit_name = (TextView) convertView
					.findViewById(R.id.tv_unit_name);
			iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
		}
	}

}
