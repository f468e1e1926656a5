/*
 * Shows the micro-lessons linked to one question of a homework and lets the teacher play, delete
 * or add them. httpGet fetches the list into mAirMcv, and initMcvViews draws it as a row of tiles.
 * Sending an existing lesson or a new recording reloads through httpGet, while a delete edits the
 * row in place; each change is followed by broadcast message 2184. The add tile offers two routes:
 * picking an existing lesson (selectAirMcv, then sendAirMcv), or starting the recorder, whose
 * result comes back later as app message 274 handled by showNewMcvQueInfo. The dialog must be
 * built with an Activity context, since the constructor casts it.
 */
package com.iflytek.homework.module.analysis;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.dialogs.AnalysisShowRecordGridViewDialog;
import com.iflytek.commonlibrary.dialogs.McvDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.AnalysisRecordInfo;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.McvUtils;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.McvStatisticalInfo;
import com.iflytek.homework.model.SQueMcvInfo;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.jsonparse.AnalysisJsonParse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.TransparentLoadingView;

/**
 * Full-screen dialog listing the micro-lessons attached to one question, with an add tile first.
 * It receives app messages from construction until it is dismissed or its window is removed.
 */
public class ShowQueMcvDialog extends Dialog implements View.OnClickListener, IMsgHandler {

    private String mWorkId;
    private Context mContext;
    private SQueMcvInfo mSInfo;
    /**
     * Lessons from the last successful fetch. This is null until then, and a failed fetch leaves
     * it unchanged, so a failed refresh redraws the previous list.
     */
    private List<McvStatisticalInfo> mAirMcv;

    private TransparentLoadingView mLoadView;
    private LinearLayout mMcvLl;
    private String mClsId;
    private String mAllClsIds;
    /**
     * Record built from the most recent recording message and handed to SendMcvDialog; each new
     * message replaces it.
     */
    private AnalysisRecordInfo mNewRecordMcvInfo;
    private String mTitle;


    /**
     * The context must be an Activity, because it is cast to one below to read the display size.
     * The first fetch starts here during construction, before show is called.
     */
    public ShowQueMcvDialog(Context context, int theme, String workid, String clsid, String title, SQueMcvInfo sinfo,
                            String allclsids ){
        super( context, theme );
        mContext = context;
        mWorkId = workid;
        mTitle = title;
        mSInfo = sinfo;
        mClsId = clsid;
        mAllClsIds = allclsids;

        // Registered before initView, and initView installs the dismiss listener that unregisters.
        // A dialog that is built but never shown stays registered.
        AppModule.instace().RegisterShell( this );
        initView();

        // A context that is not an Activity throws ClassCastException here.
        WindowManager m = ((Activity) mContext).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        // The window takes the display's pixel metrics, so metrics of 1920 wide by 1200 high give
        // a 1920 by 1200 window.
        p.height = metrics.heightPixels;   //高度设置为屏幕
        p.width = metrics.widthPixels;    //宽度设置为全屏
        getWindow().setAttributes(p);     //设置生效
        //点击空白处不消失
        setCanceledOnTouchOutside(false);
    }

    private void initView(){
        setContentView( R.layout.show_quemcv_dialog );
        setOnDismissListener( new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                AppModule.instace().UnRegisterShell( ShowQueMcvDialog.this );
            }
        } );
        findViewById( R.id.showquemcv_cancel_tv ).setOnClickListener( this );
        //微课
        mMcvLl = (LinearLayout) findViewById( R.id.showquemcv_ll );
        mLoadView = (TransparentLoadingView) findViewById( R.id.showquemcv_loadview );
        // The loading view must be prepared here, before httpGet calls startLoadingView on it.
        mLoadView.loadView();

        httpGet();
    }

    /**
     * Fetches the lessons for this homework and question, then redraws the row. Both callbacks
     * stop the loading view, and the sending paths re-enter here to refresh.
     */
    private void httpGet(){
        mLoadView.startLoadingView();

        String url = UrlFactoryEx.getMcvByQue();
        RequestParams params = new RequestParams();
        params.put( "workid", mWorkId );
        params.put( "queid", mSInfo.getSQueId() );
        // The question type is sent as its decimal string, so type 3 becomes "3".
        params.put( "quetype", "" + mSInfo.getQueType() );
        HomeworkHttpHandler.getInstance().sendRequestUrl( params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Replaces the previous list wholesale; whatever the parser returns, including
                // null, is what initMcvViews draws.
                mAirMcv = AnalysisJsonParse.parseAirMcvInfo( result );
                initMcvViews();
                mLoadView.stopLoadingView();
            }

            @Override
            public void fail(String result) {
                // On failure the row is still rebuilt from the previous mAirMcv, so the add tile
                // appears even if nothing was ever loaded.
                initMcvViews();
                mLoadView.stopLoadingView();
            }
        } );
    }

    /**
     * Rebuilds the row from scratch: the add tile first, then one tile per entry of mAirMcv in
     * list order. Each tile is 200 pixels wide, full height, with 30 pixels to its right, so three
     * lessons give four children.
     */
    private void initMcvViews(){
        mMcvLl.removeAllViews();
        ImageView add_iv = new ImageView( mContext );
        add_iv.setBackgroundResource( R.drawable.add_mcv_selector );
        add_iv.setOnClickListener( mcvAddClick );
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 200,
                ViewGroup.LayoutParams.MATCH_PARENT );
        params.setMargins( 0, 0, 30, 0 );
        mMcvLl.addView( add_iv, params );

        //显示空中课堂数据
        if( mAirMcv != null ){
            for( int i = 0 ; i < mAirMcv.size() ; i++ ){
                McvStatisticalInfo info = mAirMcv.get( i );
                View childView = ActivityCenter.getView( mContext, R.layout.mcv );
                ImageView thumb_iv = (ImageView) childView.findViewById( R.id.mcv_thumb_iv );
                ImageView delete_iv = (ImageView) childView.findViewById( R.id.mcv_delete_iv );
                TextView title_tv = (TextView) childView.findViewById( R.id.mcv_title_tv );
                // The same info object tags the tile, its thumbnail and its delete button. The
                // play listener reads the thumbnail tag, the delete listener reads the button tag,
                // and delMcvView finds the tile by the identity of its tag. The add tile has no
                // tag, which is how delMcvView skips it.
                childView.setTag( info );
                thumb_iv.setTag( info );
                delete_iv.setTag( info );
                // Titles are hidden; each tile shows only its thumbnail, which the image loader
                // fills in from the thumb URL.
                title_tv.setVisibility( View.GONE );
                thumb_iv.setOnClickListener( mcvPlayClick );
                delete_iv.setOnClickListener( mcvDelClick );
                ImageLoader.getInstance().displayImage( info.getThumbUrl(), thumb_iv );
                mMcvLl.addView( childView, params );
            }
        }
    }

    /**
     * Opens a chooser with two actions. Recording a new lesson opens the recorder activity, saving
     * under the record path; choosing an existing one goes through selectAirMcv. A new recording
     * does not return here; it arrives later as message 274.
     */
    View.OnClickListener mcvAddClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            McvDialog dialog = new McvDialog( mContext );
            dialog.setMcvClickListener( new McvDialog.McvClickListener() {
                @Override
                public void createNewMcv() {
                    //打开微课录制界面
                    CommonUtilsEx.startCoursewareRecorderActivity( mContext, null,
                            GlobalVariables.getMcvRecordPath() );
                }

                @Override
                public void openMcv() {
                    selectAirMcv();
                }
            } );
            dialog.createDialog().show();
        }
    };

    View.OnClickListener mcvPlayClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if( v.getTag() != null ){
                McvStatisticalInfo info = (McvStatisticalInfo) v.getTag();
                // Play type 0 opens the courseware player with the path and lesson id. Every other
                // play type opens the video player with the path only.
                if(info.getPlayType() == 0){
                    CommonUtilsEx.startCoursewareBasePlayerActivity(mContext, false, info.getPlayPath(), info.getLessonId());
                } else
                    CommonUtilsEx.startPlayVideoActivity( mContext, info.getPlayPath() );
            }
        }
    };

    /**
     * Asks for confirmation, with the lesson title in the text. Only the sure button sends the
     * delete request; cancel does nothing.
     */
    View.OnClickListener mcvDelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if( v.getTag() != null ){
                final McvStatisticalInfo info = (McvStatisticalInfo) v.getTag();
                ConfirmDialog dialog = new ConfirmDialog( mContext );
                String text = "确定删除微课" + info.getTitle() + "?";
                dialog.createDialog( text ).show();
                dialog.setConfirmClickListener( new ConfirmDialog.ConfirmClickListener() {
                    @Override
                    public void onSureClick() {
                        httpDelMcv( info );
                    }

                    @Override
                    public void onCancelClick() {

                    }
                } );
            }
        }
    };

    /**
     * Opens the full-screen picker of existing recordings; the lesson confirmed with its sure
     * button is passed to sendAirMcv.
     */
    private void selectAirMcv(){
        AnalysisShowRecordGridViewDialog dialog = new AnalysisShowRecordGridViewDialog( mContext, R.style.FullScreemDialog );
        dialog.setOnShowRecordGridViewListener(new AnalysisShowRecordGridViewDialog.OnAnalysisShowRecordGridViewListener() {
            @Override
            public void sure(McvInfo info) {
                sendAirMcv(info);
            }
        });
        dialog.show();
    }

    /**
     * Links an existing lesson to this question for the current class. The loading view stops
     * before the result is checked, and on request code 1 httpGet restarts it to reload the row.
     * Any other code, or a failed request, only shows a toast and leaves the row as it was.
     */
    private void sendAirMcv(final McvInfo info) {
        mLoadView.startLoadingView();
        String url = UrlFactoryEx.SelectOldLessonForStuUrl();
        RequestParams params = getAirMcvParams(info);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                mLoadView.stopLoadingView();
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    //刷新列表，增加空中课堂
                    httpGet();
                    // Announces, with message 2184, that the lessons changed; the same message
                    // follows a delete and a successful send of a new recording.
                    AppModule.instace().broadcast(mContext, 2184, null);
                } else {
                    ToastUtil.showShort(mContext, "发送失败，请重试!");
                }
            }

            @Override
            public void fail(String result) {
                mLoadView.stopLoadingView();
                ToastUtil.showShort(mContext, "发送失败，请重试!");
            }
        });
    }

    /**
     * Builds the link request: class, lesson, homework, stutype "1", and savejson naming this
     * question. With question type 3 and id q1, savejson is {"mainids":[{"type":3,"id":"q1"}]}. If
     * building the JSON throws, the parameter is still sent, without the question list.
     */
    private RequestParams getAirMcvParams(McvInfo info) {
        RequestParams params = new RequestParams();
        params.put("classid", mClsId);
        params.put("lessonid", info.getLessonId());
        params.put("workid", mWorkId);
        params.put("stutype", "1");

        String savejson = "";
        try {
            JSONObject obj = new JSONObject();

            JSONArray arry = new JSONArray();
            JSONObject data = new JSONObject();
            data.put("type", mSInfo.getQueType());
            data.put("id", mSInfo.getSQueId());
            arry.put(data);
            obj.put("mainids", arry);

            savejson = obj.toString();
        } catch (Exception e) {

        }
        params.put("savejson", savejson);

        return params;
    }

    /**
     * Deletes one lesson by its mlId. Only request code 1 counts as success; it removes the lesson
     * from the list and the row in place, with no new fetch. Anything else leaves both unchanged
     * and shows a toast. The loading view is stopped on every path.
     */
    private void httpDelMcv(final McvStatisticalInfo info){
        mLoadView.startLoadingView();

        RequestParams params = new RequestParams();
        params.put( "mlId", ""+info.getMlId() );
        String url = UrlFactoryEx.getDeletRecordNew();

        HomeworkHttpHandler.getInstance().sendRequestUrl( params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if( CommonJsonParse.getRequestCode( result ) == 1 ){
                    delMcvView(info);
                } else {
                    ToastUtil.showShort(mContext, "删除操作失败，请重试！");
                }
                mLoadView.stopLoadingView();
            }

            @Override
            public void fail(String result) {
                mLoadView.stopLoadingView();
                ToastUtil.showShort(mContext, "删除操作失败，请重试！");
            }
        } );
    }

    /***
     * 从视图上删除空中课堂
     */
    private void delMcvView(McvStatisticalInfo info) {
        // Matches by object, so only the deleted entry and its view are removed. mAirMcv is
        // non-null here because delete buttons exist only for items taken from it.
        String lessonid = info.getLessonId();

        //删除列表中的空中课堂
        int size = mAirMcv.size();
        // Walks backwards so that removing at index i does not shift entries not yet visited.
        for(int i = size-1; i >= 0; i--){
            McvStatisticalInfo temp = mAirMcv.get(i);
            if(temp == info)
                mAirMcv.remove(i);
        }

        //删除视图上的空中课堂
        int count = mMcvLl.getChildCount();
        for(int i = count-1; i >= 0; i--){
            View childview = mMcvLl.getChildAt(i);
            // Skips the untagged add tile; every other child carries the McvStatisticalInfo it was
            // drawn from.
            if(childview.getTag() != null) {
                McvStatisticalInfo temp = (McvStatisticalInfo) childview.getTag();
                if(temp == info)
                    mMcvLl.removeViewAt(i);
            }
        }

        AppModule.instace().broadcast(mContext, 2184, null);
    }

    /**
     * Second unregister path, for when the window goes away without a dismiss; a normal dismiss
     * can reach both this and the dismiss listener.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppModule.instace().UnRegisterShell( this );
    }

    @Override
    public void onClick(View v) {
        switch ( v.getId() ){
            case R.id.showquemcv_cancel_tv:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Only message 274 is acted on, and the method returns false for every message, including 274.
     */
    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        switch ( what ){
            case 274:
                showNewMcvQueInfo(obj);
                break;
            default:
                break;
        }
        return false;
    }
    /**
     * 新录制的微课，即是制作微课
     */
    private void showNewMcvQueInfo(Object obj) {
        // Acts only when the message's clsname equals the running activity's name. Any exception,
        // from bad JSON or from packaging, shows a toast and no dialog is shown.
        if( obj != null ){
            try {
                // The message object is read through its string form, so it may be a JSON string
                // or any object whose toString gives JSON. The opt getters give an empty string or
                // zero for a missing key.
                JSONObject data = new JSONObject( obj.toString() );
                String clsname = data.optString( "clsname" );
                if(StringUtils.isEqual(clsname, CommonUtilsEx.getRunningActivityName(mContext))) {
                    String path = data.optString( "path" );
                    long time = data.optLong( "time" );

                    mNewRecordMcvInfo = new AnalysisRecordInfo();
                    mNewRecordMcvInfo.setPath(path);
                    //文件打包
                    String packpath = McvUtils.pckMcv(path, GlobalVariables.getMcvPackagePath());
                    mNewRecordMcvInfo.setPackagePath(packpath);
                    // The thumbnail name is appended with no separator added, so the path /rec/a/
                    // gives /rec/a/thumbnail.jpg.
                    mNewRecordMcvInfo.setPhoto(path + "thumbnail.jpg");//显示图片
                    mNewRecordMcvInfo.setTitle(mTitle);
                    // The recording time is stored as a decimal string; a missing time key gives
                    // "0".
                    mNewRecordMcvInfo.setTime("" + time);
                    mNewRecordMcvInfo.setIsPublish("1");
                    mNewRecordMcvInfo.setWorkId(mWorkId);
                    mNewRecordMcvInfo.setClassId(mClsId);
                    mNewRecordMcvInfo.setUserId(GlobalVariables.getCurrentUserInfo().getUserId());//上传老师id
                    try {
                        JSONArray savearry = new JSONArray();
                        JSONObject savedata = new JSONObject();
                        savedata.put("type", mSInfo.getQueType());
                        savedata.put("id", mSInfo.getSQueId());
                        savearry.put(savedata);
                        // Holds the same question list as savejson in getAirMcvParams, but as a
                        // JSONArray on the record. If building it throws, mainIds stays unset and
                        // the send dialog still opens.
                        mNewRecordMcvInfo.setMainIds(savearry);
                    } catch (Exception e) {

                    }
                    // SendMcvDialog receives every class id of the homework, not only the current
                    // one. A successful send reloads the row and broadcasts 2184.
                    SendMcvDialog dialog = new SendMcvDialog(mContext, R.style.FullScreemDialog, mNewRecordMcvInfo, mAllClsIds);
                    dialog.setSendMcvDialogListener(new SendMcvDialog.SendMcvDialogListener() {
                        @Override
                        public void sendMcvSuc() {
                            httpGet();
                            AppModule.instace().broadcast(mContext, 2184, null);
                        }
                    });
                    dialog.show();
                }
            } catch ( Exception e ){
                ToastUtil.showShort(mContext, "微课处理失败，请重试！");
            }
        }
    }
}
