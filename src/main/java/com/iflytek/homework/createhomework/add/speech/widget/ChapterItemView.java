/*
 * List row showing a chapter title, with a right-hand image shown only when the row is selected.
 */
package com.iflytek.homework.createhomework.add.speech.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.homework.R;

public class ChapterItemView extends LinearLayout{

    private TextView chapter_title;
    private ImageView img_right;

    public ChapterItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.chapter_item_view,this);
        // Child views are looked up only outside the layout editor, so setupValue relies on the
        // view running in an app.
        if(!isInEditMode()){
            chapter_title = (TextView) findViewById(R.id.chapter_title);
            img_right = (ImageView) findViewById(R.id.img_right);
        }
    }

    /**
     * A selected row shows the image; an unselected row removes it from the layout with GONE.
     */
    public void setupValue(String chapterTitle,boolean isSelected){
        chapter_title.setText(chapterTitle);
        img_right.setVisibility(isSelected?VISIBLE:GONE);
    }
}
