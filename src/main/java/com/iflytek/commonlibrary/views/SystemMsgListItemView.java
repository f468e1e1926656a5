package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.models.GlideCircleTransform;

/**
 * 消息列表项控件，支持系统消息、zsfw服务
 */

public class SystemMsgListItemView extends LinearLayout {

    private TextView msgNum;
    private ImageView avator;
    private TextView msgTitle;
    private TextView msgSubtitle;
    private TextView msgContent;
    private TextView msgTime;

    public SystemMsgListItemView (Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.system_message_list_item, this);
        // In the layout editor the view lookups are skipped, so the fields stay null.
        if (isInEditMode()) {
            return;
        }
        msgTitle = findViewById(R.id.msg_title);
        msgSubtitle = findViewById(R.id.msg_subtitle);
        msgNum = findViewById(R.id.msg_num);
        msgContent = findViewById(R.id.msg_content);
        msgTime = findViewById(R.id.msg_time);
        avator = findViewById(R.id.avator);
    }

    public void setValue(String title, String subTitle, int num, CharSequence content, String time
        , String avatorUrl) {
        if(!TextUtils.isEmpty(title)){
            SpannableString ss = new SpannableString(title);
            int index = title.indexOf("-");
            // A title with no hyphen, or one that starts with a hyphen, stays plain. For
            // "Notice-School", characters from index 6 onward turn grey at font_28 size.
            if(index>0){
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),index,title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_28)),index,title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                msgTitle.setText(ss);
            } else {
                msgTitle.setText(title);
            }
        }else {
            // A null or empty title is passed through as is, which clears the text.
            msgTitle.setText(title);
        }
        msgSubtitle.setText(subTitle);
        // The badge is hidden for zero or negative counts, and a count of 100 shows as 99+.
        msgNum.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        String tmp;
        if (num > 99) {
            tmp = "99+";
        } else {
            tmp = String.valueOf(num);
        }
        msgNum.setText(tmp);
        msgContent.setText(content);
        msgTime.setText(time);

        if (avatorUrl.startsWith("drawable://")) {
            Glide.with(getContext())
                    .load(R.drawable.logo_msg)
                    .transform(new BitmapTransformation[]{
                            new GlideCircleTransform(getContext())}).into(avator);
        } else {
            Glide.with(getContext())
                    .load(avatorUrl)
                    .transform(new BitmapTransformation[]{
                            new GlideCircleTransform(getContext())}).into(avator);
        }
    }
}
