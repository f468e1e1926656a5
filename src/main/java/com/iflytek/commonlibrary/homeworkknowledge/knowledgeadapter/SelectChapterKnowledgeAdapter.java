/*
 * Shows a chapter and knowledge-point tree as a list. SelectChapterUtil turns the entities into
 * nodes held in mAllNodes, and the rows come from the subset it filters into mVisibleNodes. The
 * expand flags and a single selected flag live on the nodes, so each click changes node state,
 * re-filters when needed and then redraws. A registered OnTreeNodeClickListener is told about each
 * selection, with the node and its row position.
 */
package com.iflytek.commonlibrary.homeworkknowledge.knowledgeadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel.KnowledgeChapterNode;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel.KnowledgeTreeEntity;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel.SelectChapterUtil;
import com.iflytek.commonlibrary.homeworkknowledge.view.ChapterItemWidget;

import java.util.List;

/**
 * 选择章节知识点Adapter
 */
public class SelectChapterKnowledgeAdapter extends BaseAdapter
{
	private Context mContext;

	private List<KnowledgeTreeEntity> datas;
	// 所有节点
	private List<KnowledgeChapterNode> mAllNodes;
	// 可显示的节点
	private List<KnowledgeChapterNode> mVisibleNodes;
	private OnTreeNodeClickListener onTreeNodeClickListener;

	public void setOnTreeNodeClickListener(
			OnTreeNodeClickListener onTreeNodeClickListener)
	{
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	public SelectChapterKnowledgeAdapter(Context context,
			List<KnowledgeTreeEntity> datas)
	{
		mContext = context;
		this.datas = datas;
		mAllNodes = SelectChapterUtil.parse(datas);
		mVisibleNodes = SelectChapterUtil.filterVisibleNode(mAllNodes);
	}

	/**
	 * Rebuilds both node lists from the new entities and then redraws.
	 */
	public void setDatas(List<KnowledgeTreeEntity> datas)
	{
		this.datas = datas;
		mAllNodes = SelectChapterUtil.parse(datas);
		mVisibleNodes = SelectChapterUtil.filterVisibleNode(mAllNodes);
		SelectChapterKnowledgeAdapter.this.notifyDataSetChanged();
	}

	private void expandOrCollapse(int position)
	{
		KnowledgeChapterNode n = mVisibleNodes.get(position);

		if (n != null)// 排除传入参数错误异常
		{
			if (!n.isLeaf())
			{
				// Toggling a non-leaf changes which nodes pass the filter, so the visible list is
				// recomputed from all nodes before redrawing.
				n.setExpand(!n.isExpand());
				mVisibleNodes = SelectChapterUtil.filterVisibleNode(mAllNodes);
				SelectChapterKnowledgeAdapter.this.notifyDataSetChanged();// 刷新视图
			}
			else
			{
				// Clears selection on all nodes, so a hidden node keeps no earlier
				// selected flag.
				for (KnowledgeChapterNode groupNode : mAllNodes)
				{
					groupNode.setSelected(false);
				}
				// The visible list is not changed for a leaf, so positions stay valid and the
				// listener receives n itself.
				n.setSelected(true);
				SelectChapterKnowledgeAdapter.this.notifyDataSetChanged();
				if (onTreeNodeClickListener != null)
				{
					onTreeNodeClickListener.onClick(mVisibleNodes.get(position),
							position);
				}
			}
		}
	}

	@Override
	public int getCount()
	{
		return mVisibleNodes.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mVisibleNodes.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final KnowledgeChapterNode node = mVisibleNodes.get(position);
		// A new ChapterItemWidget is built for every row, and convertView is never reused.
		ChapterItemWidget itemView = new ChapterItemWidget(mContext);
		itemView.setValue(node.isLeaf(), node.isExpand(), node.isSelected(),
				node.getData().getName());
		// The indent is 30 pixels per level, so a level-3 node gets 90 pixels.
		itemView.setPadding(node.getLevel() * 30, 0, 0, 0);
		itemView.getIv_icon().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				expandOrCollapse(position);
			}
		});
		// Tapping the text selects any node, leaf or not, without expanding it; only the icon
		// toggles expansion.
		itemView.getTv_content().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				for (KnowledgeChapterNode groupNode : mAllNodes)
				{
					groupNode.setSelected(false);
				}
				node.setSelected(true);
				SelectChapterKnowledgeAdapter.this.notifyDataSetChanged();
				if(onTreeNodeClickListener != null)
				{
					onTreeNodeClickListener.onClick(mVisibleNodes.get(position),
							position);
				}
			}
		});
		return itemView;
	}

	/**
	 * 监听接口
	 */
	public interface OnTreeNodeClickListener
	{
		/**
		 * 监听方法
		 * 
		 * @param treeNode
		 * @param position
		 */
		void onClick(KnowledgeChapterNode treeNode, int position);
	}
}
