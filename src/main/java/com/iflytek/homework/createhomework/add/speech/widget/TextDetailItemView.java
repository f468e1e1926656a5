/*
 * An article item showing a title and a body capped at 10 lines. A toggle expands the body fully
 * or collapses it back, and reports the new state to an optional listener. setupValue fills the
 * texts and sets the starting state, and each toggle click flips whichever state is current.
 */
package com.iflytek.homework.createhomework.add.speech.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.homework.R;

public class TextDetailItemView extends LinearLayout {

    public TextDetailItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.text_detail_item_view, this);
        if (this.isInEditMode()) {
            return;
        }
        wenzhang_content = (TextView) findViewById(R.id.wenzhang_content);
        wenzhang_title = (TextView) findViewById(R.id.wenzhang_title);
        toggle_view = (TextView) findViewById(R.id.toggle_view);
        toggle_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOpened;
                // Expanded is recognised by maxLines equal to Integer.MAX_VALUE, the value both
                // this handler and setupValue use; any other cap counts as collapsed.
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
                    listener.onToggleClick(isOpened);
                }

            }
        });
    }

    private ToggleListener listener;
    private TextView wenzhang_content;
    private TextView wenzhang_title;
    private TextView toggle_view;

    public void setupValue(String title, String content, boolean isOpened, ToggleListener listener) {
        this.listener = listener;

        wenzhang_title.setText(title);
        wenzhang_content.setText(content);

        if (isOpened) {
            wenzhang_content.setMaxLines(Integer.MAX_VALUE);
            toggle_view.setText("点击收起");
        } else {
            wenzhang_content.setMaxLines(10);
            toggle_view.setText("展开全部");
        }


        // Posted so the check runs after the new text is laid out, when the line count is known. A
        // body under 10 lines never needs the toggle, so it is hidden.
        wenzhang_content.post(new Runnable() {
            @Override
            public void run() {
                toggle_view.setVisibility(wenzhang_content.getLineCount() < 10 ? GONE : VISIBLE);
            }
        });
    }

    public interface ToggleListener {
        void onToggleClick(boolean isOpen);
    }
}
