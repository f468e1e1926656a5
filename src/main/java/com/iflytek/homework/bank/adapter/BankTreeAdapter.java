/*
 * Shows a tree of models as a flat, indented list, keeping every node in originalList and only the
 * rows now shown in list. The constructor and refresh() rebuild list from the nodes whose visible
 * flag is set. Tapping the head of a parent row expands or collapses it in place by changing
 * visible and expanded flags and rebuilding list. Tapping the head of a leaf, or the body of any
 * row, opens the question list screen with that node's code and name. In knowledge mode nodes are
 * matched by code alone; otherwise both code and name must match.
 */
package com.iflytek.homework.bank.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.bank.create.BankMainShell;
import com.iflytek.homework.bank.create.BankQuestionListShell;
import com.iflytek.homework.bank.model.BankTreeModel;

import java.util.ArrayList;
import java.util.List;

public class BankTreeAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater layoutInflater;
	
	/**
	 * Replaced in the constructor by the caller's own list object, so flag changes made here also
	 * show in the caller's models and carry over into refresh().
	 */
	private List<BankTreeModel> originalList = new ArrayList<>();
	/**
	 * The shown rows, in originalList order; getCount, getItem and getView all index into this
	 * list.
	 */
	private List<BankTreeModel> list = new ArrayList<>();
	
	/**
	 * Chooses the matching rule used for expand and collapse, and whether the code is sent under
	 * the "knowledge" or the "catalog" extra.
	 */
	private boolean isKnowledge = false;

	public BankTreeAdapter(Context context, List<BankTreeModel> list, boolean isKnowledge) {
		super();
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.originalList = list;
		this.isKnowledge = isKnowledge;
		filterData();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BankTreeModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.bank_tree_item, null);
			holder.head = (LinearLayout) convertView.findViewById(R.id.head);
			holder.body = (LinearLayout) convertView.findViewById(R.id.body);
			holder.blank = convertView.findViewById(R.id.blank);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.blank.getLayoutParams();
		// Indents each row by its depth, at 60 px per level; for example, level 2 gives a 120 px
		// left margin.
		lp.setMargins(list.get(position).getLevel() * 60, 0, 0, 0);
		holder.blank.setLayoutParams(lp);
		
		// An expanded parent gets the close icon, a collapsed parent gets the expand icon, and a
		// leaf gets the node icon.
		if (list.get(position).isHasChild() && list.get(position).isExpanded()) {
			holder.img.setBackgroundResource(R.drawable.bank_tree_close);
		} else if (list.get(position).isHasChild()) {
			holder.img.setBackgroundResource(R.drawable.bank_tree_expand);
		} else {
			holder.img.setBackgroundResource(R.drawable.bank_tree_node);
		}
		holder.name.setText(list.get(position).getName());
		// Listeners are set again on every bind because a recycled row may have shown a different
		// position; each one captures the final position for this bind.
		holder.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.get(position).isHasChild() && list.get(position).isExpanded()) {
					unExpand(list.get(position).getCode(), list.get(position).getName());
				} else if (list.get(position).isHasChild() && !list.get(position).isExpanded()) {
					doExpand(list.get(position).getCode(), list.get(position).getName());
				} else {
					// The cast requires the adapter's context to be a BankMainShell; any other
					// context throws ClassCastException here.
					Intent intent = new Intent((BankMainShell)context, BankQuestionListShell.class);
					if (isKnowledge) {
						intent.putExtra("knowledge", list.get(position).getCode());
					} else {
						intent.putExtra("catalog", list.get(position).getCode());
					}
					intent.putExtra("title", list.get(position).getName());
					context.startActivity(intent);
				}
			}
		});
		
		holder.body.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent((BankMainShell)context, BankQuestionListShell.class);
				if (isKnowledge) {
					intent.putExtra("knowledge", list.get(position).getCode());
				} else {
					intent.putExtra("catalog", list.get(position).getCode());
				}
				intent.putExtra("title", list.get(position).getName());
				context.startActivity(intent);
			}
		});

		return convertView;
	}
	
	/**
	 * Rebuilds list from originalList in its order. The tapped node is marked expanded, its direct
	 * children are made visible and collapsed, and every other node already flagged visible is
	 * kept. Deeper descendants appear only if their own visible flag is still set.
	 */
	private void doExpand(String code, String name) {
		list.clear();
		for (BankTreeModel model : originalList) {
			if (!isKnowledge) {
				if (model.getCode().equals(code) && model.getName().equals(name)) {
					model.setExpanded(true);
					list.add(model);
				} else if (model.getParentCode().equals(code) && model.getParentName().equals(name)) {
					model.setVisible(true);
					model.setExpanded(false);
					list.add(model);
				} else if (model.isVisible()) {
					list.add(model);
				}
			} else {
				if (model.getCode().equals(code)) {
					model.setExpanded(true);
					list.add(model);
				} else if (model.getParentCode().equals(code)) {
					model.setVisible(true);
					model.setExpanded(false);
					list.add(model);
				} else if (model.isVisible()) {
					list.add(model);
				}
			}
			
		}
		// Tells the list view to drop its current rows and redraw from the rebuilt list.
		notifyDataSetInvalidated();
	}
	
	/**
	 * Walks the shown rows and finds the tapped node, whose level becomes tempLevel. Each later
	 * row that is deeper is hidden, collapsed and removed. The first row at the same or a
	 * shallower level resets tempLevel to the 999 sentinel, so node levels are expected to stay
	 * below 999. Example: rows A(0), B(1), C(2), D(1), collapse B: A resets, B sets tempLevel 1, C
	 * is removed, D resets, leaving A, B, D.
	 */
	private void unExpand(String code, String name) {
		int tempLevel = 999;
		int i = 0;
		// the index only advances when no item was removed
		while (i < list.size()) {
			if (list.get(i).getCode().equals(code) && list.get(i).getName().equals(name) && !isKnowledge) {
				tempLevel = list.get(i).getLevel();
				list.get(i).setExpanded(false);
				i++;
			} else if (list.get(i).getCode().equals(code)  && isKnowledge) {
				tempLevel = list.get(i).getLevel();
				list.get(i).setExpanded(false);
				i++;
			} else if (list.get(i).getLevel() > tempLevel) {
				list.get(i).setVisible(false);
				list.get(i).setExpanded(false);
				list.remove(list.get(i));
			} else if (list.get(i).getLevel() <= tempLevel) {
				tempLevel = 999;
				i++;
			}
		}
		notifyDataSetInvalidated();
	}
	
	/**
	 * Does not notify the view. The constructor calls it before any view exists, and refresh()
	 * adds the notify.
	 */
	private void filterData() {
		list.clear();
		for (BankTreeModel model : originalList) {
			if (model.isVisible()) {
				list.add(model);
			}
		}
	}
	
	/**
	 * Call this after changing the contents or visible flags of the list passed in, so the shown
	 * rows match them again.
	 */
	public void refresh() {
		filterData();
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		LinearLayout head;
		View blank;
		ImageView img;
		TextView name;
		TextView num;
		LinearLayout body;
	}
}
