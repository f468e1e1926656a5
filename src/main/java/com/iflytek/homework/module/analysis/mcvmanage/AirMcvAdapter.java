/*
 * Binds one McvInfo to each list row. The count, acceptors and title go to three text views, the
 * cover photo is loaded from its URL by Universal Image Loader, and the cover and the delete label
 * get click listeners. A tap on the cover checks the item's URL and opens the courseware player,
 * passing true when the item's type is 0. A tap on delete hands the row to the DeleteMcvInterfaces
 * callback that LocalMcvAdapter declares, tagged with id 1.
 */
package com.iflytek.homework.module.analysis.mcvmanage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.CommonAdapter;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AirMcvAdapter extends CommonAdapter<McvInfo> {
    private LocalMcvAdapter.DeleteMcvInterfaces mInterfaces;
    private Context mContext;
    public AirMcvAdapter(Context mContext,
                         List<McvInfo> mDatas, int itemLayoutId) {
        super(mContext, mDatas, itemLayoutId);
        this.mContext=mContext;
    }

    /**
     * Must be called before any delete label is tapped, because the delete listener calls
     * mInterfaces with no null check.
     */
    public void setInterfaces(LocalMcvAdapter.DeleteMcvInterfaces interfaces){
        this.mInterfaces=interfaces;
    }

    /**
     * Runs for each bound row; setOnClickListener replaces any listener left on a reused row view,
     * so a click acts on the item bound last.
     */
    @Override
    public void convert(ViewHolder helper, final McvInfo item,boolean isselected) {
        helper.setText(R.id.nums_txt, item.getNums())

                .setText(R.id.accepts_txt, item.getAcceptors())
                .setText(R.id.mcvtitle_txt, item.getTitle());
        ImageView mvc_img=helper.getView(R.id.mvc_img);
        final TextView delete_tv=helper.getView(R.id.delete_mvc_tv);
        String path = item.getPhoto();
        ImageLoader.getInstance().displayImage(path, mvc_img, HomeworkApplication.getDisplayOption(), null);
       // Passes the holder's position so the callback can tell which row to drop; the second
       // argument carries the item's title.
       deleteMcvClick(delete_tv,item,helper.getPosition());
        playMcvClickListener(mvc_img,item);

    }

    private void playMcvClickListener(ImageView mvc_img,final McvInfo item){
        mvc_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPlaying(item.getType(),item);
            }
        });
    }

    /**
     * 删除视频
     * @param delete_tv
     * @param item
     * @param position
     */
    private void deleteMcvClick(TextView delete_tv,final McvInfo item,final int position){
        delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 1 marks the delete as coming from this adapter; LocalMcvAdapter sends 0
                // through the same callback.
                mInterfaces.clilckDeleteMcv(1,item.getTitle(),item.getLessonId(),position);
            }
        });
    }
    /**
     * Shows a toast and returns when the URL is null or empty. Otherwise it starts the player with
     * the application context, the URL and the lesson id, and the flag is true only for type 0, so
     * type 1 gives false.
     */
    private void clickPlaying(int id,McvInfo item){
        String path=item.getUrl();
        if (path==null||StringUtils.isEmpty(path)){
            ToastUtil.showShort(NetworkUtils.getApplicationContext(),"找不到该文件");
            return;
        }else {
            if (id==0){
                CommonUtils.startCoursewareBasePlayerActivity(NetworkUtils.getApplicationContext(), true,path,item.getLessonId());
            }
            else {
                CommonUtils.startCoursewareBasePlayerActivity(NetworkUtils.getApplicationContext(), false,path,item.getLessonId());
            }
        }
    }
}
