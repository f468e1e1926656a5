/*
 * Shows a list of courseware items followed by one load-more footer row in a RecyclerView, and
 * turns taps on each row into events posted on the shared EventBus. Each bind asks the courseware
 * DAO whether the item's id has a record, and that result decides whether the download icon shows
 * and whether the cast area starts a download. The footer text comes from the foot state and the
 * cast area's visibility from the casting flag. Both setters only store the value, so the caller
 * must trigger a rebind before the rows change.
 */
package com.iflytek.homework.courseware.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.utils.CastUtils;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.TimeUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.courseware.event.CoursewareMainEvent;
import com.iflytek.homework.courseware.model.MaterialModel;
import com.iflytek.homework.courseware.other.CoursewareIconHelper;
import com.iflytek.homework.dao.CourseWareDAO;
import com.iflytek.homework.model.CoursewareInfo;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.List;

/**
 * 课件列表
 */

public class MaterialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids; only the last adapter position uses the footer type.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Held by reference, so getList returns the same list the caller passed in, and changes to it
     * show only after the caller notifies the adapter.
     */
    private List<MaterialModel> mList;
    /**
     * Taken from the first parent seen in onCreateViewHolder, and used later by the click handlers
     * for the RTMP check.
     */
    private Context mContext;
    private CourseWareDAO mCourseDao;
    /**
     * Starts as FOOT_STATE_NONE, so the footer hint stays hidden until a state is set.
     */
    private int mFootState = FOOT_STATE_NONE;
    public static final int FOOT_STATE_LOADING = 0;
    public static final int FOOT_STATE_END = 1;
    public static final int FOOT_STATE_NONE = 2;
    /**
     * Read on each bind to show or hide the cast area; false by default.
     */
    private boolean mIsCasting = false;

    public MaterialAdapter(List<MaterialModel> list) {
        this.mList = list;
        mCourseDao = new CourseWareDAO(null);
    }

    public List<MaterialModel> getList() {
        return mList;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still gives a count of 1 with only the
        // footer.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position: with 3 models, positions 0 to 2 are items and
        // position 3 is the footer.
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The context is cached once from the parent and reused for inflation and for click
        // handling.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        if (viewType == TYPE_ITEM) {
            // Inflated without a root, so the explicit layout params on the next line are what
            // make the row fill the parent's width.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_courseware_material, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_loadmore_footer, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            //加载图片
            loadPic(position, ((ItemViewHolder) holder).iv_img);

            // A found record counts as downloaded and hides the download icon; this is the same
            // test that the row taps send as the download flag.
            CoursewareInfo coursewareInfo = mCourseDao.find(mList.get(position).getId());
            if (coursewareInfo != null) {
                ((ItemViewHolder) holder).iv_downloading.setVisibility(View.GONE);
            } else {
                ((ItemViewHolder) holder).iv_downloading.setVisibility(View.VISIBLE);
            }
            ((ItemViewHolder) holder).tv_title.setText(mList.get(position).getTitle());//名称
            ((ItemViewHolder) holder).tv_data.setText(TimeUtils.formatData(mList.get(position).getCreatetime()));//时间
            ((ItemViewHolder) holder).tv_info.setText(mList.get(position).getCategoryname() + " " + mList.get(position).getDocsize());
            ((ItemViewHolder) holder).ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The big data event is recorded only when the RTMP check reports casting; the
                    // open event is posted either way.
                    if (CastUtils.isRTMPRunning(mContext)) {
                        CommonUtils.prepareBigData(BigDataEventID.newInstance().getTeaOpenCourseware(), BigDataModulelID.newInstance().getModuleIdPart1002(), true);
                    }
                    // The DAO is queried again at tap time instead of reusing the bind-time
                    // result, so a record added after binding is reflected in the flag.
                    CoursewareInfo coursewareInfo = mCourseDao.find(mList.get(position).getId());
                    EventBus.getDefault().post(new CoursewareMainEvent(4).buildIsDownload(coursewareInfo != null).buildModel(mList.get(position)));
                }
            });
            ((ItemViewHolder) holder).iv_downloading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Downloading from the icon clears auto-open, so the item is only fetched; the
                    // cast handler below posts the same event code 1 with auto-open set to true.
                    MaterialModel model = mList.get(position);
                    model.setAutoOpen(false);
                    EventBus.getDefault().post(new CoursewareMainEvent(1).buildModel(model));
                }
            });
            ((ItemViewHolder) holder).rl_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the same download test as the row tap, but posts event code 0.
                    CoursewareInfo coursewareInfo = mCourseDao.find(mList.get(position).getId());
                    EventBus.getDefault().post(new CoursewareMainEvent(0).buildIsDownload(coursewareInfo != null).buildModel(mList.get(position)));
                }
            });
            // 未下载的PPT点击投屏时先下载，下载后自动打开
            String docType = mList.get(position).getDoctype().toLowerCase();
            // The doctype is lowercased first, as in loadPic, so "ppt" or "pptx" matches in any
            // case.
            boolean isPPt = TextUtils.equals("ppt", docType) || TextUtils.equals("pptx", docType);
            // Only a ppt or pptx item without a record gets a cast tap handler; every other item
            // is made non-clickable.
            if (isPPt && ((coursewareInfo == null))) {
                ((ItemViewHolder) holder).ll_cast.setClickable(true);
                ((ItemViewHolder) holder).ll_cast.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MaterialModel model = mList.get(position);
                        model.setAutoOpen(true);
                        EventBus.getDefault().post(new CoursewareMainEvent(1).buildModel(model));
                    }
                });
            } else {
                ((ItemViewHolder) holder).ll_cast.setClickable(false);
            }
            // Visibility is set from the flag on every bind, so after setCasting the list must be
            // refreshed to update rows already on screen.
            if (isCasting()) {
                ((ItemViewHolder) holder).ll_cast.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).ll_cast.setVisibility(View.GONE);
            }

        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).tvHint.setVisibility(mFootState == FOOT_STATE_NONE ? View.GONE : View.VISIBLE);
            ((FooterViewHolder) holder).tvHint.setText(mFootState == FOOT_STATE_END ? "没有更多数据了" : "正在加载中…");
        }
    }

    public int getmFootState() {
        return mFootState;
    }

    /**
     * Only stores the state, which takes effect when the footer is next bound; any value other
     * than END or NONE shows the loading text.
     */
    public void setmFootState(int mFootState) {
        this.mFootState = mFootState;
    }

    public boolean isCasting() {
        return mIsCasting;
    }

    public void setCasting(boolean mIsCasting) {
        this.mIsCasting = mIsCasting;
    }

    /**
     * Looks up the row's views once at creation so binding does not search the view tree again.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_main;
        RelativeLayout rl_arrow;
        LinearLayout ll_cast;
        ImageView iv_img;
        ImageView iv_downloading;
        TextView tv_title;
        TextView tv_data;
        TextView tv_info;

        private ItemViewHolder(View view) {
            super(view);
            ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
            rl_arrow = (RelativeLayout) view.findViewById(R.id.rl_arrow);
            ll_cast = (LinearLayout) view.findViewById(R.id.ll_cast);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            iv_downloading = (ImageView) view.findViewById(R.id.iv_downloading);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_data = (TextView) view.findViewById(R.id.tv_data);
            tv_info = (TextView) view.findViewById(R.id.tv_info);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tvHint;

        private FooterViewHolder(View view) {
            super(view);
            tvHint = (TextView) view.findViewById(R.id.tv_hint);
        }
    }

    /**
     * 负责为每个item加载图片
     *
     * @param position
     * @param iv_img
     */
    private void loadPic(int position, ImageView iv_img) {
        // The lowercased doctype is passed to the icon helper as the suffix key, and the helper
        // sets the image on the given view.
        String suffix = mList.get(position).getDoctype().toLowerCase();
        CoursewareIconHelper.showIcon(suffix, iv_img);
    }
}
