/*
 * Builds a header with two grids of question items, "good" and "collected", from the lists passed
 * to the constructor. After the layout is inflated, each non-empty list gets its own ItemsAdapter.
 * When a list has more items than fit in two rows (the column count from getColumCount times two),
 * the grid first shows only that leading sublist and reveals its toggle image. Tapping the image
 * swaps the adapter between the full list and the sublist, tracked by mIsGoodGvOpen or
 * mIsCollectGvOpen. Tapping a grid item records an analytics event and passes the tapped position
 * to the ClickToWorkDetailListener. That listener must be set before any item is tapped, because
 * both item handlers call it directly.
 */
package com.iflytek.homework.module.analysis.no_voice_work_analysis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.module.analysis.no_voice_work_analysis.model.GdSourseItem;
import com.iflytek.nimsdk.util.ScreenUtil;

import java.util.List;

/**
 * 掌握情况的item头布局
 */
public class MasterySituationHeadView extends LinearLayout implements View.OnClickListener {
    private List<GdSourseItem> mSubGdSourseItems;  //优秀题目的列表
    private List<GdSourseItem> mSubColSourseItems; //收藏题目的列表
    private GridView mGoodItemsGv, mCollectItemsGv;
    private ItemsAdapter mGoodAdapter, mCollectAdapter;
    private ImageView mGoodOptImg, mCollectOptImg;
    private TextView mGoodItemsNoData, mCollectItemsNoData, mGoodItemTitle, mCollectItemTitle;
    private int mIsGoodGvOpen = 0, mIsCollectGvOpen = 0; //0下表示的是网格折叠  1表示的是网格展开
    private List<GdSourseItem> mGoodItemList, mCollectItemList;
    private ClickToWorkDetailListener mToWorkDetailListener;

    /**
     * Inflating with this as root attaches the layout's children to this LinearLayout, so initView
     * can then find them with findViewById.
     */
    public MasterySituationHeadView(Context context, List<GdSourseItem> goodItems, List<GdSourseItem> collectItems) {
        super(context);
        mGoodItemList = goodItems;
        mCollectItemList = collectItems;
        LayoutInflater.from(context).inflate(R.layout.mastery_situation_head_view, this);
        initView();
    }

    /**
     * Every view must be looked up before initGoodItmsGv and initCollectItemsGv run, because those
     * methods set visibility, titles and adapters on them.
     */
    private void initView() {
        mGoodItemsGv = (GridView) findViewById(R.id.good_items_gv);
        mCollectItemsGv = (GridView) findViewById(R.id.collect_items_gv);
        mGoodOptImg = (ImageView) findViewById(R.id.good_grid_opt_img);
        mCollectOptImg = (ImageView) findViewById(R.id.collect_grid_opt_img);
        mGoodOptImg.setOnClickListener(this);
        mCollectOptImg.setOnClickListener(this);
        mGoodItemsNoData = (TextView) findViewById(R.id.good_itmes_nodata);
        mCollectItemsNoData = (TextView) findViewById(R.id.collect_itmes_nodata);
        mGoodItemTitle = (TextView) findViewById(R.id.good_items_title);
        mCollectItemTitle = (TextView) findViewById(R.id.collect_items_title);
        initGoodItmsGv();
        initCollectItemsGv();


        mGoodItemsGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The analytics event is sent before the listener is called, so it is recorded
                // even if the listener opens another screen.
                CommonUtils.prepareBigData(BigDataEventID.newInstance().clickViewOutstandingTopics(),
                        BigDataModulelID.newInstance().getModuleIdPart1006(),true);
                // The position is an index into the adapter's current list. The collapsed sublist
                // is a prefix of the full list, so the same index works in either state.
                mToWorkDetailListener.toGoodWorkDetail(position);
            }
        });
        mCollectItemsGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommonUtils.prepareBigData(BigDataEventID.newInstance().clickViewCollectTopics(),
                        BigDataModulelID.newInstance().getModuleIdPart1006(),true);
                mToWorkDetailListener.toCollectWorkDetail(position);
            }
        });
    }

    /**
     * 设置网格子项的点击跳转到相应作业的监听器
     */
    public void setClickToWorkDetailListener(ClickToWorkDetailListener listener) {
        mToWorkDetailListener = listener;
    }

    public interface ClickToWorkDetailListener {
        void toGoodWorkDetail(int workIndex); //优秀题目跳转到作业详情

        void toCollectWorkDetail(int workIndex);//收藏题目跳转到作业详情
    }

    @Override
    public void onClick(View v) {
        // Each toggle image flips its grid on its own: the good and collected grids have separate
        // flags, sublists and adapters.
        int id = v.getId();
        switch (id) {
            case R.id.good_grid_opt_img:
                // A flag of 0 means the grid is collapsed. The adapter gets the full list, the
                // icon changes to the hide image, and the flag becomes 1.
                if (mIsGoodGvOpen == 0) {
                    mGoodAdapter.setDataList(mGoodItemList);
                    mGoodAdapter.notifyDataSetChanged();
                    mGoodOptImg.setImageResource(R.drawable.grid_hide);
                    mIsGoodGvOpen = 1;
                } else {
                    // The grid only collapses when a sublist was built, which happens only when
                    // the list exceeded two rows. The toggle image is made visible only in that
                    // same case.
                    if (!CommonUtils.isEmpty(mSubGdSourseItems)) {
                        mGoodAdapter.setDataList(mSubGdSourseItems);
                        mGoodAdapter.notifyDataSetChanged();
                        mGoodOptImg.setImageResource(R.drawable.grid_expand);
                        mIsGoodGvOpen = 0;
                    }
                }

                break;
            case R.id.collect_grid_opt_img:
                // Same collapse and expand logic as the good grid, using the collected list, its
                // sublist and its own flag.
                if (mIsCollectGvOpen == 0) {
                    mCollectAdapter.setDataList(mCollectItemList);
                    mCollectAdapter.notifyDataSetChanged();
                    mCollectOptImg.setImageResource(R.drawable.grid_hide);
                    mIsCollectGvOpen = 1;
                } else {
                    if (!CommonUtils.isEmpty(mSubColSourseItems)) {
                        mCollectAdapter.setDataList(mSubColSourseItems);
                        mCollectAdapter.notifyDataSetChanged();
                        mCollectOptImg.setImageResource(R.drawable.grid_expand);
                        mIsCollectGvOpen = 0;

                    }

                }

                break;
            default:
                break;
        }

    }

    /**
     * 初始化优秀题目的网格
     */
    private void initGoodItmsGv() {
        // For a null or empty list, nothing is changed here: the grid and no-data view keep the
        // visibility set in the layout, and mGoodAdapter stays unassigned.
        if (!CommonUtils.isEmpty(mGoodItemList)) {
            mGoodItemsGv.setVisibility(VISIBLE);
            mGoodItemsNoData.setVisibility(GONE);
            mGoodItemTitle.setText("优秀题目(" + mGoodItemList.size() + "题)");
            int count = getColumCount();
            // Example: with 5 columns the threshold is 10. A list of 12 items starts with only
            // items 0 to 9 shown and the toggle image visible. A list of exactly 10 shows every
            // item and keeps the image hidden.
            if (mGoodItemList.size() > count * 2) {
                // List.subList returns a view backed by mGoodItemList, so the collapsed list holds
                // the same item objects as the full list.
                mSubGdSourseItems = mGoodItemList.subList(0, count * 2);
                mGoodAdapter = new ItemsAdapter(mSubGdSourseItems);
                mGoodOptImg.setVisibility(VISIBLE);
            } else {
                mGoodAdapter = new ItemsAdapter(mGoodItemList);
            }

            mGoodItemsGv.setAdapter(mGoodAdapter);
        }
    }

    /**
     * 初始化收藏题目的网格
     */
    private void initCollectItemsGv() {
        if (!CommonUtils.isEmpty(mCollectItemList)) {
            mCollectItemsGv.setVisibility(VISIBLE);
            mCollectItemsNoData.setVisibility(GONE);
            mCollectItemTitle.setText("收藏题目(" + mCollectItemList.size() + "题)");
            int count = getColumCount();
            // Same two-row threshold as the good grid, with the toggle image shown before the
            // sublist is built.
            if (mCollectItemList.size() > count * 2) {
                mCollectOptImg.setVisibility(VISIBLE);
                mSubColSourseItems = mCollectItemList.subList(0, count * 2);
                mCollectAdapter = new ItemsAdapter(mSubColSourseItems);
            } else {
                mCollectAdapter = new ItemsAdapter(mCollectItemList);
            }

            mCollectItemsGv.setAdapter(mCollectAdapter);
        }
    }

    /**
     * 获取掌握情况头部gridview的列数
     */
    private int getColumCount() {
        // Screen info is refreshed before the width is read, so the column count follows the
        // current screen.
        ScreenUtil.initScreenInfo(getContext());
        int width = ScreenUtil.getScreenWidth();
        // Example: a screen 1080 px wide with dimensions resolving to 52, 32 and 170 px gives
        // (1080 - 52 - 32) / 170 = 996 / 170. Integer division truncates this to 5 columns.
        width = width - getResources().getDimensionPixelSize(R.dimen.dimen_52) * 1 -
                getResources().getDimensionPixelSize(R.dimen.dimen_32);
        int columWidth = getResources().getDimensionPixelSize(R.dimen.dimen_170);
        return width / columWidth;
    }

    /**
     * 列表适配器
     */
    class ItemsAdapter extends BaseAdapter {
        private List<GdSourseItem> dataList;

        public ItemsAdapter(List<GdSourseItem> goodOrCollectItems) {
            dataList = goodOrCollectItems;
        }

        /**
         * Replacing the list does not redraw the grid by itself. onClick calls
         * notifyDataSetChanged right after each swap.
         */
        public void setDataList(List<GdSourseItem> goodOrCollectItems) {
            dataList = goodOrCollectItems;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored in a recycled cell's tag, so findViewById runs only when a
            // new cell is inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.mastery_good_or_collect_grid_item, parent, false);
                holder.NumTv = (TextView) convertView.findViewById(R.id.num);
                holder.NameTv = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Concatenating with an empty string makes the argument a String before it is passed
            // to setText.
            holder.NumTv.setText("" + dataList.get(position).getItemNum());
            holder.NameTv.setText(dataList.get(position).getName());

            return convertView;
        }


    }

    class ViewHolder {
        TextView NumTv;
        TextView NameTv;
    }
}
