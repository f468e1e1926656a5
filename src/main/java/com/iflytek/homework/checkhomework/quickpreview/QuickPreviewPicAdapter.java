/*
 * Shows a grid or list of student homework photos for quick preview, and opens a tapped photo full
 * size. Each row is bound from a QuickPreviewPicModel. The row gets a background colour, a student
 * header (seat number, circular avatar, name) and the photo. Paths ending in "?tag=dl" are treated
 * as local files. The adapter is also the click listener for every row, and finds the tapped item
 * from the position stored in the row's tag.
 */
package com.iflytek.homework.checkhomework.quickpreview;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class QuickPreviewPicAdapter extends RecyclerView.Adapter<QuickPreviewPicAdapter.PicItemView> implements View.OnClickListener {

    private List<QuickPreviewPicModel> list;  //列表数据

    private Context mContext;

    public QuickPreviewPicAdapter(Context context, List<QuickPreviewPicModel> list){
        this.mContext = context;
        this.list = list;

    }

    @Override
    public PicItemView onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.quick_preview_pic_item, viewGroup, false);
        return new PicItemView(view);
    }

    @Override
    public void onBindViewHolder(PicItemView picItemView, int i) {
        // The same colour goes on the whole row and on the header strip, so the header blends into
        // its row.
        picItemView.main.setBackgroundColor(list.get(i).getColor());
        picItemView.user.setBackgroundColor(list.get(i).getColor());

        // The header is visible only when the model's index is 0; other rows show just the photo.
        if (list.get(i).getIndex() == 0) {
            picItemView.user.setVisibility(View.VISIBLE);
        } else {
            picItemView.user.setVisibility(View.GONE);
        }

        picItemView.sorder.setText(list.get(i).getSorder());
        String url = list.get(i).getAvatar();
        if (url.endsWith("?tag=dl")) {
            url = "file://" + url.substring(0, url.length() - 7);
        }
        ImageLoader.getInstance().displayImage(url, picItemView.avatar, HomeworkApplication.getCircleImageOptions());
        picItemView.name.setText(list.get(i).getStudentName());

        // Offline items always load as local files with or without the suffix, using the
        // local-image options. Online URLs are passed unchanged.
        if (list.get(i).isOffline()) {
            String uri;
            if(list.get(i).getUrl().endsWith("?tag=dl")){
                uri = list.get(i).getUrl().substring(0, list.get(i).getUrl().length() - 7);
                uri = "file://" + uri;
            }else{
                uri = "file://" + list.get(i).getUrl();
            }
            ImageLoader.getInstance().displayImage(uri, picItemView.img, HomeworkApplication.getLocalImageOptions());//加载查看本地图片
        } else {
            ImageLoader.getInstance().displayImage(list.get(i).getUrl(), picItemView.img, HomeworkApplication.getDisplayOption());//直接获取图片
        }

        // The position stored here is the only link from the shared onClick back to the list
        // entry.
        picItemView.main.setTag(i);
        picItemView.main.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    @Override
    public void onClick(View view) {

        // If the tag cannot be cast, position stays 0 and the first item's photo opens.
        int position = 0;
        try {
            position = (int) view.getTag();
        } catch (Exception e) {
        }

        //跳转到照片大图
        ArrayList<String> list_url = new ArrayList<String>();
        String  ur = list.get(position).getUrl();

        if (ur.endsWith("?tag=dl")) {
            ur = ur.substring(0, ur.length() - 7);
        } else {
            ur = list.get(position).getUrl();
        }

        list_url.add(ur);
        // The viewer receives a one-element URL list, starts at index 0 and gets the extra "IS"
        // set to 1.
        Intent intent = new Intent(mContext, PhotoItemShell.class);
        intent.putStringArrayListExtra("urls", list_url);
        intent.putExtra("index", 0);
        intent.putExtra("IS", 1);
        mContext.startActivity(intent);

    }


    //定义一个ViewHolder
    public static class PicItemView extends RecyclerView.ViewHolder{

        LinearLayout main;
        ImageView img;
        LinearLayout user;
        ImageView avatar;
        TextView name;
        TextView sorder;
        TextView sorder2;

        /**
         * Child views are looked up once per holder, so each bind reuses them instead of searching
         * the layout again.
         */
        public PicItemView(View view){
            super(view);
            main = (LinearLayout) view.findViewById(R.id.main);
            img = (ImageView) view.findViewById(R.id.img);
            user = (LinearLayout) view.findViewById(R.id.user);
            avatar = (ImageView) view.findViewById(R.id.avatar);
            name = (TextView) view.findViewById(R.id.name);
            sorder = (TextView) view.findViewById(R.id.sorder);

        }
    }



}
