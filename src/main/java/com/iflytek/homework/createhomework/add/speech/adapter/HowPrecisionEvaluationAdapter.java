/*
 * Builds each guide page in code as a FrameLayout holding a full-size image from PAGES, and adds a
 * confirm button over the bottom of the last page only. The page view itself is the key returned
 * from instantiateItem; isViewFromObject compares it by identity and destroyItem removes it.
 */
package com.iflytek.homework.createhomework.add.speech.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.iflytek.homework.R;

/**
 * Guide pages on how to write a text for precise evaluation; the last page has the confirm
 * button.
 */
public class HowPrecisionEvaluationAdapter extends PagerAdapter {

    /**
     * The number of entries sets the page count, and the confirm button goes on whichever image is
     * last.
     */
    private static final int[] PAGES = {R.drawable.how_precision_evaluation_1,
            R.drawable.how_precision_evaluation_2, R.drawable.how_precision_evaluation_3};

    private Context context;
    private HowPrecisionEvaluationAdapterListener listener;

    public HowPrecisionEvaluationAdapter(Context context, HowPrecisionEvaluationAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(context);
        ImageView imageView = new ImageView(context);
        // FIT_CENTER keeps the whole image visible at its own aspect ratio inside the page.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(PAGES[position]);
        page.addView(imageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (position == PAGES.length - 1) {
            Button sure = new Button(context);
            sure.setText("我知道了");
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may be null, in which case the button does nothing.
                    if (listener != null) {
                        listener.onSureClick();
                    }
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // The button sits 40dp above the bottom edge; at density 2.0 that is 80px.
            params.bottomMargin = (int) (40 * context.getResources().getDisplayMetrics().density);
            page.addView(sure, params);
        }
        // The page must be added to the container here for ViewPager to show it; destroyItem
        // undoes this.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface HowPrecisionEvaluationAdapterListener {
        void onSureClick();
    }
}
