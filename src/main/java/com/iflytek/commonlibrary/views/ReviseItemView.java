/*
 * A thumbnail tile for one homework image in a list. setValue gives it the item, its position, the
 * whole list and a handler. The image is loaded with Glide, the details link opens the browse
 * activity over the list's image URLs at this position, and the close button posts DELETE_PHOTO
 * with the position to the handler. The item's flags choose which cover overlays setValueStatus
 * shows.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.HomeWorkDetailTeacherInterpretBrowseActivity;
import com.iflytek.commonlibrary.homeworkdetail.vo.MongoResource;
import com.iflytek.elpmobile.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class ReviseItemView extends LinearLayout{

    public ReviseItemView(Context context) {
        super(context);
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.revise_item_imageview_layout, this);
    }

    public ReviseItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.revise_item_imageview_layout, this);
    }

    /**
     * Must be called after inflation, since it looks up child views. Each call rebuilds picList
     * and rebinds both click listeners, so a recycled tile takes on the new position.
     */
    public void setValue(MongoResource resource, final int position, List<MongoResource> mongoResources, final Handler handler) {
        ImageView sourceImg = (ImageView) findViewById(R.id.sourceImg);
        final ArrayList<String> picList = new ArrayList<>();
        for(MongoResource itemResource : mongoResources){
            // Paths in the list get the same prefix as the displayed resource, but in a new list,
            // so the elements of mongoResources are not changed.
            picList.add(itemResource.sourcePath.startsWith("/aliba") ? "http://fs.media.example" + itemResource.sourcePath : itemResource.sourcePath);
        }
        //查看详情
        this.findViewById(R.id.lookDetail).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),HomeWorkDetailTeacherInterpretBrowseActivity.class);
                intent.putExtra("mPicList",picList);
                intent.putExtra("mTitle","作业图片");
                intent.putExtra("mPosition",position);
                getContext().startActivity(intent);
            }
        });
       // Relative paths starting with "/aliba" get the media host prefixed. The resource is
       // changed in place, so later calls see "http" and skip this. picList applies the same
       // prefix to its own copies of the paths.
       if(resource.sourcePath.startsWith("/aliba")){
            resource.sourcePath = "http://fs.media.example" + resource.sourcePath;
        }
        // Loads through the application context, with one image as the placeholder and another on
        // error.
        Glide.with(NetworkUtils.getApplicationContext()).load(resource.sourcePath).placeholder(R.drawable.board_load_pic).dontAnimate().error(R.drawable.board_load_pic_fail).into(sourceImg);
        //初始化操作
        this.findViewById(R.id.closeBtn).setVisibility(GONE);
        this.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler receives DELETE_PHOTO with arg1 set to this tile's position;
                // removing the item is left to the handler.
                Message message = handler.obtainMessage();
                message.what = ReviseView.DELETE_PHOTO;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        });
        // The branches map flags to overlay types. For example, an item that is not local and not
        // revised, with resType 8 and reviSort 2, gets type 5; with reviSort 1 it gets type 2; any
        // other resType gets 0, which hides both overlays.
        if(resource.isAddLocal){//增加操作封面
            setValueStatus(5);
            findViewById(R.id.closeBtn).setVisibility(VISIBLE);
        }else if(resource.isRevise){
            if(resource.resType == 8){//增加较完整批改封面
                setValueStatus(4);
            }else{
                setValueStatus(1);
            }
        }else{
            if(resource.resType == 8){//显示完全批改标示
                if(resource.reviSort >1){
                    setValueStatus(5);
                }else{
                    setValueStatus(2);
                }
            }else{
                setValueStatus(0);
            }
        }
    }

    /**
     * Hides the status image and red box first, so a reused tile never keeps the previous item's
     * overlay. Then it shows the parts for the type: 1 and 2 show a cover image only, 3 shows only
     * the red box, and 4 and 5 show a cover image plus the red box. Any other value leaves both
     * hidden.
     */
    private void setValueStatus(int type){
        ImageView dingStatusImg = (ImageView)findViewById(R.id.dingStatusImg);
        dingStatusImg.setVisibility(GONE);
        this.findViewById(R.id.redBox).setVisibility(GONE);
        switch (type){
            case 1:
                dingStatusImg.setVisibility(VISIBLE);
                dingStatusImg.setImageResource(R.drawable.cover_beforedingzheng);//完整批改
                break;
            case 2:
                dingStatusImg.setVisibility(VISIBLE);
                dingStatusImg.setImageResource(R.drawable.cover_afterdingzheng);//完全批改
                break;
            case 3:
                this.findViewById(R.id.redBox).setVisibility(VISIBLE);//照片有更新
                break;
            case 4:
                dingStatusImg.setVisibility(VISIBLE);
                dingStatusImg.setImageResource(R.drawable.cover_beforedingzheng);//完整批改
                this.findViewById(R.id.redBox).setVisibility(VISIBLE);//照片有更新

                break;
            case 5:
                dingStatusImg.setVisibility(VISIBLE);
                dingStatusImg.setImageResource(R.drawable.cover_afterdingzheng);
                this.findViewById(R.id.redBox).setVisibility(VISIBLE);
                break;
        }
    }
}
