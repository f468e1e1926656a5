/*
 * Shows a catalog tree as a flat, indented list in which tapping a parent row expands or collapses
 * it and tapping a leaf opens a question list for that node. originalList holds every node, in the
 * order the caller built it. list holds only the rows currently drawn, and getCount, getItem and
 * getView read from it. filterData and doExpand rebuild list from originalList using each node's
 * visible flag, while unExpand trims list in place. Nodes are matched by id and title together,
 * and unExpand relies on a node's descendants following it directly in list.
 */
package com.iflytek.commonlibrary.electronic;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录树适配器
 */
public class ElectronicTreeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * The constructor replaces this default with the caller's list, so the visible and expanded
	 * flags set here change the caller's model objects.
	 */
	private List<ElectronicTreeModel> originalList = new ArrayList<ElectronicTreeModel>();
	/**
	 * Rows currently drawn; each one is also an element of originalList.
	 */
	private List<ElectronicTreeModel> list = new ArrayList<ElectronicTreeModel>();

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		LinearLayout head;
		LinearLayout body;
		View blank;
		ImageView img;
		TextView name;
        TextView num;
	}

    public ElectronicTreeAdapter(Context context, List<ElectronicTreeModel> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        originalList = list;
        // No notify call is needed because the adapter is not yet attached to a list view.
        filterData();
    }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ElectronicTreeModel getItem(int position) {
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
			convertView = layoutInflater.inflate(R.layout.electronic_tree_item, null);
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
		// Indents 60 pixels per level: a level-1 row gets 60 and a level-3 row gets 180.
		lp.setMargins(list.get(position).getLevel() * 60, 0, 0, 0);
		holder.blank.setLayoutParams(lp);

		// An expanded parent shows tree_close, a collapsed parent shows tree_expand, and a leaf
		// shows tree_node.
		if (list.get(position).isHasChild() && list.get(position).isExpanded()) {
			holder.img.setBackgroundResource(R.drawable.tree_close);
		} else if (list.get(position).isHasChild()) {
			holder.img.setBackgroundResource(R.drawable.tree_expand);
		} else {
			holder.img.setBackgroundResource(R.drawable.tree_node);
		}
		holder.name.setText(list.get(position).getTitle());

		// Listeners are set again on every bind so a recycled row acts on its current position.
		holder.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.get(position).isHasChild() && list.get(position).isExpanded()) {
					unExpand(list.get(position).getId(), list.get(position).getTitle());
				} else if (list.get(position).isHasChild() && !list.get(position).isExpanded()) {
					doExpand(list.get(position).getId(), list.get(position).getTitle());
				} else {
                    // A leaf opens an activity in another package, named explicitly, passing the
                    // node id as "cataid" plus its title; context must be an Activity for this
                    // cast, and request code 1001 is the one the shell's onActivityResult checks.
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.iflytek.homework",
                            "com.iflytek.homework.electronic.create.ElectronicQuestionListShell"));
                    intent.putExtra("cataid", list.get(position).getId());
                    intent.putExtra("title", list.get(position).getTitle());
                    ((Activity)context).startActivityForResult(intent, 1001);
				}
			}
		});

		// The body repeats the head's behaviour so that a tap anywhere on the row does the same
		// thing.
		holder.body.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.get(position).isHasChild() && list.get(position).isExpanded()) {
					unExpand(list.get(position).getId(), list.get(position).getTitle());
				} else if (list.get(position).isHasChild() && !list.get(position).isExpanded()) {
					doExpand(list.get(position).getId(), list.get(position).getTitle());
				} else {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.iflytek.homework",
                            "com.iflytek.homework.electronic.create.ElectronicQuestionListShell"));
                    intent.putExtra("cataid", list.get(position).getId());
                    intent.putExtra("title", list.get(position).getTitle());
                    ((Activity)context).startActivityForResult(intent, 1001);
				}
			}
		});

		return convertView;
	}

	/**
	 * Rebuilds list from originalList. The tapped node is marked expanded, its direct children
	 * (same parentId and parentTitle) are made visible and collapsed, and any other node stays
	 * only if it was already visible. Because originalList order is kept, the children land right
	 * after their parent: expanding A in A, A1, A2, B shows A, A1, A2, B.
	 */
	private void doExpand(String id, String title) {
		list.clear();
		for (ElectronicTreeModel node : originalList) {
			if (node.getId().equals(id) && node.getTitle().equals(title)) {
				node.setExpanded(true);
				list.add(node);
			} else if (node.getParentId().equals(id) && node.getParentTitle().equals(title)) {
				node.setVisible(true);
				node.setExpanded(false);
				list.add(node);
			} else {
				if (node.isVisible()) {
					list.add(node);
				}
			}
		}
		// Tells the list view the old rows are invalid so it redraws from the rebuilt list.
		notifyDataSetInvalidated();
	}

	/**
	 * Walks list once. Finding the tapped row sets tempLevel to that row's level. Each following
	 * row that is deeper gets hidden, collapsed and removed. The first row at the same or a
	 * shallower level resets tempLevel. Example: with rows A(1), A1(2), A1a(3), B(1), collapsing A
	 * removes A1 and A1a, and B resets tempLevel.
	 */
	private void unExpand(String id, String title) {
		// Sentinel: until the tapped row is met, no row with a level up to 999 counts as deeper.
		int tempLevel = 999;
		int i = 0;
		// the index only advances when no element was removed at it
		while (i < list.size()) {
			if (list.get(i).getId().equals(id) && list.get(i).getTitle().equals(title)) {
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
     * Keeps only visible nodes, in their original order.
     */
    private void filterData() {
        list.clear();
        for (ElectronicTreeModel node : originalList) {
            if (node.isVisible()) {
                list.add(node);
            }
        }
    }

    /**
     * Recomputes the drawn rows from the current visible flags after the caller changes the shared
     * nodes.
     */
    public void refresh() {
        filterData();
        notifyDataSetChanged();
    }
}
