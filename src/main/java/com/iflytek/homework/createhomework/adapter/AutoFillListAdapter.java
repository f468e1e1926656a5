/*
 * Lists the blanks of auto-filled questions for editing: consecutive items running from one marked
 * isFirst to one marked isLast form one question, whose number shows on the first item and whose
 * add and remove controls show on the last. Each row edits the shared list directly: the number
 * and score dialogs write back into the item, and the add and remove buttons insert or delete
 * items and then call notifyDataSetChanged, so every row is rebuilt with fresh positions. The two
 * flags passed to the constructor decide whether the number and the score can be changed.
 */
package com.iflytek.homework.createhomework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.common_ui.TitleDialog;
import com.iflytek.commonlibrary.models.SmallQuestionAbstract;
import com.iflytek.commonlibrary.question.impl.AutoFillSmallQuestion;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.utils.CommonUtilsEx;

import java.util.ArrayList;
import java.util.List;

public class AutoFillListAdapter extends BaseAdapter {


/**
 * Replaced by the constructor's list, so edits made here change the caller's list; getItem
 * requires every element to be an AutoFillSmallQuestion.
 */
private List<SmallQuestionAbstract> list=new ArrayList<SmallQuestionAbstract>();
private Context context;
private LayoutInflater layoutInflater;

private boolean isSorderCanEdit;
private boolean isAllCanEdit;
	
	public AutoFillListAdapter(Context context, List<SmallQuestionAbstract> list,boolean isSorderCanEdit,boolean isAllCanEdit) {
		super();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.isSorderCanEdit = isSorderCanEdit;
		this.isAllCanEdit = isAllCanEdit;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AutoFillSmallQuestion getItem(int position) {
		return (AutoFillSmallQuestion) list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so each row's
		// visibility, listeners and text are set from scratch.
		ViewHolder vHolder = new ViewHolder();
		convertView = layoutInflater.inflate(R.layout.wrapper_auto_fill_item, null);
		vHolder.content_layout = (RelativeLayout) convertView.findViewById(R.id.content_layout);
		vHolder.control_layout = (LinearLayout) convertView.findViewById(R.id.control_layout);
		vHolder.score_layout = (LinearLayout) convertView.findViewById(R.id.score_layout);
		vHolder.sorder = (TextView) convertView.findViewById(R.id.sorder);
		vHolder.content = (LinearLayout) convertView.findViewById(R.id.content);
		vHolder.sub = (ImageView) convertView.findViewById(R.id.sub);
		vHolder.add = (ImageView) convertView.findViewById(R.id.add);
		vHolder.score = (TextView) convertView.findViewById(R.id.score);
		// The score is shown through String.valueOf of a float, for example 2.5f as "2.5" and 3f
		// as "3.0"; the score click handler below relies on that dot.
		vHolder.score.setText(String.valueOf(this.getItem(position).getScore()));
		vHolder.not_do = (ImageView) convertView.findViewById(R.id.not_do);

		if (this.getItem(position).isFirst()) {
			vHolder.sorder.setVisibility(View.VISIBLE);
			vHolder.sorder.setText(this.getItem(position).getQueSort());
		} else {
			vHolder.sorder.setVisibility(View.INVISIBLE);
		}
		if (this.getItem(position).isLast()) {
			vHolder.control_layout.setVisibility(View.VISIBLE);
		} else {
			vHolder.control_layout.setVisibility(View.INVISIBLE);
		}
		if (!isSorderCanEdit) {
			vHolder.sorder.setEnabled(false);
			vHolder.sorder.setBackgroundColor(0);
		}
		// Items with isAble 0 get the not_do overlay on top and an unselected number, which also
		// stops the number from being editable below.
		if(this.getItem(position).getIsAble() == 0){
			vHolder.not_do.bringToFront();
			vHolder.not_do.setBackgroundResource(R.color.que_sort_color_bg);
			vHolder.sorder.setSelected(false);
		}else{
			vHolder.sorder.setSelected(true);
		}
		// The number opens a TitleDialog only for able items; the new text goes into both the
		// TextView and the item's queSort.
		if(vHolder.sorder.isSelected() && this.getItem(position).getIsAble() != 0){
			
			vHolder.sorder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View arg0) {
					final TitleDialog titleDialog = new TitleDialog(context);
					titleDialog.createDialog();
					titleDialog.setTitle(((TextView)arg0).getText().toString());
					titleDialog.setTitleChangeClickListener(new TitleDialog.TitleChangeClickListener() {
						
						@Override
						public void titleChange(String newTitle) {
							((TextView)arg0).setText(newTitle);
							list.get(position).setQueSort(newTitle);
						}
					});
					titleDialog.show();
				}
			});
		}else{
			vHolder.sorder.setOnClickListener(null);
		}

		vHolder.score.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View arg0) {
				String srting = ((TextView)arg0).getText().toString();
				// Splits "2.5" into 2 and 5 and passes them, with a limit of 100, to
				// CommonUtilsEx.clickScore; the chosen value is parsed back into a float.
				String[] strings = srting.split("\\.");// 分割
				int zhengshu = StringUtils.parseInt(strings[0]);
				int fenshu = StringUtils.parseInt(strings[1]);
				CommonUtilsEx.clickScore(context, zhengshu, fenshu, 100, new CommonUtilsEx.NumberChangeListenner() {
					
					@Override
					public void numberChanger(String num) {
						((TextView)arg0).setText(num);
						list.get(position).setScore(Float.parseFloat(num));
					}
				});
			}
		});
		// Must come after setOnClickListener, because setting a listener makes the view clickable;
		// this turns clicks off again when isAllCanEdit is false.
		vHolder.score.setClickable(isAllCanEdit);
		
		
		vHolder.sub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first item of a question is never removed. Removing the last item hands
				// isLast to the one before it: for first, middle and last at positions 0 to 2,
				// removing 2 makes 1 the last.
				if (!getItem(position).isFirst()) {
					if(getItem(position).isLast()){
						list.get(position - 1).setLast(true);
					}
					list.remove(position);
					notifyDataSetChanged();
				}
			}
		});
		vHolder.add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The new blank copies score, index and isAble from the tapped item and is
				// inserted right after it; if the tapped item was last, the new one takes over
				// isLast, so the controls move to it.
				AutoFillSmallQuestion model = new AutoFillSmallQuestion();
				model.setFirst(false);
				model.setLast(false);
				model.setScore(getItem(position).getScore());
				model.setIndex(getItem(position).getIndex());
				model.setIsAble(getItem(position).getIsAble());
				model.setIndex(getItem(position).getIndex());
				if (getItem(position).isLast()) {
					getItem(position).setLast(false);
					model.setLast(true);
				}
				list.add(position + 1, model);
				notifyDataSetChanged();
			}
		});
	
	
		
		return convertView;
	}
	
	class ViewHolder{
		RelativeLayout content_layout;
		TextView sorder;
		ImageView add;
		ImageView sub;
		LinearLayout score_layout;
		LinearLayout content;
		LinearLayout control_layout;
		ImageView not_do;
		TextView score;
	}

}
