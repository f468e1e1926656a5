/*
 * Fetches banner entries from a server and turns them into BannerInfo objects for a listener.
 * getBannerInfo stores the type and listener, clears the shared list and sends the request. A
 * reply with request code 1 has its "data" array parsed into entries, and the listener is called
 * only if at least one entry results. On request failure or a parse exception, the list is
 * replaced by a single local placeholder chosen by type. Because the list, type and listener are
 * fields, a second call before the first reply arrives changes what that reply fills and whom it
 * notifies.
 */
package com.iflytek.commonlibrary.utils.newbanner;

import android.content.Context;
import android.view.View;

import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.BannerInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerNewUtils {
    /**
     * The listener receives this same list instance, which later requests clear and refill.
     */
    private List<BannerInfo> mBannerInfos = new ArrayList<>();

    private String mType;

    private BannerOnCompletionListener mListener;

    private static final String BANNER_CONTENT = "content";
    /**
     * The type compared in createResInfos to choose which placeholder resource names to use.
     */
    public final static String xuebaquan = "vxb";

    private Context mContext;

    public BannerNewUtils(Context context) {
        mContext = context;
    }

    public void getBannerInfo(String type, BannerOnCompletionListener compeListener) {
        mType = type;
        mListener = compeListener;
        mBannerInfos.clear();
        httpBannerInfo();
    }

    private void httpBannerInfo() {
        String urlBanner = UrlFactory.getBannerNewUrl();
        RequestParams params = new RequestParams();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, urlBanner,
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String request) {
                        // Replies with any other code are dropped, and the listener is not called.
                        if (CommonJsonParse.getRequestCode(request) == 1) {
                            handleBannerSuc(request);
                        }
                    }

                    @Override
                    public void fail(String err) {
                        // Fills mBannerInfos with the placeholder and notifies the listener.
                        createResInfos();
                        if (mListener != null) {
                            mListener.onCompleteAction(mBannerInfos);
                        }
                    }
                });
    }

    private void handleBannerSuc(String json) {
        List<String> hpath = new ArrayList<>();
        List<String> vpath = new ArrayList<>();
        createNetworkInfos(json, hpath, vpath);
        // An empty or missing "data" array leaves the list empty, so no callback is made. The
        // parse-failure placeholder does reach the listener through this check.
        if (mBannerInfos.size() != 0 && mListener != null) {
            mListener.onCompleteAction(mBannerInfos);
        }
    }

    private void createNetworkInfos(String json, List<String> hpath, List<String> vpath) {
        try {
            mBannerInfos.clear();
            JSONObject parse = new JSONObject(json);
            JSONArray dataArray = parse.optJSONArray("data");
            if (dataArray != null) {
                int size = dataArray.length();
                for (int i = 0; i < size; i++) {
                    // A non-object element gives null here; the resulting exception lands in the
                    // catch, which replaces everything parsed so far with the placeholder.
                    JSONObject obj = dataArray.optJSONObject(i);
                    BannerInfo info = new BannerInfo();
                    // The entry is added before its fields are set, so an exception partway
                    // through still leaves it in the list until the catch clears it.
                    mBannerInfos.add(info);
                    // optString returns an empty string for a missing key, so absent covers or ids
                    // become "" rather than null.
                    info.setPageHorUrl(obj.optString("acrossCover"));
                    info.setPageVerUrl(obj.optString("cover"));
                    info.setUrlId(obj.optString("id"));
                    info.setClickListener(getItemClickListener(info));
                    hpath.add(obj.optString("acrossCover"));
                    vpath.add(obj.optString("cover"));
                }
            }
        } catch (Exception e) {
            createResInfos();
        }
    }

    private void createResInfos() {
        mBannerInfos.clear();
        BannerInfo binfo = new BannerInfo();
        if (StringUtils.isEqual(xuebaquan, mType)) {
            binfo.setPageHorUrl("resvxb");
            binfo.setPageVerUrl("reshxb");
        } else {
            binfo.setPageHorUrl("resv");
            binfo.setPageVerUrl("resh");
        }
        // Placeholder entries have no click action.
        binfo.setClickListener(null);
        mBannerInfos.add(binfo);
    }

    private View.OnClickListener getItemClickListener(final BannerInfo info) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the web activity with the entry's id, but only when the horizontal cover
                // URL is non-empty.
                if (!StringUtils.isEmpty(info.getPageHorUrl())) {
                    BannerWebViewActivity.start(mContext, info.getUrlId());
                }
            }
        };
        return listener;
    }

    public interface BannerOnCompletionListener {
        void onCompleteAction(List<BannerInfo> infos);
    }

}
