/*
 * Feeds a grid of chapter-choice cells. The items share the KnowledgeChapterBaseModel type but
 * come in several subtypes, each showing either a title or a name. One cell can be marked selected
 * through mSelectedPosition, which the caller sets and reads back, and getSelectedItem turns that
 * index into the matching item.
 */
package com.iflytek.commonlibrary.homeworkknowledge.knowledgeadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel.KnowledgeChapterBaseModel;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel.KnowledgeChapterCatalogModel;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel.KnowledgeChapterClassModel;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel.KnowledgeChapterEditionModel;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel.KnowledgeChapterGradeModel;

import java.util.List;

public class ChooseRiChangChapterGridAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	private List<KnowledgeChapterBaseModel> mList;

	/**
	 * -1 means nothing is selected; any other value is an index into mList.
	 */
	private int mSelectedPosition = -1;

	public ChooseRiChangChapterGridAdapter(Context context,
			List<KnowledgeChapterBaseModel> list)
	{
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);

		mList = list;
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public KnowledgeChapterBaseModel getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		KnowledgeChapterBaseModel item = getItem(position);
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			// The cell layout is chosen from the item's subtype only when a new view is inflated:
			// editions and catalogs get their own layouts, and every other type gets the plain
			// one.
			if (item instanceof KnowledgeChapterEditionModel)
			{
				convertView = mLayoutInflater.inflate(
						R.layout.knowledge_category_grid_item_plus,
						null);
			}
			else if (item instanceof KnowledgeChapterCatalogModel)
			{
				convertView = mLayoutInflater.inflate(
						R.layout.knowledge_category_grid_item_plus_plus,
						null);
			}
			else
			{
				convertView = mLayoutInflater.inflate(
						R.layout.knowledge_category_grid_item, null);
			}
			holder.rl_main = (RelativeLayout) convertView
					.findViewById(R.id.rl_main);
			holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			holder.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
			// The tag image starts hidden, and no code here shows it again.
			holder.iv_tag.setVisibility(View.GONE);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Class items show their title, while grade, edition and catalog items show their name.
		if (item instanceof KnowledgeChapterClassModel)
		{
			holder.tv_text
					.setText(((KnowledgeChapterClassModel) item).getTitle());
		}
		else if (item instanceof KnowledgeChapterGradeModel)
		{
			holder.tv_text
					.setText(((KnowledgeChapterGradeModel) item).getName());
		}
		else if (item instanceof KnowledgeChapterEditionModel)
		{
			holder.tv_text
					.setText(((KnowledgeChapterEditionModel) item).getName());
		}
		else if (item instanceof KnowledgeChapterCatalogModel)
		{
			holder.tv_text
					.setText(((KnowledgeChapterCatalogModel) item).getName());
		}

		// The selected cell gets blue text and the selected background; every other cell gets grey
		// text and the normal background.
		if (position == mSelectedPosition)
		{
			holder.tv_text.setTextColor(Color.parseColor("#297fdf"));
			holder.rl_main
					.setBackgroundResource(R.drawable.knowledge_category_grid_item_bg_selected);
		}
		else
		{
			holder.tv_text.setTextColor(Color.parseColor("#999999"));
			holder.rl_main
					.setBackgroundResource(R.drawable.knowledge_category_grid_item_bg_normal);
		}

		return convertView;
	}

	public int getmSelectedPosition()
	{
		return mSelectedPosition;
	}

	public void setmSelectedPosition(int mSelectedPosition)
	{
		// This only stores the index, so the grid redraws only when the caller calls
		// notifyDataSetChanged.
		this.mSelectedPosition = mSelectedPosition;
	}
	
	public KnowledgeChapterBaseModel getSelectedItem()
	{
		// With an empty list or no selection, this returns a new empty KnowledgeChapterBaseModel
		// instead of null, so callers always get an object.
		if(mList.size()!=0 && mSelectedPosition!=-1)
		{
			return mList.get(mSelectedPosition);
		}
		else
		{
			return new KnowledgeChapterBaseModel();
		}
	}

	class ViewHolder
	{
		RelativeLayout rl_main;
		ImageView iv_tag;
		TextView tv_text;
	}
}
