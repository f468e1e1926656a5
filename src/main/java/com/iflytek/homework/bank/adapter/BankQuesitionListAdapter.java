/*
 * Binds a list of question models to list rows: each row shows a number and section name, an
 * optional ascription, a difficulty rating, the question content, an optional picture grid and an
 * add/select toggle icon. The context given to the constructor is cast to BankQuestionBaseShell on
 * every bind, so it must be that type. The icon state comes from the static
 * BankQuestionBaseShell.isSelected lookup by question id. Taps are passed to an ActionListener:
 * the icon reports the id, the model and the new selected state, and the row body reports the
 * position.
 */
package com.iflytek.homework.bank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.iflytek.commonlibrary.bank.adapter.BankPicGridAdapter;
import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.commonlibrary.views.html.HtmlTextView;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.create.BankQuestionBaseShell;

import java.util.ArrayList;
import java.util.List;

public class BankQuesitionListAdapter extends BaseAdapter {

	/**
	 * The adapter stores no selection of its own; it only flips the icon and reports through
	 * onSelectItem.
	 */
	public interface ActionListener {
		public void onSelectItem(String sectionId,BankQuestionModel bankSection,boolean select);	
		void onItemClick(int position);
	}

	private Context context;
	private LayoutInflater layoutInflater;
	private List<BankQuestionModel> list = new ArrayList<BankQuestionModel>();
	private ActionListener actionListener;

	public BankQuesitionListAdapter(Context context,
			List<BankQuestionModel> list, ActionListener actionListener) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		// The caller's list replaces the empty default; a null list would make getCount throw.
		this.list = list;
		this.actionListener = actionListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BankQuestionModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its child views are cached in a holder kept as the view's
		// tag; recycled rows reuse that holder instead of looking the views up again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.bank_question_list_item, null);
			holder.main = (LinearLayout) convertView.findViewById(R.id.main);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.arranged = (TextView) convertView
					.findViewById(R.id.arranged);
			holder.add = (ImageView) convertView.findViewById(R.id.add);
			holder.ascription = (TextView) convertView
					.findViewById(R.id.ascription);
			holder.ascription_layout = (LinearLayout) convertView
					.findViewById(R.id.ascription_layout);
			holder.ratting = (RatingBar) convertView.findViewById(R.id.ratting);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.correct = (TextView) convertView.findViewById(R.id.correct);
			holder.content = (HtmlTextView) convertView
					.findViewById(R.id.content);
			holder.pic_grid = (GridView) convertView
					.findViewById(R.id.pic_grid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Numbering starts at 1, so position 0 with section name "Unit" shows "1.Unit".
		holder.title.setText(String.valueOf(position+1) + "."
				+ list.get(position).getSectionName());
		// Both branches set visibility, because a recycled row may still carry the state of an
		// earlier item.
		if (list.get(position).getAscription() == null
				|| list.get(position).getAscription().length() == 0) {
			holder.ascription_layout.setVisibility(View.GONE);
		} else {
			holder.ascription.setText(list.get(position).getAscription());
			holder.ascription_layout.setVisibility(View.VISIBLE);
		}
		// The shown rating is 6 minus the difficulty, so difficulty 1 gives 5 stars and 5 gives 1;
		// a null or non-numeric difficulty throws and falls back to 0 stars.
		try {
			holder.ratting.setRating(6 - Integer.valueOf(list.get(position)
					.getDifficulty()));
		} catch (Exception e) {
			holder.ratting.setRating(0);
		}
		holder.content.setHtmlText(list.get(position).getContent());
		
		BankQuestionBaseShell context = (BankQuestionBaseShell) this.context;
		if(BankQuestionBaseShell.isSelected(list.get(position).getId())){
			holder.add.setImageResource(R.drawable.bank_question_list_select);
		}else{
			holder.add.setImageResource(R.drawable.bank_question_list_add);
		}
		
		// The listener is attached again on each bind, so it captures this row's current position.
		// The selection is checked at click time, and the icon is flipped before the opposite
		// state is reported.
		holder.add.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BankQuestionBaseShell context = (BankQuestionBaseShell) BankQuesitionListAdapter.this.context;
				if(BankQuestionBaseShell.isSelected(list.get(position).getId())){
					((ImageView)v).setImageResource(R.drawable.bank_question_list_add);
					actionListener.onSelectItem(list.get(position).getId(), list.get(position), false);
				}else{
					((ImageView)v).setImageResource(R.drawable.bank_question_list_select);
					actionListener.onSelectItem(list.get(position).getId(), list.get(position), true);
				}
			}
		});
		
		
		holder.main.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actionListener.onItemClick(position);
			}
		});
		
		// Each bind with attachments builds a new grid adapter, and it clears the content text.
		if (getItem(position).getContentAttachs().size() > 0) {
			holder.pic_grid.setVisibility(View.VISIBLE);
			BankPicGridAdapter mAdapter = new BankPicGridAdapter(context);
			mAdapter.setData(getItem(position).getContentAttachs());
			holder.pic_grid.setAdapter(mAdapter);
			holder.content.setText("");
		}else{
			holder.pic_grid.setVisibility(View.GONE);
		}
		// A non-empty question content replaces the HTML content and the cleared text set above;
		// getQuesContent must not return null.
		if (getItem(position).getQuesContent().length()>0) {
			holder.content.setText(getItem(position).getQuesContent());
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout main;
		TextView title;
		TextView arranged;
		ImageView add;
		TextView ascription;
		LinearLayout ascription_layout;
		RatingBar ratting;
		TextView num;
		TextView correct;
		HtmlTextView content;
		GridView pic_grid;
	}

}
