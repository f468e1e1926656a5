/*
 * Binds a chat row reminding about unfinished homework: the JSON content supplies a title and a
 * deadline. isMine decides whether the sender's confirmation goes into the right-hand views or the
 * recipient's reminder into the left-hand views. The deadline passes through getFormatTime before
 * display, and only the chosen side's views are written on each bind.
 */
package com.iflytek.commonlibrary.schoolcontact.holder;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.schoolcontact.model.ChatModel;
import com.iflytek.commonlibrary.utils.SpannableStringBuilderCompact;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeworkRushChatHolder extends BaseChatHolder {
    private TextView tv_homework_rush_left;
    private TextView tv_homework_rush_right;
    private TextView tv_expiration_left;
    private TextView tv_expiration_right;

    public HomeworkRushChatHolder(View itemView) {
        super(itemView);
        tv_homework_rush_left = $(R.id.tv_homework_rush_left);
        tv_homework_rush_right = $(R.id.tv_homework_rush_right);
        tv_expiration_left = $(R.id.tv_expiration_left);
        tv_expiration_right = $(R.id.tv_expiration_right);
    }

    @Override
    public void setData(ChatModel data) {
        super.setData(data);
        HomeworkRushBean bean = new Gson().fromJson(data.content, HomeworkRushBean.class);
        SpannableStringBuilderCompact stringBuilder = new SpannableStringBuilderCompact();

        if (data.isMine) {
            stringBuilder.append("您已成功催交作业：【").append(bean.title).append("】，学生将收到此提醒！");
            tv_homework_rush_right.setText(stringBuilder);
            tv_expiration_right.setText("截止时间：" + getFormatTime(bean.deadline));
        } else {
            stringBuilder.append("老师提醒你写【").append(bean.title).append("】啦，快点去完成吧！");
            tv_homework_rush_left.setText(stringBuilder);
            tv_expiration_left.setText("截止时间：" + getFormatTime(bean.deadline));
        }
    }

    /**
     * Parses with "yyyy-MM-dd HH:mm" and formats with the same pattern, so a valid value comes
     * back in that form. Parsing reads from the start and ignores trailing text, so a value
     * carrying seconds loses them. If parsing fails, the stack trace is printed and an empty
     * string is returned, leaving the label with just its prefix.
     */
    public String getFormatTime(String time) {
        String result = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = simpleDateFormat.parse(time);
            result = simpleDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * setData reads title and deadline; deadline is text that getFormatTime must be able to parse.
     */
    private class HomeworkRushBean {

        public String bankName;
        public String title;
        public String deadline;
        public String workId;

    }
}
