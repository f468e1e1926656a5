/*
 * Horizontal strip of picture thumbnails backed by mDatas, a list of local file paths. At
 * construction the list is restored through SelectedPicUtils, which keeps only files that still
 * exist, and the strip hides when the list is empty. Each item is a CustomImageView whose
 * callbacks come back here: delete removes the path and its file, while thumbnail taps and the
 * explanation button become Handler messages. destroy writes the list back to storage and drops
 * both list and adapter, so it must be the last call made on the view.
 */
package com.mobile.customcamera.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iflytek.elpmobile.framework.R;
import com.mobile.customcamera.util.SelectedPicUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePreview extends LinearLayout implements CustomImageView.CallBack, View.OnClickListener {
    private ArrayList<String> mDatas = new ArrayList<String>();
    private MyAdapter adapter;
    /**
     * Values of Message.what sent to the handler: a thumbnail tap carries its path in obj, and the
     * explanation button sends an empty message.
     */
    public static final int THUMBNAIL_CLICK_CODE = 0;
    public static final int CONTRASTIVE_EXPLANATION_CODE = 1;
    private Handler handler;

    /**
     * 获取 有效的图片路径列表
     */
    public ArrayList<String> getmDatas() {
        // Returns the live list, not a copy.
        return mDatas;
    }

    public void addImagePath(String path)
    {
        // New paths go to the front so the newest shows first, while addImagePaths appends at the
        // end.
        mDatas.add(0, path);
        setVisibility(VISIBLE);
        notifyDataSetChanged();
    }

    public void addImagePaths(List<String> imgPaths)
    {
        mDatas.addAll(imgPaths);
        setVisibility(VISIBLE);
        notifyDataSetChanged();
    }

    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    public ImagePreview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.image_preview, this, true);
        if (!isInEditMode()) {
            // Replaces the empty list from the field initializer. In edit mode, the list stays
            // empty and no adapter is made.
            mDatas = SelectedPicUtils.getSelectedPicFromShare();
            if (mDatas.size() == 0) {
                setVisibility(GONE);
            }
            adapter = new MyAdapter();
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
            findViewById(R.id.contrastive_explanation).setOnClickListener(this);
            findViewById(R.id.clean_pic).setOnClickListener(this);
        }
    }

    /**
     * 数据源变化后，通知更新
     */
    public void notifyDataSetChanged()
    {
        adapter.notifyDataSetChanged();
    }


    private class MyAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass. The item layout's root
            // must be a CustomImageView, because onBindViewHolder casts itemView to it.
            return new RecyclerView.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.image_preview_item_layout, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CustomImageView imageView = (CustomImageView) holder.itemView;
            imageView.setDataModel(mDatas.get(position));
            // Set on every bind, since a recycled view can show a different path.
            imageView.setCallBack(ImagePreview.this);
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }
    }

    @Override
    public void onPicDelClick(String path) {
        // Removes only the first equal path. Storage is not touched here; the new list is saved
        // only by destroy.
        mDatas.remove(path);
        adapter.notifyDataSetChanged();
        if (mDatas.size() == 0) {
            setVisibility(GONE);
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onThumbnailClick(String path) {
        if(handler!=null)
        {
            Message msg = Message.obtain();
            msg.obj = path;
            msg.what = THUMBNAIL_CLICK_CODE;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contrastive_explanation) {
            if(handler!=null)
            {
                handler.sendEmptyMessage(CONTRASTIVE_EXPLANATION_CODE);
            }
        } else if (v.getId() == R.id.clean_pic) {
            // Clears the stored key first, then deletes every listed file, then empties the list
            // and hides the strip.
            SelectedPicUtils.clear();
            for (String path : mDatas)
            {
                File file = new File(path);
                if (file.exists())
                {
                   file.delete();
                }
            }
            mDatas.clear();
            adapter.notifyDataSetChanged();
            setVisibility(GONE);
        }
    }

    public void destroy()
    {
        SelectedPicUtils.saveSelectedPics(mDatas);
        mDatas = null;
        adapter = null;
    }
}
