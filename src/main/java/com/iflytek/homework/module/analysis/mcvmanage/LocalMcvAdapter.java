/*
 * Binds AnalysisRecordInfo rows in the same item layout as AirMcvAdapter, and declares the
 * DeleteMcvInterfaces callback through which both adapters report deletes. The cover comes from
 * the record's photo URL for Air records and from a thumbnail file under the record's local path
 * otherwise. Tapping the cover wraps the path and source type in a new McvInfo and plays it, with
 * the player flag true for local records and false for Air ones. Tapping delete reports id 0, the
 * title, the record id and the row position.
 */
package com.iflytek.homework.module.analysis.mcvmanage;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.models.AnalysisRecordInfo;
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

public class LocalMcvAdapter extends CommonAdapter<AnalysisRecordInfo> {


    /**
     * Receives delete taps from both adapters: id is 1 from AirMcvAdapter and 0 from this one. The
     * second argument carries the item title, the third a lesson id or record id, and position is
     * the row index.
     */
    interface DeleteMcvInterfaces {
        public void clilckDeleteMcv(int id, String path, String lessionId, int position);

    }

    private DeleteMcvInterfaces mInterfaces;
    private Context mContext;

    public LocalMcvAdapter(Context mContext,
                           List<AnalysisRecordInfo> mDatas, int itemLayoutId) {
        super(mContext, mDatas, itemLayoutId);
        this.mContext = mContext;
    }

    /**
     * Has to be set before a delete label is tapped, since the delete listener dereferences
     * mInterfaces directly.
     */
    public void setInterfaces(DeleteMcvInterfaces interfaces) {
        this.mInterfaces = interfaces;
    }

    @Override
    public void convert(ViewHolder helper, final AnalysisRecordInfo item, boolean isselected) {
        helper.setText(R.id.nums_txt, item.getMainTitles())

                .setText(R.id.accepts_txt, item.getStuNames())
                .setText(R.id.mcvtitle_txt, item.getTitle());
        helper.getView(R.id.nums_txt).setSelected(true);

        final TextView delete_tv = helper.getView(R.id.delete_mvc_tv);
        final ImageView mvc_img = helper.getView(R.id.mvc_img);
        // Air records load a remote photo through the image loader, and every other record type
        // decodes a local file on the spot. For those, "thumbnail.jpg" is appended straight to
        // getPath() with no separator added. A file that cannot be decoded gives a null drawable,
        // which leaves the view blank.
        if (item.getRecordType() ==AnalysisRecordInfo.RecordType.Air) {
            String path = item.getPhoto();
            Log.e("imagecode", "" + mvc_img.hashCode());
            ImageLoader.getInstance().displayImage(path, mvc_img, HomeworkApplication.getDisplayOption(), null);
        }else
            mvc_img.setImageDrawable(BitmapDrawable.createFromPath(item.getPath()+"thumbnail.jpg"));
        deleteMcvClick(delete_tv, item, helper.getPosition());
        playMcvClickListener(mvc_img, item);
    }

    /**
     * setOnClickListener replaces any earlier listener, so a reused row view plays the record
     * bound last.
     */
    private void playMcvClickListener(final ImageView mvc_img, final AnalysisRecordInfo info) {
        mvc_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the URL and the source type are set on this fresh McvInfo before it reaches
                // clickPlaying.
                McvInfo airinfo=new McvInfo();
                airinfo.setUrl(info.getPath());
                airinfo.setSourceType(info.getSourceType());
                // Air records go in as id 1 and reach the player with flag false; local records go
                // in as 0 and get true.
                if (info.getRecordType() ==AnalysisRecordInfo.RecordType.Air)
                    clickPlaying(1,airinfo);
                else
                    clickPlaying(0,airinfo);
            }
        });
    }


    /**
     * 删除视频
     *
     * @param delete_tv
     * @param item
     * @param position
     */

    private void deleteMcvClick(TextView delete_tv, final AnalysisRecordInfo item, final int position) {
        delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 0 identifies this adapter, and the record's getId() takes the place where
                // AirMcvAdapter passes a lesson id.
                mInterfaces.clilckDeleteMcv(0, item.getTitle(), item.getId(), position);

            }
        });
    }


    /**
     * Same check as in AirMcvAdapter: a null or empty URL shows a toast and stops. Otherwise the
     * player opens with the flag true only when id is 0.
     */
    private void clickPlaying(int id, McvInfo item) {
        String path = item.getUrl();
        if (path == null || StringUtils.isEmpty(path)) {
            ToastUtil.showShort(NetworkUtils.getApplicationContext(), "找不到该文件");
            return;

        } else {
            if (id == 0) {
                CommonUtils.startCoursewareBasePlayerActivity(NetworkUtils.getApplicationContext(),  true,path, item.getLessonId());
            } else {
                CommonUtils.startCoursewareBasePlayerActivity(NetworkUtils.getApplicationContext(), false,path, item.getLessonId());
            }
        }
    }
}
