/*
 * Binds a list of ReplyQAInfo replies to chat-style rows, using the right-hand layout for the
 * current user's replies and the left-hand one for everyone else's. getView picks which controls
 * to show from four things: who wrote the reply, who started the thread, the adopt and QA flags,
 * and which of the audio, courseware, text or picture fields is filled. Adopting and deleting send
 * HTTP requests and, on success, change the shared list and call notifyDataSetChanged. Deletion
 * and resend also report back through the IRefreshCount listener set with setCount.
 */
package com.iflytek.commonlibrary.module.classclique.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.ReplyQAInfo;
import com.iflytek.commonlibrary.module.classclique.personage.PersonageHomepageShell;
import com.iflytek.commonlibrary.photoviews.CheckPictureDialog;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.speech.media.AudioPlayView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ReplyPostAdapter extends BaseAdapter {

    /**
     * Optional listener. It may stay null, and each call through it is null-checked.
     */
    protected IRefreshCount mRefresh = null;
    private LayoutInflater mInflater;
    private Context mContext;
    //是否是采纳
    private boolean mIsAdopt = true;
    /**
     * Only when true are the adopt button and the adopted marker shown.
     */
    private boolean mIsQA = true;
    /**
     * Guards delReport: false while a delete request is in flight, then set back to true on
     * success or failure.
     */
    private boolean mIsDoubleClick = true;
    private List<ReplyQAInfo> mList = new ArrayList<>();

    public ReplyPostAdapter(Context c) {
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setCount(IRefreshCount cs) {
        mRefresh = cs;
    }

    public void setIsAdopt(boolean state) {
        mIsAdopt = state;
    }

    public boolean getIsAdopt() {
        return mIsAdopt;
    }

    public void setIsQA(boolean type) {
        mIsQA = type;
    }

    public boolean getIsQA() {
        return mIsQA;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so removals in delReport change that same
     * list. The caller must call notifyDataSetChanged after replacing it.
     */
    public void setData(List<ReplyQAInfo> communityQAHomePageInfo) {
        mList = communityQAHomePageInfo;
    }

    /**
     * Returns 0 for the current user's own replies and 1 for others. With getViewTypeCount
     * returning 2, ListView then only hands back a recycled row built from the same left or right
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        ReplyQAInfo info = new ReplyQAInfo();
        info = mList.get(position);
        if (info.getUserId().equals(GlobalVariables.getCurrentUserInfo().getUserId())) {
            return IMsgViewType.IMVT_MY_MSG;
        } else {
            return IMsgViewType.IMVT_TO_MSG;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public ReplyQAInfo getItem(int i) {
        // Returns null for a null list or an index outside 0..getCount()-1, unlike getView, which
        // reads mList directly.
        return mList != null && i > -1 && i < getCount() ? mList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final ReplyQAInfo info = mList.get(position);

        // A new row is inflated only when nothing is recycled. Because recycling follows
        // getItemViewType, a reused row always has the layout matching the reply's owner.
        if (convertView == null) {
            if (info.getUserId().equals(GlobalVariables.getCurrentUserInfo().getUserId())) {
                convertView = mInflater.inflate(R.layout.chatt_item_msg_text_right, null);

            } else {
                convertView = mInflater.inflate(R.layout.chatt_item_msg_text_left, null);
            }
            holder = new ViewHolder();
            //头像
            holder.mAvator = (CircleProgressBar) convertView.findViewById(R.id.avator_menu);

            //图片
            holder.mIvContent = (ImageView) convertView.findViewById(R.id.image_chatcontent);
            //消息文本
            holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);

            holder.mTvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            //楼数
            holder.mUserFloor = (TextView) convertView.findViewById(R.id.floor);
            //用户昵称
            holder.mUserName = (TextView) convertView.findViewById(R.id.username);

            //微课
            holder.mMcvlly = (LinearLayout) convertView.findViewById(R.id.mcv_lly);
            //音频
            holder.mMp3lly = (LinearLayout) convertView.findViewById(R.id.mp3_lly);
            holder.mAudioPlayView = (AudioPlayView) convertView.findViewById(R.id.audioplayview_image_play);
            holder.mMcv_thumbnail = (ImageView) convertView.findViewById(R.id.mcv_thumbnail);

            //发送失败
            if (info.getUserId().equals(GlobalVariables.getCurrentUserInfo().getUserId())) {
                holder.mSendFail = (ImageView) convertView.findViewById(R.id.sendfail);
            }
            holder.mAdopt = (ImageView) convertView.findViewById(R.id.adopt);
            //是否已经采纳过
            holder.mIsadopt = (TextView) convertView.findViewById(R.id.isadopt);
            holder.mDelreport = (ImageView) convertView.findViewById(R.id.del_report);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mUserName.setText(info.getName());
        // The reply's author is compared with the thread's author. For example, a reply at
        // position 0 by someone else reads "1 楼", while any reply by the thread author reads "楼主".
        if (info.getPostUserId().equals(info.getUserId())) {
            holder.mUserFloor.setText("楼主");
        } else {
            holder.mUserFloor.setText((position + 1) + " 楼");
        }

        // The delete button appears in three cases: when the isdebug string resource is "true",
        // when the reply is the current user's own, or when the current user id is "sys".
        if (StringUtils.isEqual("true", mContext.getString(R.string.isdebug)) || info.getUserId().equals(GlobalVariables.getCurrentUserInfo().getUserId()) || GlobalVariables.getCurrentUserInfo().getUserId().equals("sys")) {
            //删除评论
            holder.mDelreport.setVisibility(View.VISIBLE);
            holder.mDelreport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delReport(info.getRePostId(), position);
                }
            });
        }

        //点击发送失败图标，重新发送
        if (info.getUserId().equals(GlobalVariables.getCurrentUserInfo().getUserId())) {
            if (!info.getIsSendFail()) {
                holder.mSendFail.setVisibility(View.VISIBLE);
                //重新发送
                holder.mSendFail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!CommonUtils.isFastDoubleClick()) {
                            if (mRefresh != null) {
                                mRefresh.SendFail(info, position);
                            }
                        }
                    }
                });
            } else {
                holder.mSendFail.setVisibility(View.GONE);
            }
        }

        //是我提问的,不是我回复的,隐藏按钮
        if (info.getPostUserId().equals(GlobalVariables.getCurrentUserInfo().getUserId()) && !info.getUserId().equals(GlobalVariables.getCurrentUserInfo().getUserId())) {
            holder.mDelreport.setVisibility(View.GONE);
            holder.mAdopt.setVisibility(View.GONE);
            if (getIsAdopt() && getIsQA()) {
                holder.mIsadopt.setVisibility(View.VISIBLE);
                holder.mIsadopt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adoptAnswer(info.getRePostId(), position);
                    }
                });
            } else {
                holder.mIsadopt.setVisibility(View.GONE);
            }
        }

        //已采纳的回答显示采纳标识
        if (1 == info.getQAState() && getIsQA()) {
            holder.mAdopt.setVisibility(View.VISIBLE);
            holder.mIsadopt.setVisibility(View.GONE);
        } else {
            holder.mAdopt.setVisibility(View.GONE);
        }

        //显示头像
        ImageLoader.getInstance().displayImage(info.getAvator(), holder.mAvator, CommonLibraryApplication.getDisplayOption(), null);

        holder.mTvSendTime.setText(String.valueOf(info.getDate()));

        //点击图片，大图浏览
        holder.mIvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a non-empty picture path opens the full-size viewer; taps on rows without a
                // picture do nothing.
                if (info.getPicPath().length() >= 1) {
                    CheckPictureDialog picDialog = new CheckPictureDialog(mContext);
                    picDialog.createDialog(info.getPicPath()).show();
                }
            }
        });

        holder.mAvator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fast second tap is ignored. Otherwise the profile screen opens for the reply's
                // author, read from mList by position at click time.
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent i = new Intent();
                    i.setClass(mContext, PersonageHomepageShell.class);
                    i.putExtra("userid", mList.get(position).getUserId());
                    mContext.startActivity(i);

                    //如果不是自己,我看了别人后,保存历史记录
                    if (!mList.get(position).getUserId().equals(GlobalVariables.getCurrentUserInfo().getUserId())) {
                        RequestParams params = new RequestParams();
                        params.put("visitid", GlobalVariables.getCurrentUserInfo().getUserId());
                        params.put("masterid", mList.get(position).getUserId());
                        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.addVisiCount(), new HomeworkHttpHandler.HttpCallBack() {
                            @Override
                            public void success(String response) {

                            }

                            @Override
                            public void fail(String response) {

                            }
                        });
                    }
                }
            }
        });

        // Only one content kind is shown, chosen in this order: audio, courseware, text, picture.
        // For example, a reply that has both an mp3 path and a picture path shows only the audio
        // player.
        if (info.getMp3Path().length() > 0) {
            holder.mMp3lly.setVisibility(View.VISIBLE);
            holder.mAudioPlayView.initData(0L, info.getMp3Path(), info.getMp3Path(), true);
            holder.mMcvlly.setVisibility(View.GONE);
            holder.mIvContent.setVisibility(View.GONE);
            holder.mTvContent.setVisibility(View.GONE);
        } else if (info.getMcvPath().length() > 0) {
            holder.mMcvlly.setVisibility(View.VISIBLE);
            holder.mMp3lly.setVisibility(View.GONE);
            holder.mIvContent.setVisibility(View.GONE);
            holder.mTvContent.setVisibility(View.GONE);

            ImageLoader.getInstance().displayImage(info.getMcvThumbnail(), holder.mMcv_thumbnail, CommonLibraryApplication.getDisplayOption(), null);
            // A tap opens the courseware player with the reply's courseware path.
            holder.mMcvlly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.startCoursewareBasePlayerActivity(mContext, true, info.getMcvPath(), "");
                }
            });

        } else if (info.getPicPath().length() <= 0) {
            holder.mIvContent.setVisibility(View.GONE);
            holder.mTvContent.setVisibility(View.VISIBLE);
            holder.mMcvlly.setVisibility(View.GONE);
            holder.mMp3lly.setVisibility(View.GONE);
            SpannableString spannableString = ParseEmojiMessage.getExpressionString(mContext, info.getContent());
            holder.mTvContent.setText(spannableString);
        } else if (info.getPicPath().length() > 0) {
            holder.mIvContent.setVisibility(View.VISIBLE);
            holder.mTvContent.setVisibility(View.GONE);
            holder.mMcvlly.setVisibility(View.GONE);
            holder.mMp3lly.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(info.getPicPath(), holder.mIvContent, CommonLibraryApplication.getDisplayOption(), null);
        }
        return convertView;
    }

    /**
     * 采纳回答
     */
    private void adoptAnswer(String rePostId, final int position) {
        // Sends the reply id to the adopt endpoint. A response code of 1 means success; any other
        // code shows a toast saying several answers cannot be adopted.
        String url = UrlFactory.adoptAnswer();
        RequestParams params = new RequestParams();
        params.put("repostid", rePostId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String response) {
                int code = CommonJsonParse.getRequestCode(response);
                if (code != 1) {
                    ToastUtil.showLong(mContext, "无法采纳多个答案...");
                } else {
                    // Clearing mIsAdopt hides every adopt button, and setting QA state 1 on this
                    // row makes getView show its adopted marker once notifyDataSetChanged redraws
                    // the list.
                    setIsAdopt(false);
                    mList.get(position).setQAState(1);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void fail(String response) {
                ToastUtil.showLong(mContext, "采纳失败,请稍后再试");
            }
        });
    }

    //删除评论
    private void delReport(final String rePostId, final int position) {
        // Shows the confirm dialog only while no delete is in flight. Cancelling leaves the flag
        // unchanged, so the user can try again.
        if (mIsDoubleClick == true) {
            ConfirmDialog cd = new ConfirmDialog(mContext);
            final Dialog dg = cd.createDialog("是否删除该评论");
            dg.show();
            cd.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {

                @Override
                public void onSureClick() {
                    // The flag is cleared before the request so further taps are ignored until the
                    // callback sets it back.
                    mIsDoubleClick = false;
                    dg.dismiss();
                    String url = UrlFactory.delReportByIdUrl();
                    RequestParams params = new RequestParams();
                    params.put("repostid", rePostId);
                    // The author id is read from mList at the given position, so the list must not
                    // have shifted since the row was bound.
                    params.put("userid", mList.get(position).getUserId());
                    HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
                        @Override
                        public void success(String response) {
                            mIsDoubleClick = true;
                            // Removes by position, then redraws. Rows after it shift up one index,
                            // for example position 3 becomes 2, and the listener is told to
                            // refresh.
                            mList.remove(position);
                            notifyDataSetChanged();
                            if (mRefresh != null) {
                                mRefresh.Refresh();
                            }
                        }

                        @Override
                        public void fail(String response) {
                            mIsDoubleClick = true;
                            ToastUtil.showLong(mContext, "删除失败,请稍后再试");
                        }
                    });

                }

                @Override
                public void onCancelClick() {

                }
            });

        }
    }


    /**
     * Values returned by getItemViewType. They must stay in the range 0 to getViewTypeCount() - 1.
     */
    public interface IMsgViewType {
        int IMVT_MY_MSG = 0;// 自己发送的消息
        int IMVT_TO_MSG = 1;// 别人发来的消息
    }

    /**
     * Callbacks to the host: Refresh runs after a successful delete, and SendFail runs when the
     * send-fail icon is tapped, with the reply and its row position.
     */
    public interface IRefreshCount {
		//刷新
        public void Refresh();
        //发送失败
        public void SendFail(ReplyQAInfo info, int position);
    }


    /**
     * Caches the row's views in the row's tag so recycled rows skip findViewById. mSendFail is set
     * only in rows using the right-hand layout, and mPicCount is never assigned here.
     */
    class ViewHolder {
        public CircleProgressBar mAvator;
        public ImageView mIvContent;
        public TextView mTvSendTime;
        public TextView mUserName;
        public TextView mUserFloor;
        public TextView mPicCount;
        public TextView mTvContent;
        public LinearLayout mMcvlly;
        public LinearLayout mMp3lly;
        public AudioPlayView mAudioPlayView;
        public ImageView mMcv_thumbnail;
        //发送失败
        public ImageView mSendFail;
        //采纳
        public ImageView mAdopt;
        //是否采纳过
        public TextView mIsadopt;
        //删除或者举报
        public ImageView mDelreport;
    }

}
