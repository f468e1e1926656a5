/*
 * Shows a list of image URLs as zoomable pages, creating one PhotoView per URL up front and
 * starting its Glide load with placeholder and error drawables. instantiateItem and destroyItem
 * only attach and detach those prebuilt views. setData rebuilds all the views and relies on
 * getItemPosition to make the pager drop the old ones.
 */
package com.iflytek.commonlibrary.homeworkdetail.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class HomeDetailPageAdapter extends PagerAdapter {
    private List<String> mList;
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    public List<PhotoView> photoViews;

    public HomeDetailPageAdapter(Context context, List<String> list) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
        createView();
    }


    public void setData(List<String> list) {
        mList = list;
        createView();
        notifyDataSetChanged();
    }


    private void createView() {
        photoViews = new ArrayList<>();
        // A null or empty list leaves photoViews empty, but getCount reads mList.size(), so the
        // list itself must not be null.
        if (mList != null && mList.size() > 0) {
            for (String url : mList) {
                PhotoView iv = new PhotoView(mContext);
                Glide.with(mContext).load(url)
                        .placeholder(R.drawable.board_load_pic)
                        .dontAnimate()
                        .error(R.drawable.board_load_pic_fail)
                        .into(iv);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                photoViews.add(iv);
            }
        }

    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // After setData replaces photoViews, a page object from the previous set is not found and
        // returns POSITION_NONE, so the ViewPager destroys it and asks for the new view.
        int index = photoViews.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(photoViews.get(position));
        return photoViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached; it stays in photoViews and is reattached if its page is
        // instantiated again.
        container.removeView((View) object);
    }
}
