/*
 * Binds the bookshelf grid. Position 0 is always drawn as an "add" tile, and every other position
 * shows a book cover, a title and a delete badge; because getCount returns list.size(), the
 * caller's list must reserve index 0 for the add tile. Two view types keep recycled views matched
 * to their layouts. isEditModel switches behaviour: in edit mode the add tile and cover taps do
 * nothing and the delete badges show. Outside edit mode the add tile calls onAdd, a long press
 * calls onLongClick and a tap calls onOpen. These callbacks, with positions where used, go to the
 * GridItemClickListener.
 */
package com.iflytek.commonlibrary.electronic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 课件列表适配器
 */
public class ShelfAdapter extends BaseAdapter {
    /**
     * View type ids; they must stay below the getViewTypeCount value of 2.
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_NORMAL = 1;
    private Context context;
	private LayoutInflater layoutInflater;
	private List<ElectronicModel> list;
    private ElectronicShelfShell.GridItemClickListener gridItemClickListener;
    /**
     * Read at bind time for badges and listeners, and at click time for cover taps.
     */
    private boolean isEditModel = false;

    public ShelfAdapter(Context context, List<ElectronicModel> list, ElectronicShelfShell.GridItemClickListener gridItemClickListener) {
        this.context = context;
        this.list = list;
        this.gridItemClickListener = gridItemClickListener;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first cell is the add tile, whatever list holds at index 0.
        return position == 0 ? TYPE_ADD : TYPE_NORMAL;
    }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ElectronicModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null ;
        ViewHolderAdd holderAdd = null ;
        // Since each position maps to a fixed type, a recycled convertView always carries the
        // matching holder, so the tag casts below hold.
        if(convertView == null) {
            if(getItemViewType(position) == TYPE_ADD) {
                holderAdd = new ViewHolderAdd() ;
                convertView = layoutInflater.inflate(R.layout.electronic_shelf_grid_item_add, null);
                holderAdd.image = (ImageView)convertView.findViewById(R.id.image);
                convertView.setTag(holderAdd) ;
            } else if(getItemViewType(position) == TYPE_NORMAL) {
                holder = new ViewHolder() ;
                convertView = layoutInflater.inflate(R.layout.electronic_shelf_grid_item, null);
                holder.electronic = (RelativeLayout)convertView.findViewById(R.id.electronic);
                holder.image = (ImageView)convertView.findViewById(R.id.image);
                holder.text = (TextView)convertView.findViewById(R.id.text);
                holder.delete = (ImageView)convertView.findViewById(R.id.delete);
                convertView.setTag(holder);
            }
        } else {
            if(getItemViewType(position) == TYPE_ADD) {
                holderAdd = (ViewHolderAdd) convertView.getTag();
            } else if(getItemViewType(position) == TYPE_NORMAL) {
                holder = (ViewHolder) convertView.getTag();
            }
        }

        if(getItemViewType(position) == TYPE_ADD) {
            // 添加
            if (!isEditModel) {
                holderAdd.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gridItemClickListener.onAdd();
                    }
                });
            } else {
                holderAdd.image.setOnClickListener(null);
            }
        } else if(getItemViewType(position) == TYPE_NORMAL) {
            // 加载图片
            if (isEditModel) {
                holder.delete.setVisibility(View.VISIBLE);
                // Replaces any earlier listener with one that does nothing; returning false leaves
                // the event unconsumed.
                holder.image.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return false;
                    }
                });

            } else {
                holder.delete.setVisibility(View.GONE);
                holder.image.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        gridItemClickListener.onLongClick();
                        return false;
                    }
                });
            }

            // A null or empty URL shows a transparent color, so a recycled cell does not keep the
            // previous cover.
            if (list.get(position).getPageUrl() != null && list.get(position).getPageUrl().length() != 0 ) {
                ImageLoader.getInstance().displayImage(list.get(position).getPageUrl(), holder.image, CommonLibraryApplication.getDisplayElectronicOption());
            } else {
                holder.image.setImageResource(R.color.transparent);
            }
            holder.text.setText(list.get(position).getTitle());
            // The mode is checked when the tap happens, so a mode change blocks opening even
            // before the cell is rebound.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isEditModel) {
                        gridItemClickListener.onOpen(position);
                    }
                }
            });
            // Always set, but it can only be tapped while the badge is visible, which is only in
            // edit mode.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gridItemClickListener.onDelete(position);
                }
            });
        }

        return convertView ;
    }

    @Override
    public int getViewTypeCount() {
        return 2 ;
    }

    public boolean isEditModel() {
        return isEditModel;
    }

    /**
     * Only stores the flag; cells pick it up the next time they are bound.
     */
    public void setEditModel(boolean isEditModel) {
        this.isEditModel = isEditModel;
    }

    class ViewHolder {
        private RelativeLayout electronic;
        private ImageView image;
        private TextView text;
        private ImageView delete;
    }

    class ViewHolderAdd {
        private ImageView image;
    }
}
