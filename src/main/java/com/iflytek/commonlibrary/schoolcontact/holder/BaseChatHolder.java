/*
 * Base row for every chat view type: setData first hides both sides, then shows the sender's side,
 * avatar and send-failure icon, the time and the multi-select checkbox, and attaches click
 * handlers to the content area. Subclasses call super.setData first and then fill their own views,
 * so the side chosen here decides which of their left or right views is visible. The adapter sets
 * isMultiSelectStatus and mChatItemListener from outside; the flag is read during setData and the
 * listener at click time. Selection is kept on the ChatModel rather than the view, so it survives
 * recycling.
 */
package com.iflytek.commonlibrary.schoolcontact.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.schoolcontact.interfaces.ChatItemListener;
import com.iflytek.commonlibrary.schoolcontact.model.ChatModel;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;

public class BaseChatHolder extends BaseViewHolder<ChatModel> {

    /**
     * Copied from the adapter before each bind; it only decides whether cb_select is visible.
     */
    protected boolean isMultiSelectStatus = false;

    /**
     * These views are looked up when the holder is constructed; avatars, side containers, content
     * areas and the failure icon are null-checked below, while tv_send_time and cb_select are used
     * unchecked and so must exist in every chat layout.
     */
    protected TextView tv_send_time = $(R.id.tv_send_time);

    protected ImageView iv_avatar_left = $(R.id.iv_avatar_left);
    protected ImageView iv_avatar_right = $(R.id.iv_avatar_right);

    protected RelativeLayout rl_right = $(R.id.rl_right);
    protected RelativeLayout rl_left = $(R.id.rl_left);

    protected CheckBox cb_select = $(R.id.cb_select);

    protected View vg_content_right = $(R.id.vg_content_right);
    protected View vg_content_left = $(R.id.vg_content_left);

    protected ImageView iv_send_fail = $(R.id.iv_send_fail);

    protected ChatItemListener mChatItemListener;

    protected View.OnLongClickListener mOnLongClickListener;
    protected View.OnClickListener mOnClickListener;

    public BaseChatHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(final ChatModel data) {
        super.setData(data);

        // Everything is hidden first because holders are reused: without this, a row last bound
        // for the other sender would keep both sides visible.
        if (iv_avatar_right != null) {
            iv_avatar_right.setVisibility(View.GONE);
        }

        if (iv_avatar_left != null) {
            iv_avatar_left.setVisibility(View.GONE);
        }

        if (rl_left != null) {
            rl_left.setVisibility(View.GONE);
        }

        if (rl_right != null) {
            rl_right.setVisibility(View.GONE);
        }

        //多选
        cb_select.setVisibility(View.GONE);
        if (isMultiSelectStatus) {
            cb_select.setVisibility(View.VISIBLE);
        }
        // The tick comes from the model, so a reused view shows this row's selection rather than
        // the previous row's.
        cb_select.setChecked(data.isSelected);
        // Flips the model flag and the box together; a model with isSelected false becomes true
        // and the box is ticked. The listener captures this bind's model and is replaced on every
        // rebind.
        cb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.isSelected) {
                    data.isSelected = false;
                    cb_select.setChecked(false);
                } else {
                    data.isSelected = true;
                    cb_select.setChecked(true);
                }
            }
        });

        // data.time is first turned into a "yyyy-MM-dd HH:mm" string, and that string is then
        // formatted for display.
        tv_send_time.setText(CommonUtils.formatDateTime(CommonUtils.getStringDate(data.time, "yyyy-MM-dd HH:mm")));

        if (data.isMine) {
            if (rl_right != null) {
                rl_right.setVisibility(View.VISIBLE);
            }
            if (iv_avatar_right != null) {
                iv_avatar_right.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(data.avatar).dontAnimate().placeholder(R.drawable.ic_placeholder).into(iv_avatar_right);
            }

            // A sendStatus of -1 shows the failure icon and any other value hides it; this check
            // runs only for the user's own messages.
            if (data.sendStatus == -1) {
                if (iv_send_fail != null) {
                    iv_send_fail.setVisibility(View.VISIBLE);
                }
            } else {
                if (iv_send_fail != null) {
                    iv_send_fail.setVisibility(View.GONE);
                }
            }
        } else {
            if (rl_left != null) {
                rl_left.setVisibility(View.VISIBLE);
            }
            if (iv_avatar_left != null) {
                iv_avatar_left.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(data.avatar).dontAnimate().placeholder(R.drawable.ic_placeholder).into(iv_avatar_left);
            }
        }


        // The listeners are rebuilt on every bind. getAdapterPosition is read at click time, so it
        // reflects the row's current position. Returning true means the long click is
        // consumed.
        mOnLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mChatItemListener != null) {
                    mChatItemListener.onContentLongClick(v, getAdapterPosition());
                }
                return true;
            }
        };

        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChatItemListener != null) {
                    mChatItemListener.onContentClick(v, getAdapterPosition());
                }
            }
        };

        // Both content areas get the same pair of handlers, so whichever side is visible reports
        // through the same listener.
        if (vg_content_right != null) {
            vg_content_left.setOnLongClickListener(mOnLongClickListener);
            vg_content_right.setOnLongClickListener(mOnLongClickListener);

            vg_content_left.setOnClickListener(mOnClickListener);
            vg_content_right.setOnClickListener(mOnClickListener);
        }
    }

    public void setMultiSelectStatus(boolean multiSelectStatus) {
        isMultiSelectStatus = multiSelectStatus;
    }

    public ChatItemListener getChatItemListener() {
        return mChatItemListener;
    }

    /**
     * Called by the adapter right after creating the holder; when the listener is null, clicks do
     * nothing but long clicks are still consumed.
     */
    public void setChatItemListener(ChatItemListener chatItemListener) {
        mChatItemListener = chatItemListener;
    }
}
