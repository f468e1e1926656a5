/*
 * Loads banner entries for one banner type and hands them to a listener, first from local storage
 * and then from the network when the server has newer content. getBannerInfo fills the shared
 * mBannerInfos list from stored JSON, or from one built-in placeholder, and calls the listener at
 * once. It then asks the server for a version number, and handleVerSuc compares it with the stored
 * one and may call httpBannerInfo. That reply is parsed by createNetworkInfos and, if valid, saved
 * and sent to the listener a second time. Stored keys are scoped by user id and type, and each
 * entry gets a click listener that opens a web page or an in-app screen.
 */
package com.iflytek.commonlibrary.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.BannerInfo;
import com.iflytek.commonlibrary.onlinetutoring.EventWebViewShell;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Title: BannerUtils.java </p>
 * <p/>
 * <p>Description: 处理banner相关业务</p>
 *
 */
public class BannerUtils {

    /**
     * Used by the click handlers to build intents and start activities.
     */
    private Context mContext;                                   //上下文

    /**
     * One list is reused for every result: it is cleared and refilled in place, and the same
     * instance is handed to the listener each time.
     */
    private List<BannerInfo> mBannerInfos = new ArrayList<>();  //banner信息

    private BannerOnCompletionListener mListener;           //完成回调

    /**
     * Set by getBannerInfo and part of every storage key, so it must be set before any stored
     * value is read.
     */
    private String mType;                                           //banner类型

    /**
     * Server version kept from handleVerSuc until handleBannerSuc saves it; it is stored only
     * after the downloaded banners parse, so a failed download leaves the old version and the next
     * call asks again.
     */
    private int mPendingVersion;                                    //待保存的网络版本号

    /**
     * Set by createNetworkInfos when parsing throws; handleBannerSuc then neither stores the JSON
     * nor calls the listener.
     */
    private boolean mNetworkParseFailed;                            //网络内容解析失败

    public static final String student_main = "vs";                 //学生主页

    public static final String teacher_main = "vt";                 //教师主页

    public static final String student_studycenter = "vzs";         //学生中心

    public static final String xuebaquan = "vxb";                   //学霸圈

    public static final String dayi_main = "vdy";                   //答疑主页

    public static final String teacher_tiku = "vtk";                //教师主页题库

    private static final String BANNER_VERSION = "ver";             //版本号key值

    private static final String BANNER_COUNT = "cout";              //版本数量key值

    private static final String BANNER_CONTENT = "content";

    private static final String IMG_BASEURL = GlobalVariables.getAppRootPath();

    /**
     * @param context
     */
    public BannerUtils(Context context) {
        this.mContext = context;
    }

    /**
     * 对外接口，返回banner信息
     *
     * @param role     banner类型
     * @param listener
     */
    public void getBannerInfo(String role, BannerOnCompletionListener listener) {
        // Type and listener are set before loading because getKeyByName reads mType and
        // loadLocalUI calls mListener.
        this.mType = role;
        this.mListener = listener;

        mBannerInfos.clear();
        // The listener fires synchronously here and may fire again later from the network callback
        // with the same list object.
        loadLocalUI();                                              //加载本地图片，此步骤一定会执行
        httpBannerVersion();                                        //http请求版本号
    }

    private String getKeyByName(String name) {
        // Key is user id + type + suffix, e.g. user "u1", type "vs" and suffix "ver" give
        // "u1vsver", so each user and banner type has its own stored version and content.
        return GlobalVariables.getCurrentUserInfo().getUserId() + mType + name;
    }

    /**
     * http获取版本
     */
    private void httpBannerVersion() {
        String url = UrlFactory.getBannerVersion();
        RequestParams params = new RequestParams();
        params.put("vtype", mType);

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Only a result code of 1 goes on; other codes and request failures leave the
                // local banners as they were shown.
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    handleVerSuc(CommonJsonParse.getRequestCode(result, "version"));
                }
            }

            @Override
            public void fail(String result) {
            }
        });

    }

    /**
     * http获取banner信息
     */
    private void httpBannerInfo() {
        String url = UrlFactory.getBannerUrl();
        RequestParams params = new RequestParams();
        params.put("vtype", mType);

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    handleBannerSuc(result);
                }
            }

            @Override
            public void fail(String result) {
            }
        });
    }

    /**
     * 版本获取成功后，比对版本是否需要重新请求
     *
     * @param networkversion
     */
    private void handleVerSuc(int networkversion) {
        String key = getKeyByName(BANNER_VERSION);

        // -1 when nothing is stored, so on first use any server version of 0 or more counts as
        // newer.
        int localversion = IniUtils.getInt(key, -1);

        String content = IniUtils.getString(getKeyByName(BANNER_CONTENT), "");

        //如果网络版本号大于本地版本号或者本地没有该banner类型的内容，请求数据
        if (networkversion > localversion || StringUtils.isEmpty(content)) {
            // Example: stored 3, server 5 fetches; stored 5, server 5 with content only rewrites
            // 5; stored 5, server 5 but no stored content still fetches.
            mPendingVersion = networkversion;
            httpBannerInfo();
        } else {
            // Rewrites the version even when it is not newer; equal versions change nothing, and a
            // lower server version replaces the stored one.
            IniUtils.putInt(key, networkversion);               //将网络获取版本号存到本地
        }
    }

    /**
     * banner信息获取成功后
     *
     * @param json
     */
    private void handleBannerSuc(String json) {
        List<String> hpath = new ArrayList<>();
        List<String> vpath = new ArrayList<>();
        // createNetworkInfos replaces mBannerInfos with the parsed entries, or with local entries
        // if parsing fails.
        createNetworkInfos(json, hpath, vpath);

        // An empty list or a parse failure returns here without saving or notifying.
        if (mBannerInfos.size() == 0 || mNetworkParseFailed) {
            return;
        }
        if (!mBannerInfos.isEmpty()) {                          //存入本地链接信息
            String key = getKeyByName("content");
            // The raw reply is stored unchanged so createLocalInfos can parse it the same way next
            // time; the pending version is saved with it so both stay in step.
            IniUtils.putString(key, json);
            IniUtils.putInt(getKeyByName(BANNER_VERSION), mPendingVersion);
            if (mListener != null) {
                mListener.onCompleteAction(mBannerInfos);
            }
        }
    }

    /**
     * 默认加载的图片
     */
    private void loadLocalUI() {
        // Fills mBannerInfos from stored JSON, or with the placeholder if none is stored.
        createLocalInfos();
        if (mListener != null) {
            mListener.onCompleteAction(mBannerInfos);
        }
    }

    /**
     * 解析网络的json字符串，获得BannerInfo的信息
     *
     * @param json
     */
    private void createNetworkInfos(String json, List<String> hpath,
                                    List<String> vpath) {
        try {
            mNetworkParseFailed = false;
            mBannerInfos.clear();

            // If the reply has no "list" array, optJSONArray returns null and length() throws,
            // which the catch handles like any other parse failure.
            JSONObject object = new JSONObject(json);
            JSONArray list = object.optJSONArray("list");
            int size = list.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = list.optJSONObject(i);
                BannerInfo info = new BannerInfo();
                mBannerInfos.add(info);
                //横屏/竖屏banner链接
                info.setPageVerUrl(obj.optString("pageurl"));
                info.setPageHorUrl(obj.optString("pageurlleft"));
                info.setLinkUrl(obj.optString("url"));
                info.setTxtContent(obj.optString("content"));

                //0:图片，1:网页
                info.setType(obj.optInt("type"));
                // A missing type reads as 0, so such an entry is handled as an image and goes to
                // clickImg when tapped.
                info.setClickListener(getItemClickListener(info));

                //收集横屏/竖屏图片链接
                hpath.add(obj.optString("pageurlleft"));
                vpath.add(obj.optString("pageurl"));
            }
        } catch (Exception e) {
            mNetworkParseFailed = true;
            // Falls back to the stored content or the placeholder, replacing any entries added
            // before the error.
            createLocalInfos();
        }
    }

    /**
     * 没有本地内容时，加载内置资源图片
     */
    private void createResInfos() {
        mBannerInfos.clear();
        BannerInfo binfo = new BannerInfo();
        // Placeholder values are resource keys chosen by type; xuebaquan has its own pair and
        // every other type shares one pair.
        if (StringUtils.isEqual(xuebaquan, mType)) {                                //学霸圈资源文件
            binfo.setPageHorUrl("resvxb");
            binfo.setPageVerUrl("reshxb");
        } else {
            binfo.setPageHorUrl("resv");
            binfo.setPageVerUrl("resh");
        }

        // No click listener, so the placeholder does nothing when tapped.
        binfo.setClickListener(null);
        mBannerInfos.add(binfo);
    }

    private void createLocalInfos() {
        // Uses the same suffix as BANNER_CONTENT, so it reads what handleBannerSuc stored.
        String content = IniUtils.getString(getKeyByName("content"), "");
        if (StringUtils.isEmpty(content)) {
            createResInfos();
        } else {
            try {
                // Entries added before a parse error are discarded by the catch, which rebuilds
                // the list as the placeholder.
                mBannerInfos.clear();

                JSONObject object = new JSONObject(content);
                JSONArray list = object.optJSONArray("list");
                int size = list.length();
                for (int i = 0; i < size; i++) {
                    JSONObject obj = list.optJSONObject(i);
                    BannerInfo info = new BannerInfo();
                    mBannerInfos.add(info);
                    //横屏/竖屏banner链接
                    info.setPageVerUrl(obj.optString("pageurl"));
                    info.setPageHorUrl(obj.optString("pageurlleft"));
                    info.setLinkUrl(obj.optString("url"));
                    info.setTxtContent(obj.optString("content"));
                    //0:图片，1:网页
                    info.setType(obj.optInt("type"));
                    info.setClickListener(getItemClickListener(info));
                }

            } catch (Exception e) {
                createResInfos();
            }
        }

    }

    /**
     * 给每个banner实例设置点击监听
     *
     * @param info
     * @return
     */
    private View.OnClickListener getItemClickListener(final BannerInfo info) {
        // The listener captures this entry, so each banner acts on its own type and link.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Type 0 treats the link as an action code; any other type opens the link in
                // EventWebViewShell with the text as its title, and an empty link does nothing.
                if (info.getType() == 0) {
                    clickImg(info);
                } else {
                    if (!StringUtils.isEmpty(info.getLinkUrl())) {
                        Intent intent = new Intent(mContext,
                                EventWebViewShell.class);
                        intent.putExtra("url", info.getLinkUrl());
                        intent.putExtra("title", info.getTxtContent());
                        mContext.startActivity(intent);
                    }
                }
            }
        };
        return listener;
    }

    private void clickImg(BannerInfo info) {
        // For image banners the link holds an action code, not an address; values other than "1",
        // "2" and "3" do nothing.
        String url = info.getLinkUrl();
        if (StringUtils.isEqual("1", url)) {                            //如果是返回键值"1"，前往立即答疑
            toDaYi();
        } else if (StringUtils.isEqual("2", url)) {                        //返回键值"2"，播放功能介绍视频
            toPlayVideo();
        } else if (StringUtils.isEqual("3", url)) {                        //返回键值"3"，跳转到缴费页面
            // Only students are sent to the payment screen; taps by other users are ignored.
            if (GlobalVariables.getCurrentUserInfo().isStudent()) {
                toPayActivity();
            }
        }
    }

    /**
     * @fn void toDaYi()
     * @brief 学生跳转到老师列表，教师跳转到答疑准备界面
     */
    private void toDaYi() {
        // Target activities are addressed by the package of mContext plus a class name string.
        if (GlobalVariables.getCurrentUserInfo().isStudent()) {
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(mContext.getPackageName(),
                    "com.iflytek.studenthomework.ConnectTeacher.TeacherListShell");
            intent.setComponent(cn);
            mContext.startActivity(intent);
        } else if (GlobalVariables.getCurrentUserInfo().getToken() != null) {
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(mContext.getPackageName(),
                    "com.iflytek.nimsdk.activity.TeacherPrepareActivity");
            // The teacher screen receives the account id and token as extras; a non-student with a
            // null token opens nothing.
            intent.putExtra("KEY_ACCID", GlobalVariables.getCurrentUserInfo().getAccid());
            intent.putExtra("KEY_TOKEN", GlobalVariables.getCurrentUserInfo().getToken());
            intent.setComponent(cn);
            mContext.startActivity(intent);
        }
    }

    /**
     * 按角色播放答疑操作视频
     */
    private void toPlayVideo() {
        String url = UrlFactory.getBaseUrl();
        // Teachers get the teacher video and every other user gets the student video, both under
        // the base URL.
        if (GlobalVariables.getCurrentUserInfo().isTeacher()) {
            CommonUtils.startPlayVideoActivity(mContext, url + "/userfiles/netease/aqoperationvideo_tea.mp4");
        } else {
            CommonUtils.startPlayVideoActivity(mContext, url + "/userfiles/netease/aqoperationvideo_stu.mp4");
        }
    }

    /**
     * @fn void toPayActivity()
     * @brief 主页banner点击跳转的充值界面
     */
    private void toPayActivity() {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName(mContext.getPackageName(),
                "com.iflytek.studenthomework.account.AccountRechargeActivity");
        intent.setComponent(cn);
        mContext.startActivity(intent);
    }

    /**
     * Called once per getBannerInfo with local banners and possibly again with downloaded ones,
     * each time with the same list object.
     */
    public interface BannerOnCompletionListener {
        /**
         * 当有信息返回时，回调函数的调用
         *
         * @param list banner信息
         */
        public void onCompleteAction(List<BannerInfo> list);
    }


}
