/*
 * Shows a tree of KnowledgeTreeModel items as a flat, indented list, keeping the whole input in
 * mOriginalList and the rows on screen in mList. Rows come from each item's visible flag.
 * Expanding rebuilds mList from the full list in its order, while collapsing prunes rows from
 * mList in place. Nodes are matched by code and name together, both for expand and collapse and
 * for the single selected row, which callers read through getmSelectedModel. Clicking a row head
 * toggles a node that has children or selects a leaf, and clicking the body always selects.
 */
package com.iflytek.commonlibrary.homeworkknowledge.knowledgeadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel.KnowledgeTreeModel;

import java.util.ArrayList;
import java.util.List;

public class ChapterRiChangTreeAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	// 原始数据
	private List<KnowledgeTreeModel> mOriginalList = new ArrayList<KnowledgeTreeModel>();
	// 过滤好的数据
	private List<KnowledgeTreeModel> mList = new ArrayList<KnowledgeTreeModel>();

	private KnowledgeTreeModel mSelectedModel;

	public ChapterRiChangTreeAdapter(Context context,
									 List<KnowledgeTreeModel> list)
	{
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		// Keeps the caller's list reference, so the visible and expanded flags set by expand and
		// collapse land on the caller's items, and refresh re-reads those flags.
		mOriginalList = list;

		filterData();
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public KnowledgeTreeModel getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.knowledge_tree_item, null);
			holder.ll_head = (LinearLayout) convertView
					.findViewById(R.id.ll_head);
			holder.ll_body = (LinearLayout) convertView
					.findViewById(R.id.ll_body);
			holder.v_blank = convertView.findViewById(R.id.v_blank);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.iv_select = (ImageView) convertView
					.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置空白布局
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.v_blank
				.getLayoutParams();
		// The blank spacer is indented 60 pixels per level, so a level-2 item gets a 120 pixel
		// left margin.
		lp.setMargins(mList.get(position).getLevel() * 60, 0, 0, 0);
		holder.v_blank.setLayoutParams(lp);

		// 设置img
		if (mList.get(position).isHasChild()
				&& mList.get(position).isExpanded())
		{
			holder.iv_img
					.setBackgroundResource(R.drawable.knowlege_tree_close);
		}
		else if (mList.get(position).isHasChild())
		{
			holder.iv_img
					.setBackgroundResource(R.drawable.knowlege_tree_expand);
		}
		else
		{
			holder.iv_img.setBackgroundResource(R.drawable.knowlege_tree_node);
		}

		// 设置标题
		holder.tv_title.setText(mList.get(position).getName());

		// 设置是否选中
		if (mSelectedModel != null
				&& mSelectedModel.getCode().equals(
						getItem(position).getCode())
				&& mSelectedModel.getName().equals(
						getItem(position).getName()))
		{
			// Matching is by code and name rather than by object, so any item with the same pair
			// as the selected one shows the mark.
			holder.iv_select.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.iv_select.setVisibility(View.GONE);
		}

		// 监听head事件
		holder.ll_head.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The item is looked up at click time by the position captured when the row was
				// bound, and each rebind replaces these listeners.
				if (mList.get(position).isHasChild()
						&& mList.get(position).isExpanded())
				{
					unExpand(mList.get(position).getCode(),
							mList.get(position).getName());
				}
				else if (mList.get(position).isHasChild()
						&& !mList.get(position).isExpanded())
				{
					doExpand(mList.get(position).getCode(),
							mList.get(position).getName());
				}
				else
				{
					mSelectedModel = getItem(position);
					notifyDataSetChanged();
				}
			}
		});
		holder.ll_body.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mSelectedModel = getItem(position);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * 执行展开
	 * 
	 * @param code
	 * @param name
	 */
	private void doExpand(String code, String name)
	{
		// 先清空已经显示出来的节点
		mList.clear();

		// Walking the full list in order keeps mList in the original tree order. The clicked node
		// is flagged expanded, its direct children (matched by parent code and name) become
		// visible and collapsed, and every other item keeps its earlier visibility.
		for (KnowledgeTreeModel item : mOriginalList)
		{
			// 设置展开节点
			if (item.getCode().equals(code) && item.getName().equals(name))
			{
				item.setExpanded(true);
				mList.add(item);
			}
			else if (item.getParentCode().equals(code)
					&& item.getParentName().equals(name))
			{
				// 设置子节点
				item.setVisible(true);
				item.setExpanded(false);
				mList.add(item);
			}
			else
			{
				// 其他节点
				if (item.isVisible())
				{
					mList.add(item);
				}
			}
		}

		notifyDataSetInvalidated();
	}

	/**
	 * 执行关闭
	 * 
	 * @param code
	 * @param name
	 */
	private void unExpand(String code, String name)
	{
		// 999 means no collapse is in progress. The clicked node sets it to its own level, then
		// each following deeper row is hidden and removed until a row at the same or a shallower
		// level resets it. For example, with rows A0, B1, C2, D1 and B collapsed, tempLevel
		// becomes 1, C is removed, and D (level 1) resets the marker.
		int tempLevel = 999;
		int i = 0;
		while (i < mList.size())
		{
			if (mList.get(i).getCode().equals(code)
					&& mList.get(i).getName().equals(name))
			{
				tempLevel = mList.get(i).getLevel();
				mList.get(i).setExpanded(false);
				i++;
			}
			else if (mList.get(i).getLevel() > tempLevel)
			{
				mList.get(i).setVisible(false);
				mList.get(i).setExpanded(false);
				// No i++ here, because removing the row shifts the next one into index i.
				mList.remove(mList.get(i));
			}
			else if (mList.get(i).getLevel() <= tempLevel)
			{
				tempLevel = 999;
				i++;
			}
		}

		notifyDataSetInvalidated();
	}

	/**
	 * 过滤数据
	 */
	private void filterData()
	{
		// Rebuilds mList from scratch with only the items flagged visible.
		mList.clear();
		for (KnowledgeTreeModel item : mOriginalList)
		{
			// 只添加可见节点
			if (item.isVisible())
			{
				mList.add(item);
			}
		}
	}

	/**
	 * 刷新数据
	 */
	public void refresh()
	{
		filterData();
		notifyDataSetChanged();
	}

	public KnowledgeTreeModel getmSelectedModel()
	{
		return mSelectedModel;
	}

	class ViewHolder
	{
		LinearLayout ll_head;
		LinearLayout ll_body;
		View v_blank;
		ImageView iv_img;
		TextView tv_title;
		ImageView iv_select;
	}
}
