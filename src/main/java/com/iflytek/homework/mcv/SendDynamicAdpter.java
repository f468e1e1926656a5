/*
 * Binds a list of sent micro-lecture dynamics to a RecyclerView. It shows one card per entry,
 * followed by a single footer row when the list is non-empty. getItemCount and getItemViewType
 * reserve the last position for the footer, and onCreateViewHolder and onBindViewHolder branch on
 * that type. Each card's more button opens a delete dialog that reports the bound position through
 * DeleteItemInterface, and tapping the card opens a details screen with the entry converted by
 * newData. The footer's visibility follows isHideFootView, which the owner sets through
 * setIsHideFootView before notifying changes.
 */
package com.iflytek.homework.mcv;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.mcv.model.SendDynamicInfo;
import com.iflytek.homework.mcv.widget.MCDeleteDialog;
import com.iflytek.homework.model.McvListInfo;
import com.iflytek.homework.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SendDynamicAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Backing list; the constructor and setmData store the caller's list itself, so later changes
     * the caller makes to it show up after a notify.
     */
    private List<SendDynamicInfo> mData = new ArrayList<SendDynamicInfo>();

    private final static int TYPE_ITEM = 0;
    private final static int TYPE_FOOTER = 1;
    /**
     * When true the footer row is bound as GONE; the flag only takes effect the next time the
     * footer position is bound.
     */
    private boolean isHideFootView = false;

    private FragmentManager fm;
    private DeleteItemInterface itemInterface;

    public SendDynamicAdpter(Context mContext, List<SendDynamicInfo> data, FragmentManager fm,
                             DeleteItemInterface itemInterface) {
        this.mContext = mContext;
        this.mData = data;
        this.fm = fm;
        this.itemInterface = itemInterface;
    }

    public List<SendDynamicInfo> getmData() {
        return mData;
    }

    public void setmData(List<SendDynamicInfo> mData) {
        this.mData = mData;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer only when there is data, e.g. 20 entries give 21 positions
        // while an empty list gives 0 and no footer.
        return mData.size() == 0 ? 0 : mData.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null if viewType is neither constant; getItemViewType only ever returns the two.
        RecyclerView.ViewHolder holder = null;
        View view;

        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(mContext).inflate(R.layout.senddynamic_item, parent, false);
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_foot, parent, false);
            holder = new FootViewHolder(view);
        }
        return holder;
    }

    public void setIsHideFootView(boolean isHideFootView) {
        this.isHideFootView = isHideFootView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // Item holders are only created for positions before the last, so position always
            // indexes an existing entry.
            SendDynamicInfo item = mData.get(position);
            ((ItemViewHolder) holder).setItem(item);

            ((ItemViewHolder) holder).title_tv.setText("" + item.getTitle());
            // Sendlocation codes 1 to 5 pick a fixed label; any other value sets no text on this
            // view.
            switch (item.getSendlocation()) {
                case 1:
                    ((ItemViewHolder) holder).sendlocation_tv.setText("发送位置：布置作业");
                    break;
                case 2:
                    ((ItemViewHolder) holder).sendlocation_tv.setText("发送位置：批改作业");
                    break;
                case 3:
                    ((ItemViewHolder) holder).sendlocation_tv.setText("发送位置：统计分析");
                    break;
                case 4:
                    ((ItemViewHolder) holder).sendlocation_tv.setText("发送位置：我的微课");
                    break;
                case 5:
                    ((ItemViewHolder) holder).sendlocation_tv.setText("发送位置：课堂教学");
                    break;
            }
            ((ItemViewHolder) holder).sendobject_tv.setText("接收对象：" + item.getSendobject());
            String s = item.getTags();
            // Tags are cut to their first four characters, e.g. a six-character string shows its
            // first four; shorter strings are shown whole.
            if (s.length() >= 4) {
                s = s.substring(0, 4);
            }
            ((ItemViewHolder) holder).tags_tv.setText("" + s);
            ((ItemViewHolder) holder).time_tv.setText("" + item.getTimelength());
            ((ItemViewHolder) holder).kandong_tv.setText("" + item.getUnderstandCount());
            ((ItemViewHolder) holder).meidong_tv.setText("" + item.getMisunderstandCount());
            ((ItemViewHolder) holder).shoucang_tv.setText("" + item.getCollectioncount());
            ((ItemViewHolder) holder).zan_tv.setText("" + item.getPraisecount());
            ((ItemViewHolder) holder).pinlun_tv.setText("" + item.getCommentcount());

            final TextView sendtime_tv = ((ItemViewHolder) holder).sendtime_tv;
            final ImageView more_imgbtn = ((ItemViewHolder) holder).more_imgbtn;

            // The listener captures the position as of this bind; a confirmed delete passes that
            // position to itemInterface, and cancel does nothing.
            more_imgbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MCDeleteDialog.newInstance().setListener(new MCDeleteDialog.MCDeleteInterface() {
                        @Override
                        public void onDeleteClick() {
                            if (itemInterface != null) {
                                itemInterface.onItemDelete(position);
                            }
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    }).show(fm, "");

                }
            });

            final LinearLayout micro_lecture_delete_layout = ((ItemViewHolder) holder).micro_lecture_delete_layout;
            final ImageView thumb = ((ItemViewHolder) holder).thumb;
            // loadImage skips the loader when this ImageView was last given the same URL.
            loadImage(item.getThumbpath(), thumb);
            // The send-time row is hidden when the show-date string is empty, and shown with that
            // text otherwise.
            if (item.getShowData().isEmpty()) {
                sendtime_tv.setVisibility(View.GONE);
            } else {
                sendtime_tv.setVisibility(View.VISIBLE);
                sendtime_tv.setText("" + item.getShowData());
            }
            // Entries flagged deleted show the overlay layout; the card's click handler also
            // refuses to open them.
            if (item.isdeleted()) {
                micro_lecture_delete_layout.setVisibility(View.VISIBLE);
            } else {
                micro_lecture_delete_layout.setVisibility(View.GONE);
            }
        } else if (holder instanceof FootViewHolder) {
            // The footer is never removed, only toggled between GONE and VISIBLE.
            if (isHideFootView) {
                ((FootViewHolder) holder).rootview.setVisibility(View.GONE);
            } else {
                ((FootViewHolder) holder).rootview.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last adapter position is the footer, e.g. position 20 of 21.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Uses the view's tag to remember the last URL requested. If the tag already equals url the
     * loader is not called again, so rebinding a recycled row to the same entry does not reload
     * it. A url equal to UrlFactory.WebShareMcvPicUrl() is replaced by an empty URI before
     * loading. The tag is updated on every call, including for null or empty urls.
     */
    private void loadImage(String url, ImageView img) {
        if (img.getTag() == null || !img.getTag().toString().equals(url)) {
            if (!TextUtils.isEmpty(url) && url.equals(UrlFactory.WebShareMcvPicUrl())) {
                HomeworkImageLoader.getInstance().displayImage("", img, CommonLibraryApplication.getMcvDisplayOptionWithoutLoading(), null);
            } else {
                HomeworkImageLoader.getInstance().displayImage(url, img, CommonLibraryApplication.getMcvDisplayOptionWithoutLoading(), null);
            }
        }
        img.setTag(url);
    }

    /**
     * Holds the card's views, looked up once per inflated layout, plus the entry last bound so the
     * row click can act on it.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set by onBindViewHolder before any click reads it through getItem.
         */
        SendDynamicInfo item;
        TextView title_tv;
        TextView sendlocation_tv;
        TextView sendobject_tv;
        TextView tags_tv;
        TextView time_tv;
        TextView kandong_tv;
        TextView meidong_tv;
        TextView shoucang_tv;
        TextView zan_tv;
        TextView pinlun_tv;
        TextView sendtime_tv;
        ImageView more_imgbtn;
        ImageView thumb;
        LinearLayout micro_lecture_delete_layout;

        public SendDynamicInfo getItem() {
            return item;
        }

        public void setItem(SendDynamicInfo item) {
            this.item = item;
        }

        public ItemViewHolder(View view) {
            super(view);
            title_tv = (TextView) view.findViewById(R.id.title_tv);
            sendlocation_tv = (TextView) view.findViewById(R.id.sendlocation_tv);
            sendobject_tv = (TextView) view.findViewById(R.id.sendobject_tv);
            tags_tv = (TextView) view.findViewById(R.id.tags_tv);
            time_tv = (TextView) view.findViewById(R.id.time_tv);
            kandong_tv = (TextView) view.findViewById(R.id.kandong_tv);
            meidong_tv = (TextView) view.findViewById(R.id.meidong_tv);
            shoucang_tv = (TextView) view.findViewById(R.id.shoucang_tv);
            zan_tv = (TextView) view.findViewById(R.id.zan_tv);
            pinlun_tv = (TextView) view.findViewById(R.id.pinlun_tv);
            sendtime_tv = (TextView) view.findViewById(R.id.sendtime_tv);
            more_imgbtn = (ImageView) view.findViewById(R.id.more_imgbtn);
            thumb = (ImageView) view.findViewById(R.id.thumb);
            micro_lecture_delete_layout = (LinearLayout) view.findViewById(R.id.micro_lecture_delete_layout);
            // The whole card is clickable; the more button gets its own listener on each bind.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Deleted entries only show a toast. Others open McvDetailsCheck when the network
            // check passes, with the converted entry under mCurInfo and mIsDynamic set to "0".
            if (getItem().isdeleted()) {
                ToastUtil.showShort(mContext, "该微课已被老师删除了");
            } else {
                if (NetworkUtils.isnetWorkAvilable()) {
                    Intent intent = new Intent(mContext, McvDetailsCheck.class);
                    McvListInfo temp = newData(getItem());
                    intent.putExtra("mCurInfo", temp);
                    intent.putExtra("mIsDynamic", "0");
                    mContext.startActivity(intent);
                } else {
                    ToastUtil.showShort(mContext, "请检查网络");
                }
            }

        }
    }

    /**
     * The footer's root view is kept so its visibility can be switched on bind.
     */
    static class FootViewHolder extends RecyclerView.ViewHolder {
        View rootview;

        public FootViewHolder(View itemView) {
            super(itemView);
            rootview = itemView;
        }
    }

    /**
     * Copies the fields McvDetailsCheck needs from a dynamic entry into a new McvListInfo.
     * lessonid is parsed with Integer.parseInt, so a non-numeric id throws NumberFormatException
     * during the click. The understand count goes into setStandcount and the misunderstand count
     * into setUnderstandcount. The creation date and send time are turned into strings by
     * concatenation.
     */
    private static McvListInfo newData(SendDynamicInfo item) {
        McvListInfo info = new McvListInfo();
        info.setChapter(item.getTitle());
        info.setThumbpath(item.getThumbpath());
        info.setmCollectionnum(item.getCollectioncount());
        info.setmMcvLength(item.getTimelength());
        info.setMcvID(Integer.parseInt(item.getLessonid()));
        info.setmDate("" + item.getDatecreated());
        info.setmComment(item.getCommentcount());
        info.setmMcvPath(item.getFilename());
        info.setStandcount(item.getUnderstandCount());
        info.setUnderstandcount(item.getMisunderstandCount());
        info.setmPrisenum(item.getPraisecount());
        info.setHomeworkTitle(item.getContent());
        info.setSendPublish(""+item.getSendtime());
        info.setLessondynamicid(item.getLessondynamicid());
        info.setAllcount(item.getAllcount());
        return info;
    }

    /**
     * Implemented by the owner to delete the entry at an adapter position after the user confirms
     * in the dialog.
     */
    public interface DeleteItemInterface {
        void onItemDelete(int position);
    }
}
