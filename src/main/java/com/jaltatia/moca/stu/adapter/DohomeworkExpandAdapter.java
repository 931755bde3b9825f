/*
 * Renders a two-level list of homework questions. Each group is a Question showing its group name.
 * Its children are either one summary row listing question numbers, when ZhuOrke is "Z", or one
 * answer-choice row per QuestionDetail with up to eight option buttons. Tapping an option toggles
 * a flag in the detail's getRBs array, rebuilds the user's answer from the matching
 * getButtonResults entries, and saves it through QuestionDetailDao at once. Child views read the
 * same flags back when drawn, so the shared QuestionDetail objects carry selection state between
 * clicks and redraws.
 */
package com.jaltatia.moca.stu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatia.moca.stu.R;
import com.jaltatia.moca.stu.bean.Question;
import com.jaltatia.moca.stu.bean.QuestionDetail;
import com.jaltatia.moca.stu.db.dao.QuestionDetailDao;
import com.jaltatia.moca.stu.db.dao.impl.QuestionDetailDaoImpl;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class DohomeworkExpandAdapter extends BaseExpandableListAdapter {
	private LayoutInflater layoutInflater;
	private Context mContext;
	private List<Question> items;
	private QuestionDetailDao mQuestionDetailDao;

	public DohomeworkExpandAdapter(Context context, List<Question> list) {
		mContext = context;
		items = list;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mQuestionDetailDao = new QuestionDetailDaoImpl();

	}

	@Override
	public int getGroupCount() {
		return items == null || items.isEmpty() ? 0 : items.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A "Z" question has exactly one child when getTihao is non-empty and none otherwise. Any
		// other question has one child per QuestionDetail, so a non-Z question with 3 details
		// gives 3.
		int result = 0;
		Question question = getGroup(groupPosition);
		if (question != null) {
			String zhuorke = question.getZhuOrke();
			if (zhuorke != null && zhuorke.equals("Z")) {
				if (question.getTihao() == null
						|| "".equals(question.getTihao())) {
					result = 0;
				} else {
					result = 1;
				}
			} else {
				if (question.getQuestionDetailList() == null
						|| question.getQuestionDetailList().isEmpty()) {
					result = 0;
				} else {
					result = question.getQuestionDetailList().size();
				}
			}
		}
		return result;
	}

	@Override
	public Question getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public QuestionDetail getChild(int groupPosition, int childPosition) {
		return items.get(groupPosition).getQuestionDetailList()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every id is 0 and hasStableIds is false, so the list cannot use ids to track rows.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GropViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.exitem_homwork_chapter, null);
			holder = new GropViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GropViewHolder) convertView.getTag();
		}
		Question bean = getGroup(groupPosition);
		holder.tv_quesid.setText(bean.getQuesGroupName());
		// A null or empty group name hides the title, so no blank header line is shown.
		if(bean.getQuesGroupName()==null||"".equals(bean.getQuesGroupName())){
			holder.tv_quesid.setVisibility(View.GONE);
		} else {
			holder.tv_quesid.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public synchronized View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Question question = items.get(groupPosition);
		if (question != null) {
			String zhuorke = question.getZhuOrke();
			// The "Z" row is inflated fresh on every call and never gets a tag. The else branch
			// uses that null tag to recognise a recycled "Z" row.
			if (zhuorke != null && zhuorke.equals("Z")
					&& childPosition == 0) {
				convertView = layoutInflater
						.inflate(R.layout.exitem_homwork_chapter_ques_z, null);
				TextView tv_tihao = (TextView) convertView.findViewById(R.id.tv_tihao);
				String tihao=question.getTihao();
				// Commas in the number list are shown as the enumeration comma, so "1,2,3" becomes
				// "1、2、3".
				tihao=tihao.replace(",", "、");
				tv_tihao.setText(tihao);
			} else {
				ViewHolder holder;
				if (convertView==null) {
					convertView = layoutInflater.inflate(R.layout.exitem_homwork_chapter_ques, null);
					holder = new ViewHolder(convertView);
					convertView.setTag(holder);
				} else if(convertView.getTag()==null){
				    convertView = layoutInflater.inflate(R.layout.exitem_homwork_chapter_ques, null);
					holder = new ViewHolder(convertView);
					convertView.setTag(holder);

				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				// Only the group's last child shows ll_xuanze_juli. With 5 details, child 4 shows
				// it and children 0 to 3 hide it.
				if (childPosition == items.get(groupPosition).getQuestionDetailList().size()-1) {
					holder.ll_xuanze_juli.setVisibility(View.VISIBLE);
				} else {
					holder.ll_xuanze_juli.setVisibility(View.GONE);
				}
				Button[] btns = holder.btns;
				LinearLayout[] lls = holder.lls;

				// A new listener is made on each bind and captures this row's group and child
				// positions, so a click updates the matching QuestionDetail.
				ButtonOnclickListener listener = new ButtonOnclickListener(
						groupPosition, childPosition);
				QuestionDetail questionDetail = getChild(groupPosition,
						childPosition);
				questionDetail.getQuestionId();
				// An answer count below 1 falls back to 4 visible options, so a count of 0 shows A
				// to D.
				int answerCount = questionDetail.getAnswerCount()<1?4:questionDetail.getAnswerCount();
				holder.tv_qid.setText("第" + questionDetail.getQuestionNum()+ "题");
				questionDetail.getButtonResults();
				String ansStr = questionDetail.getUserAnswer();
				boolean[] rBs = questionDetail.getRBs();
				// Each stored answer entry is looked up in getListStr and its flag is set true.
				// Flags are only set here, never cleared, so a selection stays until a click
				// toggles it. For example, "A,C" with those entries at 0 and 2 sets rBs[0] and
				// rBs[2].
				if (ansStr != null && !"".equals(ansStr)) {
					String[] anss = ansStr.split(",");
					for (int i = 0; i < anss.length; i++) {
						int index = questionDetail.getListStr().indexOf(
								anss[i]);
						rBs[index] = true;
					}
				}
				// The first answerCount buttons are shown, coloured blue when flagged and grey
				// otherwise, and wired to the listener. The rest up to rBs.length are hidden and
				// reset to grey, so a recycled row drops options left over from its previous
				// question.
				for (int i = 0; i < answerCount; i++) {
					if (rBs[i]) {
						btns[i].setBackgroundColor(0xFF5AB7F2);
					} else {
						btns[i].setBackgroundColor(0xFFC5C5C5);
					}
					btns[i].setVisibility(View.VISIBLE);
					btns[i].setOnClickListener(listener);
					lls[i].setVisibility(View.VISIBLE);
				}
				for (int i = answerCount; i < rBs.length; i++) {
					btns[i].setBackgroundColor(0xFFC5C5C5);
					btns[i].setVisibility(View.GONE);
					lls[i].setVisibility(View.GONE);
				}
			}
		} else {
			return null;
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable because input comes only through the option buttons' own
		// click listeners.
		return false;
	}

	private class GropViewHolder {
		private TextView tv_quesid;

		public GropViewHolder(View convertView) {
			this.tv_quesid = (TextView) convertView.findViewById(R.id.tv_quesid);
		}
	}

	private class ViewHolder {
		private LinearLayout ll_xuanze_juli;
		private Button btn_A, btn_B, btn_C, btn_D, btn_E, btn_F, btn_G, btn_H;
		private LinearLayout ll_A, ll_B, ll_C, ll_D, ll_E, ll_F, ll_G, ll_H;
		private Button[] btns;
		private LinearLayout[] lls;
		private TextView tv_qid;

		public ViewHolder(View converView) {
			this.tv_qid = (TextView) converView.findViewById(R.id.tv_qid);
			this.ll_xuanze_juli = (LinearLayout) converView
					.findViewById(R.id.ll_xuanze_juli);
			this.btn_A = (Button) converView.findViewById(R.id.btn_A);
			this.btn_B = (Button) converView.findViewById(R.id.btn_B);
			this.btn_C = (Button) converView.findViewById(R.id.btn_C);
			this.btn_D = (Button) converView.findViewById(R.id.btn_D);
			this.btn_E = (Button) converView.findViewById(R.id.btn_E);
			this.btn_F = (Button) converView.findViewById(R.id.btn_F);
			this.btn_G = (Button) converView.findViewById(R.id.btn_G);
			this.btn_H = (Button) converView.findViewById(R.id.btn_H);
			this.ll_A = (LinearLayout) converView.findViewById(R.id.ll_A);
			this.ll_B = (LinearLayout) converView.findViewById(R.id.ll_B);
			this.ll_C = (LinearLayout) converView.findViewById(R.id.ll_C);
			this.ll_D = (LinearLayout) converView.findViewById(R.id.ll_D);
			this.ll_E = (LinearLayout) converView.findViewById(R.id.ll_E);
			this.ll_F = (LinearLayout) converView.findViewById(R.id.ll_F);
			this.ll_G = (LinearLayout) converView.findViewById(R.id.ll_G);
			this.ll_H = (LinearLayout) converView.findViewById(R.id.ll_H);
			// The arrays keep options in A-to-H order, so index i in btns and lls lines up with
			// flag i in getRBs and entry i in getButtonResults.
			this.btns = new Button[] { btn_A, btn_B, btn_C, btn_D, btn_E,
					btn_F, btn_G, btn_H };
			this.lls = new LinearLayout[] { ll_A, ll_B, ll_C, ll_D, ll_E, ll_F,
					ll_G, ll_H };
		}
	}

	private class ButtonOnclickListener implements android.view.View.OnClickListener {
		/**
		 * The positions are fixed when the row is bound and are used to fetch the QuestionDetail
		 * again on every click.
		 */
		private int firstLevelPosition, secondLevelPosition;

		public ButtonOnclickListener( int firstLevelPosition,int secondLevelPosition) {
			this.firstLevelPosition = firstLevelPosition;
			this.secondLevelPosition = secondLevelPosition;
		}

		@Override
		public synchronized void onClick(View v) {

			// Each button id maps to its option index, 0 to 7 for A to H. The toggle's new state
			// then picks the colour of the tapped view.
			switch (v.getId()) {
			case R.id.btn_A:
				changebtn(setButtonSelect(0), v);
				break;
			case R.id.btn_B:
				changebtn(setButtonSelect(1), v);
				break;
			case R.id.btn_C:
				changebtn(setButtonSelect(2), v);
				break;
			case R.id.btn_D:
				changebtn(setButtonSelect(3), v);
				break;
			case R.id.btn_E:
				changebtn(setButtonSelect(4), v);
				break;
			case R.id.btn_F:
				changebtn(setButtonSelect(5), v);
				break;
			case R.id.btn_G:
				changebtn(setButtonSelect(6), v);
				break;
			case R.id.btn_H:
				changebtn(setButtonSelect(7), v);
				break;
			default:
				break;
			}

		}
		
		/**
		 * Blue marks a selected option and grey an unselected one, the same colours getChildView
		 * uses when drawing.
		 */
		private void changebtn(boolean bool, View v) {
			if(bool){
				v.setBackgroundColor(0xFF5AB7F2);
			}else{
				v.setBackgroundColor(0xFFC5C5C5);
			}	
		}
		/**
		 * Toggles flag indext, then walks the first getAnswerCount flags in order and joins the
		 * getButtonResults entries of the set ones with commas. With flags set at 0 and 2 and
		 * entries A, B, C, D, the answer is "A,C". It is stored on the detail and saved through
		 * the DAO right away. The method returns the tapped option's new state.
		 */
		private boolean setButtonSelect(int indext) {
			QuestionDetail questionDetail = items.get(firstLevelPosition)
					.getQuestionDetailList().get(secondLevelPosition);
			int answerCount = questionDetail.getAnswerCount();
			String[] bs=questionDetail.getButtonResults();
			boolean[] rBs = questionDetail.getRBs();
			rBs[indext]=!rBs[indext];
			StringBuffer userans=new StringBuffer();
			for(int i=0;i<answerCount;i++){
				if(rBs[i]){
					userans.append(bs[i]).append(",");
				}
			}
			// The trailing comma is removed only when at least one option is selected. With none
			// selected, the answer is saved as an empty string.
			if(userans!=null&&!"".equals(userans)&&userans.length()>0){
				userans.deleteCharAt(userans.length()-1);
			}
			questionDetail.setUserAnswer(userans.toString());
			mQuestionDetailDao.updateQuesDetailUseAns(questionDetail);
			return rBs[indext];
		}
	}
}
