/*
 * Lists video files for the user to pick one to set up as a lesson. Cached entries from
 * VideoCache.loadVideoModels are shown first. A background thread scans external storage and calls
 * onSearchEnd, which adds any new paths on the UI thread. The adapter holds the single selected
 * model, and onSelectClick updates it. Next passes that model's path to McvSettings, and a
 * "setting" event tagged "create" closes the activity.
 */
package com.iflytek.homework.mcv;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.views.easyrecyclerview.EasyRecyclerView;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.iflytek.homework.R;
import com.iflytek.homework.mcv.adapter.VideoAdapter;
import com.iflytek.homework.mcv.model.VideoModel;
import com.iflytek.homework.utils.VideoCache;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.iflytek.xrx.xeventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NativeVideoActivity extends ZYPTBaseActivity implements VideoCache.SearchVideoListener, VideoClickListener {
    private Thread mThread;
    private VideoAdapter mVideoAdapter;
    private EasyRecyclerView recycler_view;

    /**
     * Launches the activity with no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, NativeVideoActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup parent) {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_native_video;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // The adapter is built here and shared by initUI, onSearchEnd and onSelectClick. The scan
        // runs off the UI thread and reports back through the SearchVideoListener callbacks.
        mVideoAdapter = new VideoAdapter(this, this);
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                VideoCache.search(rootPath, NativeVideoActivity.this);
            }
        });
        mThread.start();
    }

    @Override
    public void onDestroy() {
        // interrupt() only sets the thread's interrupt flag; the scan thread is not joined here.
        if (mThread != null && mThread.isAlive() && !mThread.isInterrupted()) {
            mThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    protected void initUI() {
        recycler_view = (EasyRecyclerView) findViewById(R.id.recycler_view);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator(); //动画效果
        itemAnimator.setSupportsChangeAnimations(false); //取消点击后有预阅状态而引起的闪的效果
        recycler_view.setItemAnimator(itemAnimator);

        recycler_view.setAdapterWithProgress(mVideoAdapter);
        recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycler_view.setEmptyView(R.layout.view_empty);

        // Shows the cached results at once, before the scan finishes.
        List<VideoModel> list = VideoCache.loadVideoModels();
        if (list != null && list.size() > 0) {
            mVideoAdapter.addAll(list);
        }


        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next requires a selection; otherwise it only shows a notice.
                if (mVideoAdapter.getVideoModel() == null) {
                    XrxToastUtil.showNoticeToast(NativeVideoActivity.this, "请选择微课视频");
                } else {
                    McvSettings.start(NativeVideoActivity.this, mVideoAdapter.getVideoModel().path,
                            new SimpleDateFormat("yyyy年MM月dd日微课").format(new Date()), "create");
                }
            }
        });
        mVideoAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
    }


    /**
     * Delivered on the main thread, so finish() can be called directly.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "setting")
    public void createSuccess(McvEvent event) {
        if (event.getmTag() != null) {
            if (event.getmTag().equals("create")) {
                finish();
            }
        }
    }

    @Override
    public void onSearchStart() {

    }

    @Override
    public void onSearchEnd() {
        // Posted so that the adapter and the empty view are changed on the UI thread, once the
        // views exist (the scan may end before initUI). Videos already listed from the cache are
        // not added again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (VideoModel videoModel : VideoCache.loadVideoModels()) {
                    if (!contains(videoModel)) {
                        mVideoAdapter.add(videoModel);
                    }
                }
                if (mVideoAdapter.getCount() == 0) {
                    recycler_view.showEmpty();
                }
            }
        });
    }

    /**
     * Single selection, with models compared by identity. Choosing A selects it. Choosing B while
     * A is selected clears A, and both rows are redrawn. Choosing B again clears the selection.
     */
    @Override
    public void onSelectClick(int position) {
        VideoModel itemVideoModel = mVideoAdapter.getItem(position);
        VideoModel selectVideoModel = mVideoAdapter.getVideoModel();
        if (selectVideoModel == null) {
            itemVideoModel.isSelected = true;
            mVideoAdapter.setVideoModel(itemVideoModel);
            mVideoAdapter.notifyItemChanged(position);
        } else if (selectVideoModel != itemVideoModel) {
            itemVideoModel.isSelected = true;
            selectVideoModel.isSelected = false;
            mVideoAdapter.setVideoModel(itemVideoModel);
            mVideoAdapter.notifyItemChanged(mVideoAdapter.getPosition(selectVideoModel));
            mVideoAdapter.notifyItemChanged(position);
        } else {
            itemVideoModel.isSelected = false;
            mVideoAdapter.setVideoModel(null);
            mVideoAdapter.notifyItemChanged(position);
        }
    }


    /**
     * Matches by path with a linear scan of the adapter, so a model is treated as already listed
     * if any row has the same path.
     */
    private boolean contains(VideoModel videoModel) {
        boolean isExist = false;
        int count = mVideoAdapter.getCount();
        for (int i = 0; i < count; i++) {
            VideoModel itemModel = mVideoAdapter.getItem(i);
            if (videoModel.path.equals(itemModel.path)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }
}
