/*
 * Binds one VideoModel to a list row, showing its name, a date-and-size line, its path and a
 * selected or unselected icon. The constructor finds the row's views once and keeps the listener
 * and date format it is given, and setData fills those views on every bind. A tap on the row
 * container only reports the holder's adapter position to the listener, so the icon changes only
 * when the row is bound again.
 */
package com.iflytek.homework.mcv.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;
import com.iflytek.homework.R;
import com.iflytek.homework.mcv.VideoClickListener;
import com.iflytek.homework.mcv.model.VideoModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class VideoHolder extends BaseViewHolder<VideoModel> {
    private TextView tvContent;
    private TextView tvInfo;
    private ImageView iv_select;
    private VideoClickListener mVideoClickListener;
    private SimpleDateFormat mDf;
    private LinearLayout main;
    private TextView tv_path;

    public VideoHolder(View itemView, VideoClickListener videoClickListener, SimpleDateFormat df) {
        super(itemView);
        main = (LinearLayout) itemView.findViewById(R.id.ll_main);
        tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        tvInfo = (TextView) itemView.findViewById(R.id.tv_info);
        iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
        tv_path = (TextView) itemView.findViewById(R.id.tv_path);
        mVideoClickListener = videoClickListener;
        mDf = df;
    }

    @Override
    public void setData(final VideoModel data) {
        tvContent.setText(data.name);
        // The long create_time is boxed, and DateFormat treats it as milliseconds since the epoch;
        // four spaces separate the date from the size.
        tvInfo.setText(mDf.format(data.create_time) + "    " + formatFileSize(data.size));
        tv_path.setText(data.path);
        if (data.isSelected) {
            iv_select.setImageResource(R.drawable.icon_selected);
        } else {
            iv_select.setImageResource(R.drawable.icon_unselected);
        }
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoClickListener != null) {
                    // The position is read at tap time rather than captured during setData, so it
                    // follows rows that moved after binding.
                    mVideoClickListener.onSelectClick(getAdapterPosition());
                }
            }
        });
    }

    /**
     * Divides by powers of 1024 and prints two decimals: 500 gives 500.00B, 1536 gives 1.50KB and
     * 1048576 gives 1.00MB.
     */
    public static String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("0.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }
}
