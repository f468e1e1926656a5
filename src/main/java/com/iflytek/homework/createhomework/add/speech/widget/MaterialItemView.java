/*
 * Grid or list item showing a book's cover image and name.
 */
package com.iflytek.homework.createhomework.add.speech.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.speech.model.BookEntity;

public class MaterialItemView extends FrameLayout {

    private ImageView bookImage;
    private TextView bookName;

    public MaterialItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.material_item_view, this);
        if (!isInEditMode()) {
            bookImage = (ImageView) findViewById(R.id.book_img);
            bookName = (TextView) findViewById(R.id.book_name);
        }
    }

    /**
     * Glide loads the cover URL into the image; book_cover is shown while loading and if loading
     * fails, and dontAnimate skips the fade so reused rows swap covers at once.
     */
    public void setupValue(BookEntity entity) {
        bookName.setText(entity.getBookName());

        Glide.with(getContext())
                .load(entity.getBookCover())
                .dontAnimate()
                .placeholder(R.drawable.book_cover)
                .error(R.drawable.book_cover)
                .into(bookImage);

    }
}
