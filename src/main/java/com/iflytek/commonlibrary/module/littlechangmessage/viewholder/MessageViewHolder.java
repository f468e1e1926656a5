/*
 * Binds one MessageModel into a row: time, type name, an icon and colour chosen by type, and the
 * content text. When skipstr is set, the first place it appears in the content becomes a blue
 * ClickableSpan. Tapping it runs handleJump, which uses the message type to call one of the two
 * listeners passed in by MessageAdapter. Each bind builds new spans around the current data, so a
 * recycled holder never keeps an earlier message's link.
 */
package com.iflytek.commonlibrary.module.littlechangmessage.viewholder;

import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;
import com.iflytek.commonlibrary.module.littlechangmessage.interfaces.IOnClickAccountSecurityListener;
import com.iflytek.commonlibrary.module.littlechangmessage.interfaces.IOnClickModifyPwdListener;
import com.iflytek.commonlibrary.module.littlechangmessage.model.MessageModel;
import com.iflytek.commonlibrary.utils.SpannableStringBuilderCompact;
import com.iflytek.commonlibrary.utils.TimeUtils;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;

import java.util.regex.Pattern;

/**
 * Description: 消息viewholder
 */

public class MessageViewHolder extends BaseViewHolder<MessageModel> {

    /**
     * Either listener may be null; handleJump checks each one before calling it.
     */
    private IOnClickAccountSecurityListener mIOnClickAccountSecurityListener;
    private IOnClickModifyPwdListener mIOnClickModifyPwdListener;
    private TextView tv_time;
    private TextView tv_error_desc;
    private TextView tv_content;
    private ImageView iv_icon;

    public MessageViewHolder(View itemView, IOnClickAccountSecurityListener iOnClickAccountSecurityListener,
                             IOnClickModifyPwdListener iOnClickModifyPwdListener) {
        super(itemView);
        this.mIOnClickAccountSecurityListener = iOnClickAccountSecurityListener;
        this.mIOnClickModifyPwdListener = iOnClickModifyPwdListener;
        tv_time = (TextView) $(R.id.tv_time);
        tv_error_desc = (TextView) $(R.id.tv_error_desc);
        tv_content = (TextView) $(R.id.tv_content);
        iv_icon = (ImageView) $(R.id.iv_icon);
    }

    @Override
    public void setData(final MessageModel data) {
        super.setData(data);
        SpannableStringBuilderCompact sBuilder = new SpannableStringBuilderCompact();
        //skipstr为内容中可点击的文本
        if (!StringUtil.isEmpty(data.skipstr)) {
            // split matches skipstr literally and keeps trailing empty strings.
            // Content "a LINK b" with skipstr "LINK" gives ["a ", " b"]. Content that ends with
            // skipstr gives a trailing "".
            String[] strings = data.content.split(Pattern.quote(data.skipstr), -1);
            // split returns at least one element here, so the else branch is only a fallback
            // that shows the link alone.
            if (strings.length > 0) {
                // Only the first occurrence of skipstr becomes a link. Later occurrences and the
                // pieces between them are appended as plain text.
                sBuilder.append(strings[0]).append(data.skipstr, new ClickableSpan() {
                    // The span captures the final data parameter, so a tap acts on the message
                    // bound when this span was built.
                    @Override
                    public void onClick(View widget) {
                        // 点击事件
                        handleJump(data);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Without a super call, only the colour is set, so the link is drawn blue
                        // with no underline.
                        ds.setColor(ContextCompat.getColor(getContext(), R.color.little_chang_blue));
                    }
                }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The loop puts skipstr back between the later pieces as plain text. Example: "a L
                // b L c" with skipstr "L" splits into ["a ", " b ", " c"] and rebuilds as "a " +
                // linked "L" + " b " + "L" + " c".
                for (int i = 1; i < strings.length; i++) {
                    if (i > 1) {
                        sBuilder.append(data.skipstr);
                    }
                    sBuilder.append(strings[i]);
                }
            } else {
                sBuilder.append(data.skipstr, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // 点击事件
                        handleJump(data);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ContextCompat.getColor(getContext(), R.color.little_chang_blue));
                    }
                }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            sBuilder.append(data.content);
        }

        tv_content.setText(sBuilder);
        //激活点击事件
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_time.setText(TimeUtils.formatData(data.sendtime));
        tv_error_desc.setText(data.typename);
        // getIconResId also sets the colour of tv_error_desc. A type outside 1 to 8 gets the
        // default icon and leaves that colour as it was on the holder.
        iv_icon.setBackgroundResource(getIconResId(data.type));
    }

    /**
     * 设置点击的跳转链接
     * 1账号登录异常 跳转修改密码,2登录提醒,3账号解封,4帐号封停,5默认 密码修改提醒，6禁言提醒，7解除禁言，8帖子删除提醒
     */
    private void handleJump(MessageModel model) {
        // Case 1 has no break and falls through to 3 and 4, so all three open password change.
        // Type 2 opens account security. Type 5 acts only when its content mentions password
        // change. Any other type, such as 6, does nothing on tap.
        int type = model.type;
        switch (type) {
            case 1:
                //跳转修改密码
            case 3:
            case 4:
                if (mIOnClickModifyPwdListener != null) {
                    mIOnClickModifyPwdListener.onClickModifyPwdListener();
                }
                break;
            case 2:
                if (mIOnClickAccountSecurityListener != null) {
                    mIOnClickAccountSecurityListener.onClickAccountSecurityListener();
                }
                break;
            case 5:
                // Example: a type 5 message whose content contains "修改密码" opens password change;
                // one without that text does nothing.
                if (!StringUtil.isEmpty(model.content)) {
                    if (model.content.contains("修改密码")) {
                        if (mIOnClickModifyPwdListener != null) {
                            mIOnClickModifyPwdListener.onClickModifyPwdListener();
                        }
                    }
                }
                break;
        }
    }


    /**
     * 1-账号登录异常2-登录提醒3-账号解封4-帐号封停5-默认 密码修改提醒6-禁言提醒7-解除禁言8-帖子删除提醒
     */
    private int getIconResId(int type) {
        // Default icon for types that no case matches.
        int resId = R.drawable.icon_little_chang_remind;

        switch (type) {
            case 1:
                resId = R.drawable.icon_login_abnormal;
                tv_error_desc.setTextColor(ContextCompat.getColor(getContext(), R.color.little_chang_orange));
                break;
            case 2:
                resId = R.drawable.icon_login_remind;
                tv_error_desc.setTextColor(ContextCompat.getColor(getContext(), R.color.little_chang_blue));
                break;
            case 3:
                resId = R.drawable.icon_account_lift_ban;
                tv_error_desc.setTextColor(ContextCompat.getColor(getContext(), R.color.little_chang_green));
                break;
            case 4:
                resId = R.drawable.icon_account_ban;
                tv_error_desc.setTextColor(ContextCompat.getColor(getContext(), R.color.little_chang_red));
                break;
            case 5:
                resId = R.drawable.icon_little_chang_remind;
                tv_error_desc.setTextColor(ContextCompat.getColor(getContext(), R.color.little_chang_default));
                break;
            case 6:
                resId = R.drawable.icon_ban_post;
                tv_error_desc.setTextColor(ContextCompat.getColor(getContext(), R.color.little_chang_red));
                break;
            case 7:
                resId = R.drawable.icon_lift_ban_post;
                tv_error_desc.setTextColor(ContextCompat.getColor(getContext(), R.color.little_chang_green));
                break;
            case 8:
                resId = R.drawable.icon_delete_remind;
                tv_error_desc.setTextColor(ContextCompat.getColor(getContext(), R.color.little_chang_red));
                break;
        }

        return resId;
    }
}
