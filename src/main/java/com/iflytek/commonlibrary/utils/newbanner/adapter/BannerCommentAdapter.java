/*
 * Binds a list of comment records to reusable row views, showing avatar, name, time, like count, a
 * pinned marker, emoji-parsed text and an optional reply block. Each row's buttons send like,
 * unlike and delete requests. Their callbacks update both the visible row and the backing record,
 * so a later rebind shows the same state. Comment likes go through the banner praise helpers with
 * a listener, while reply likes go through a shared request handler that checks a JSON result
 * code. Deletion asks for confirmation, removes the record from the shared list and posts a
 * refresh event on the event bus.
 */
package com.iflytek.commonlibrary.utils.newbanner.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.TimeUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.newbanner.BannerRefreshCommentEvent;
import com.iflytek.commonlibrary.utils.newbanner.http.BannerCancelPraisetHttp;
import com.iflytek.commonlibrary.utils.newbanner.http.BannerDeleteCommentHttp;
import com.iflytek.commonlibrary.utils.newbanner.http.BannerInsertPraiseHttp;
import com.iflytek.commonlibrary.utils.newbanner.model.BannerCommentModel.DataBeanX.DataBean;
import com.iflytek.commonlibrary.utils.newbanner.model.BannerCommentModel.DataBeanX.DataBean.ResponseBean;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.xrx.xeventbus.EventBus;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BannerCommentAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Backing rows, held by reference, so removals made here also change the caller's list; may be
     * null, which getCount treats as empty.
     */
    List<DataBean> mDataBeanList;

    public BannerCommentAdapter(Context context, List<DataBean> dataBeanList) {
        mContext = context;
        mDataBeanList = dataBeanList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list widget shows nothing instead of failing.
        return (mDataBeanList == null) ? 0 : mDataBeanList.size();
    }

    @Override
    public DataBean getItem(int position) {
        // The list widget only asks for positions from 0 to getCount() - 1, so no bounds check is
        // done here.
        return mDataBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when a comment is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final DataBean dataBean = getItem(position);
        ViewHolder holder;
        // A new row builds its layout inside ViewHolder's field initializers. A recycled row
        // reuses the holder kept in its tag, so every view below must be reset on each bind; that
        // is why both branches of each visibility choice set their views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The avatar path is appended to a fixed base address; display options come from the
        // application class.
        ImageLoader.getInstance().displayImage("http://files.example/" + dataBean.getAvator(), holder.iv_left, CommonLibraryApplication.getDisplayOption());
        holder.tv_name.setText(dataBean.getUserName());
        holder.tv_time.setText(TimeUtils.formatData(dataBean.getCreateTime()));
        // The count is written as text, and the praise callbacks later read this text back to
        // compute the new count.
        holder.tv_num.setText(dataBean.getLikeCount() + "");

        // A liked value of 0 means not liked, and any other value counts as liked. The two
        // overlapping buttons are btn_praise (like) and btn_praise2 (unlike), and only one is
        // visible. Re-enabling here undoes the disabled state a recycled row may keep from an
        // earlier click.
        if (dataBean.getLiked() == 0) {  // 未点过赞
            holder.btn_praise.setVisibility(View.VISIBLE);
            holder.btn_praise2.setVisibility(View.INVISIBLE);
            holder.btn_praise.setEnabled(true);
            holder.btn_praise.setClickable(true);
        } else {  // 点过赞了
            holder.btn_praise.setVisibility(View.INVISIBLE);
            holder.btn_praise2.setVisibility(View.VISIBLE);
            holder.btn_praise2.setEnabled(true);
            holder.btn_praise2.setClickable(true);
        }

        // The delete button and its divider appear only on the current user's own comments; equals
        // is called on the record's user id, so that id must not be null.
        if (dataBean.getUserId().equals(GlobalVariables.getCurrentUserInfo().getUserId())) {// 显示或隐藏 item 的删除按钮
            holder.delete.setVisibility(View.VISIBLE);
            holder.view.setVisibility(View.VISIBLE);
        } else {
            holder.delete.setVisibility(View.GONE);
            holder.view.setVisibility(View.GONE);
        }

        // 设置置顶
        holder.iv_settop.setVisibility(dataBean.isSticked() ? View.VISIBLE : View.GONE);
        // 设置表情文字
        SpannableString spannableString = ParseEmojiMessage.getExpressionString(mContext, dataBean.getContent());
        holder.tv_comment.setText(spannableString);

        // The listener captures this bind's position and record; the next bind of this view
        // replaces it.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog(position, dataBean);
            }
        });

        // holder is assigned in two branches, so it is not effectively final; this final copy lets
        // the anonymous listeners reach it.
        final ViewHolder finalHolder = holder;
        holder.btn_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the request so a second tap cannot send another
                // like while the first is in flight.
                finalHolder.btn_praise.setEnabled(false);
                finalHolder.btn_praise.setClickable(false);
                // Type 2 is the same value the reply praise requests below send.
                httpPraise(dataBean, 2);
            }

            private void httpPraise(final DataBean dataBean, int type) {
                String userId = GlobalVariables.getCurrentUserInfo().getUserId();
                BannerInsertPraiseHttp insertPraiseHttp = new BannerInsertPraiseHttp();
                insertPraiseHttp.bannerInsertPraiseHttp(type, String.valueOf(dataBean.getId()), userId, new BaseHttp.HttpRequestListener() {
                    @Override
                    public void onHttpRequestStart() {
                    }

                    @Override
                    public void onHttpRequestFinished(BaseModel baseModel) {
                        if (!baseModel.isOk()) {
                            XrxToastUtil.showErrorToast(mContext, "点赞失败");
                        } else {
                            dataBean.setLiked(1);
                            // The new count comes from the displayed text, not the record; text
                            // that is not a number parses as 0. For example, "5" becomes "6", and
                            // likeCount becomes 6.
                            int praiseNUm = StringUtils.parseInt(finalHolder.tv_num.getText().toString(), 0);
                            setPraiseNum(praiseNUm, dataBean);
                        }
                    }

                    // Swaps to the enabled unlike button, matching the liked branch of getView so
                    // rebinding shows the same state.
                    private void setPraiseNum(int praiseNUm, DataBean dataBean) {
                        finalHolder.tv_num.setText(praiseNUm + 1 + "");
                        dataBean.setLikeCount(praiseNUm + 1);
                        finalHolder.btn_praise.setVisibility(View.INVISIBLE);
                        finalHolder.btn_praise2.setVisibility(View.VISIBLE);
                        finalHolder.btn_praise2.setEnabled(true);
                        finalHolder.btn_praise2.setClickable(true);
                    }
                });
            }
        });

        holder.btn_praise2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled for the same reason as the like button, until the cancel request
                // answers.
                finalHolder.btn_praise2.setEnabled(false);
                finalHolder.btn_praise2.setClickable(false);
                httpCancelPraise(dataBean, 2);
            }

            private void httpCancelPraise(final DataBean dataBean, int type) {
                String userId = GlobalVariables.getCurrentUserInfo().getUserId();
                BannerCancelPraisetHttp cancelPraisetHttp = new BannerCancelPraisetHttp();
                cancelPraisetHttp.bannerCancelPraisetHttp(type, String.valueOf(dataBean.getId()), userId, new BaseHttp.HttpRequestListener() {
                    @Override
                    public void onHttpRequestStart() {
                    }

                    @Override
                    public void onHttpRequestFinished(BaseModel baseModel) {
                        if (!baseModel.isOk()) {
                            XrxToastUtil.showErrorToast(mContext, "取消点赞失败");
                        } else {
                            dataBean.setLiked(0);
                            // Reads the count back from the displayed text, like the like path.
                            int praiseNUm = StringUtils.parseInt(finalHolder.tv_num.getText().toString(), 0);
                            setPraiseNum2(praiseNUm, dataBean);
                        }
                    }

                    private void setPraiseNum2(int praiseNUm, DataBean dataBean) {
                        // The result is clamped at zero: "1" becomes "0", and "0" also stays "0"
                        // because -1 falls under the limit.
                        finalHolder.tv_num.setText(praiseNUm - 1 <= 0 ? 0 + "" : praiseNUm - 1 + "");
                        dataBean.setLikeCount(praiseNUm - 1 <= 0 ? 0 : praiseNUm - 1);
                        finalHolder.btn_praise2.setVisibility(View.INVISIBLE);
                        finalHolder.btn_praise.setVisibility(View.VISIBLE);
                        finalHolder.btn_praise.setEnabled(true);
                        finalHolder.btn_praise.setClickable(true);
                    }
                });
            }
        });

        // 设置回复
        setReply(holder, position);
        return convertView;
    }

    /**
     * The holder inflates the row layout and looks up each child once. Field initializers run in
     * declaration order, so itemView must stay first. It is an inner class because it uses the
     * adapter's mContext.
     */
    class ViewHolder {
        private View itemView = View.inflate(mContext, R.layout.banner_comment_detail, null);
        private final CircleProgressBar iv_left = (CircleProgressBar) itemView.findViewById(R.id.iv_left);
        private final TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        public final LinearLayout delete = (LinearLayout) itemView.findViewById(R.id.delete);
        public final LinearLayout btn_praise = (LinearLayout) itemView.findViewById(R.id.btn_praise);
        public final LinearLayout btn_praise2 = (LinearLayout) itemView.findViewById(R.id.btn_praise2);
        private final TextView tv_num = (TextView) itemView.findViewById(R.id.tv_num);
        private final TextView tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        private final TextView tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
        private final View view = itemView.findViewById(R.id.view);
        private final View replyLiner = itemView.findViewById(R.id.replyliner);
        private final TextView reply_time = (TextView) itemView.findViewById(R.id.reply_time);
        private final TextView reply_content = (TextView) itemView.findViewById(R.id.reply_content);
        private final ImageView unparise = (ImageView) itemView.findViewById(R.id.unparise);
        private final ImageView pariseed = (ImageView) itemView.findViewById(R.id.pariseed);
        private final TextView parise_count = (TextView) itemView.findViewById(R.id.parise_count);
        private final ImageView iv_settop = (ImageView) itemView.findViewById(R.id.iv_settop);

        public ViewHolder() {
        }
    }

    /**
     * Shows the reply block when the record has a response whose id renders as non-empty text.
     * Otherwise the block is hidden, so a recycled row does not keep an old reply.
     */
    private void setReply(ViewHolder holder, final int position) {
        ResponseBean responseBean = getItem(position).getResponse();
        if (responseBean != null && !TextUtils.isEmpty(String.valueOf(responseBean.getId()))) {
            holder.replyLiner.setVisibility(View.VISIBLE);
            holder.reply_time.setText(TimeUtils.formatData(responseBean.getCreateTime()));
            holder.reply_content.setText(responseBean.getContent());
            holder.parise_count.setText(String.valueOf(responseBean.getLikeCount()));
            // Only a liked value of 1 shows the filled icon; any other value shows the empty one.
            if (responseBean.getLiked() == 1) {
                holder.unparise.setVisibility(View.GONE);
                holder.pariseed.setVisibility(View.VISIBLE);
            } else {
                holder.unparise.setVisibility(View.VISIBLE);
                holder.pariseed.setVisibility(View.GONE);
            }
            // Both icons get a listener over the same views and position; the listener picks its
            // action from the clicked view's id.
            holder.unparise.setOnClickListener(new ReplyListener(holder.unparise, holder.pariseed, holder.parise_count, position));
            holder.pariseed.setOnClickListener(new ReplyListener(holder.unparise, holder.pariseed, holder.parise_count, position));
        } else {
            holder.replyLiner.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a confirmation dialog; only the confirm button starts deletion, and cancel does
     * nothing.
     */
    private void showExitDialog(final int position, final DataBean dataBean) {
        ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.createDialog("是否确认删除?").show();
        dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
            @Override
            public void onSureClick() {
                // 请求接口,删除数据
                delCommentContent(position, dataBean);
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * Deletes by the record's id. On success it removes the entry at the position captured when
     * the row was bound, then posts a refresh event; on failure the list is left as it was and an
     * error toast is shown.
     */
    private void delCommentContent(final int position, final DataBean dataBean) {
        BannerDeleteCommentHttp mBannerDeleteCommentHttp = new BannerDeleteCommentHttp();
        mBannerDeleteCommentHttp.bannerDeleteCommentHttp(String.valueOf(dataBean.getId()), new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (!baseModel.isOk()) {
                    XrxToastUtil.showErrorToast(mContext, "删除评论失败");
                } else {
                    // 删除该item刷新 ListView
                    mDataBeanList.remove(position);
                    // Redrawing is left to whoever subscribes to the "isBannerRefreshCommentEvent"
                    // tag; the event carries true.
                    EventBus.getDefault().post(new BannerRefreshCommentEvent(true), "isBannerRefreshCommentEvent");
                    XrxToastUtil.showHookToast(mContext, "删除评论成功");
                }
            }
        });
    }

    /**
     * Holds one row's reply-block views and the row position from bind time, so a click acts on
     * the reply of that record.
     */
    class ReplyListener implements View.OnClickListener {
        private ImageView unparise;
        private ImageView pariseed;
        private TextView parise_count;
        private int position;

        public ReplyListener(ImageView unparise, ImageView pariseed, TextView parise_count, int position) {
            this.unparise = unparise;
            this.pariseed = pariseed;
            this.parise_count = parise_count;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicks from views with any other id are ignored.
            int id = v.getId();
            if (id == R.id.unparise) {//回复点赞
                replyPraise(unparise, pariseed, parise_count, position);
            } else if (id == R.id.pariseed) {//回复取消点赞
                cancelRePraise(unparise, pariseed, parise_count, position);
            }
        }
    }

    /**
     * Unlikes a reply: the filled icon is disabled while the request is in flight, and type, the
     * reply id as parentId, and the current user id are sent to the cancel URL. The success path
     * casts mContext to Activity to reach the UI thread, so an Activity context is expected here.
     */
    private void cancelRePraise(final ImageView unparise, final ImageView pariseed, final TextView parise_count, final int position) {
        final DataBean dataBean = getItem(position);
        pariseed.setEnabled(false);
        RequestParams params = new RequestParams();
        params.put("type", String.valueOf(2));
        params.put("parentId", String.valueOf(dataBean.getResponse().getId()));
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.cancelBannerPraiseUrl(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // If the activity is already destroyed, the callback returns without touching its
                // views.
                if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mContext)) {
                    return;
                }
                // Only result code 1 counts as success; any other code goes through fail.
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            unparise.setVisibility(View.VISIBLE);
                            pariseed.setVisibility(View.GONE);
                            // The count is read back from the displayed text, for example "3"
                            // becomes "2"; the record's liked flag is then set to 0 so a rebind
                            // shows the empty icon.
                            parise_count.setText(String.valueOf(Integer.parseInt(parise_count.getText().toString()) - 1));
                            dataBean.getResponse().setLiked(0);
                            pariseed.setEnabled(true);
                        }
                    });
                } else {
                    fail(result);
                }
            }

            @Override
            public void fail(String result) {
                if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mContext)) {
                    return;
                }
                // The filled icon is re-enabled so the user can retry.
                XrxToastUtil.showErrorToast(mContext, "点赞失败");
                pariseed.setEnabled(true);
            }
        });
    }

    /**
     * Likes a reply: the mirror of cancelRePraise, with the empty icon disabled during the request
     * and the insert URL used instead of the cancel URL.
     */
    private void replyPraise(final ImageView unparise, final ImageView pariseed, final TextView parise_count, final int position) {
        final DataBean dataBean = getItem(position);
        unparise.setEnabled(false);
        RequestParams params = new RequestParams();
        params.put("type", String.valueOf(2));
        params.put("parentId", String.valueOf(dataBean.getResponse().getId()));
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.insertBannerPraiseUrl(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mContext)) {
                    return;
                }
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The icons swap to the liked state. The count goes up by one from the
                            // displayed text, for example "3" becomes "4", and the reply is marked
                            // liked.
                            unparise.setVisibility(View.GONE);
                            pariseed.setVisibility(View.VISIBLE);
                            parise_count.setText(String.valueOf(Integer.parseInt(parise_count.getText().toString()) + 1));
                            dataBean.getResponse().setLiked(1);
                            unparise.setEnabled(true);
                        }
                    });
                } else {
                    fail(result);
                }
            }

            @Override
            public void fail(String result) {
                if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mContext)) {
                    return;
                }
                // The empty icon is re-enabled so another tap can retry.
                XrxToastUtil.showErrorToast(mContext, "点赞失败");
                unparise.setEnabled(true);
            }
        });
    }
}
