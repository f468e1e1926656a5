/*
 * Renders one open-ended question as a number label plus its reference answer. The answer shows as
 * plain text, as a fixed placeholder when empty, or as HTML when it is a URL. For a URL, an
 * optional IUrlContentInterface is asked for cached page content first. On a miss, the page is
 * fetched with the shared OkHttp client, stored back through the same interface and loaded into
 * the WebView. The download, body read and cache write run off the UI thread, and only the WebView
 * update is posted back to it.
 */
package com.iflytek.commonlibrary.viewmodel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.common.HttpRequestManager;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.viewmodel.entity.SubjectiveQuestionEntity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 主观题的封装
 */
public class SubjectiveQuestionViewModel extends BaseViewModel<SubjectiveQuestionEntity> {
    /**
     * Optional cache for downloaded answer pages; it is null with the one-argument constructor, in
     * which case every URL answer is downloaded on each fill.
     */
    private IUrlContentInterface mIUrlContentInterface;

    public SubjectiveQuestionViewModel(SubjectiveQuestionEntity data) {
        super(5, data);
    }

    public SubjectiveQuestionViewModel(SubjectiveQuestionEntity data, IUrlContentInterface iUrlContentInterface) {
        super(5, data);
        mIUrlContentInterface = iUrlContentInterface;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_model_subjective_question;
    }

    @Override
    protected void fillView(SubjectiveQuestionEntity data) {
        View spTop = mView.findViewById(R.id.sp_top);
        View spBottom = mView.findViewById(R.id.sp_bottom);
        TextView tvQuesSort = (TextView) mView.findViewById(R.id.tv_ques_sort);
        final TextView tvAnswer = (TextView) mView.findViewById(R.id.tv_answer);
        final WebView wvHtmlAnswer = (WebView) mView.findViewById(R.id.wv_html_answer);

        spTop.setVisibility(data.isFirst() ? View.VISIBLE : View.GONE);
        spBottom.setVisibility(data.isLast() ? View.VISIBLE : View.GONE);

        StringBuilder queSortSb = new StringBuilder();
        int queSort = data.getQueSort();
        int dependQueSort = data.getDependQueSort();
        if (dependQueSort > 0) {
            queSortSb.append(dependQueSort).append("-").append(queSort);
        } else {
            queSortSb.append(queSort);
        }
        tvQuesSort.setText(queSortSb);

        final String answer = data.getAnswer();
        // An empty or null answer shows the placeholder text and hides the web view.
        if (TextUtils.isEmpty(answer)) {
            tvAnswer.setText("略");
            tvAnswer.setVisibility(View.VISIBLE);
            wvHtmlAnswer.setVisibility(View.GONE);
        } else if (CommonUtils.isURL(answer)) {
            tvAnswer.setVisibility(View.GONE);
            //如果是个url地址需要解析一下，然后使用html的方式加载
            if (mIUrlContentInterface != null) {
                String urlContent = mIUrlContentInterface.getCacheUrlContent(answer);
                // A cache hit loads the stored HTML directly and returns, skipping the network
                // request; a null or empty cached value counts as a miss.
                if (!TextUtils.isEmpty(urlContent)) {
                    wvHtmlAnswer.loadDataWithBaseURL(null, urlContent, "text/html", "utf-8", null);
                    wvHtmlAnswer.setVisibility(View.VISIBLE);
                    return;
                }
            }
            Request request = new Request.Builder().url(answer).build();
            // enqueue runs the request asynchronously; a failed request is ignored, so no view
            // changes.
            HttpRequestManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // The body is read on a separate thread; if reading throws, urlContent
                        // stays null and nothing is cached or shown.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String urlContent = null;
                                try {
                                    urlContent = response.body().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (!TextUtils.isEmpty(urlContent)) {
                                    // Only non-empty content is cached, keyed by the answer URL,
                                    // so the next fill takes the cache path; the boolean that
                                    // saveCacheUrlContent returns is not read.
                                    if (mIUrlContentInterface != null){
                                        mIUrlContentInterface.saveCacheUrlContent(answer, urlContent);
                                    }
                                    // The WebView must be changed on the UI thread, which is
                                    // reached by casting the context to Activity, so this path
                                    // needs mContext to be an Activity.
                                    final String finalUrlContent = urlContent;
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            wvHtmlAnswer.loadDataWithBaseURL(null, finalUrlContent, "text/html", "utf-8", null);
                                            wvHtmlAnswer.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }
                        }).start();
                    } else {
                        // An unsuccessful response releases its body without reading it.
                        response.body().close();
                    }
                }
            });
        } else {
            // Any other non-empty answer is shown as-is in the text view.
            tvAnswer.setText(answer);
            tvAnswer.setVisibility(View.VISIBLE);
            wvHtmlAnswer.setVisibility(View.GONE);
        }
    }

    public interface IUrlContentInterface {
        String getCacheUrlContent(String url);

        boolean saveCacheUrlContent(String url, String answerContent);
    }
}
