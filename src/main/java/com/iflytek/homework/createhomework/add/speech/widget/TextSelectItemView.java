/*
 * A selectable chapter item showing a ChapterEntity's name and message, with a body that collapses
 * to 10 lines behind an expand toggle. Its select_layout row carries a selected flag. Both clicks
 * only notify the listener. Tapping the row does not change its own selected state, so the owner
 * must call setSelectState or setupValue to show the choice.
 */
package com.iflytek.homework.createhomework.add.speech.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.speech.model.ChapterEntity;

public class TextSelectItemView extends LinearLayout {

    public TextSelectItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.text_select_item_view, this);
        if (this.isInEditMode()) {
            return;
        }
        wenzhang_content = findViewById(R.id.wenzhang_content);
        wenzhang_title = findViewById(R.id.wenzhang_title);
        toggle_view = findViewById(R.id.toggle_view);
        toggle_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOpened;
                // The same rule as the detail item applies: maxLines of Integer.MAX_VALUE means
                // expanded, and the listener gets the state after the flip.
                if (wenzhang_content.getMaxLines() == Integer.MAX_VALUE) {
                    wenzhang_content.setMaxLines(10);
                    toggle_view.setText("展开全部");
                    isOpened = false;
                } else {
                    wenzhang_content.setMaxLines(Integer.MAX_VALUE);
                    toggle_view.setText("点击收起");
                    isOpened = true;
                }
                if (listener != null) {
                    listener.onToggleViewClick(isOpened);
                }
            }
        });
        selectView = findViewById(R.id.select_layout);
        selectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelect();
                }
            }
        });
    }

    private View selectView;

    private TextSelectItemListener listener;
    private TextView wenzhang_content;
    private TextView wenzhang_title;
    private TextView toggle_view;

    /**
     * The listener is replaced on each bind, so a reused view reports to its latest owner.
     * isShowAll sets the starting cap. The posted check then hides the toggle when the laid-out
     * message has fewer than 10 lines.
     */
    public void setupValue(ChapterEntity entity, boolean isItemSelected, boolean isShowAll, TextSelectItemListener listener) {

        this.listener = listener;

        selectView.setSelected(isItemSelected);

        if (isShowAll) {
            wenzhang_content.setMaxLines(Integer.MAX_VALUE);
            toggle_view.setText("点击收起");
        } else {
            wenzhang_content.setMaxLines(10);
            toggle_view.setText("展开全部");
        }

        wenzhang_title.setText(entity.getChapterName());
        wenzhang_content.setText(entity.getMessage());
        wenzhang_content.post(new Runnable() {
            @Override
            public void run() {
                toggle_view.setVisibility(wenzhang_content.getLineCount() < 10 ? GONE : VISIBLE);
            }
        });

    }

    public void setSelectState(boolean isSelected){
        selectView.setSelected(isSelected);
    }

    public interface TextSelectItemListener {
        void onToggleViewClick(boolean isShowAll);
        void onItemSelect();
    }


}
