/*
 * Builds an emoji picker: a seven-column grid of EmojiResource's images with a delete key added at
 * the end, placed in the given container when that container is a ViewGroup. The constructor fills
 * mEmojis from the two parallel EmojiResource arrays. Both the adapter and the click handler index
 * into that list, so the delete key sits at position mEmojis.size(). A tap on an emoji hands the
 * listener a SpannableString from EmojiParser.addFace, whose text is the alias and whose image is
 * the emoji; a tap on the delete key calls onFaceDeleted.
 */
package com.iflytek.edu.smartlearning.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel: a grid of every emoji of EmojiResource, followed by a delete key, shown in the
 * given container. A tap on an emoji hands its span ("[1f001]" shown as the image) to the listener.
 */
public class EmojiGrid {
    private static final int COLUMNS = 7;

    public interface OnFaceOprateListener {
        void onFaceSelected(SpannableString spanEmojiStr);

        void onFaceDeleted();
    }

    private Context mContext;
    private OnFaceOprateListener mListener;
    private final List<EmojiModel> mEmojis = new ArrayList<EmojiModel>();

    public EmojiGrid(Context context, View container) {
        mContext = context;
        // Walks faceImgDrawables and reads faceImgNames at the same index, so the names array must
        // be at least as long as the drawables array.
        for (int i = 0; i < EmojiResource.faceImgDrawables.length; i++) {
            EmojiModel model = new EmojiModel();
            model.setDrawableId(EmojiResource.faceImgDrawables[i]);
            model.setCharacter(EmojiResource.faceImgNames[i]);
            mEmojis.add(model);
        }
        // A container that is not a ViewGroup gets no grid; a ViewGroup container loses all its
        // existing child views before the grid is added.
        if (container instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) container;
            group.removeAllViews();
            group.addView(createGrid(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The listener can be set after construction; taps made before that are ignored.
     */
    public void setFaceOpreateListener(OnFaceOprateListener listener) {
        mListener = listener;
    }

    private GridView createGrid() {
        // 6 dp, used for the grid padding and row spacing, and halved for each cell's padding.
        final int padding = (int) (6 * mContext.getResources().getDisplayMetrics().density);
        GridView grid = new GridView(mContext);
        grid.setNumColumns(COLUMNS);
        grid.setPadding(padding, padding, padding, padding);
        grid.setVerticalSpacing(padding);
        grid.setAdapter(new EmojiAdapter(padding));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener == null) {
                    return;
                }
                // The position equal to the list size is the extra delete cell that getCount adds.
                if (position == mEmojis.size()) {
                    mListener.onFaceDeleted();
                } else {
                    EmojiModel model = mEmojis.get(position);
                    mListener.onFaceSelected(EmojiParser.getInstance(mContext)
                            .addFace(mContext, model.getDrawableId(), model.getCharacter()));
                }
            }
        });
        return grid;
    }

    private class EmojiAdapter extends BaseAdapter {
        private final int mPadding;

        EmojiAdapter(int padding) {
            mPadding = padding;
        }

        @Override
        public int getCount() {
            // 最后一个是删除键
            return mEmojis.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The delete cell has no model behind it, so its item is null.
            return position < mEmojis.size() ? mEmojis.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused when given; the cast holds because every cell this adapter
            // creates is an ImageView.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(mContext);
                int size = (int) (32 * mContext.getResources().getDisplayMetrics().density);
                imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setPadding(mPadding / 2, mPadding / 2, mPadding / 2, mPadding / 2);
            }
            // The image and content description are set on every call, because a recycled view may
            // have shown another emoji or the delete key.
            if (position < mEmojis.size()) {
                imageView.setImageResource(mEmojis.get(position).getDrawableId());
                imageView.setContentDescription(mEmojis.get(position).getCharacter());
            } else {
                imageView.setImageResource(android.R.drawable.ic_input_delete);
                imageView.setContentDescription("删除");
            }
            return imageView;
        }
    }
}
