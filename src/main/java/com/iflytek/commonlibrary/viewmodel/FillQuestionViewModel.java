/*
 * Shows a fill-in question's reference answer. An empty answer shows the placeholder "略", plain
 * text goes into a TextView, and an answer that CommonUtils.isURL accepts is shown as HTML in a
 * WebView. For a URL, content is first looked up in the optional IUrlContentInterface cache. On a
 * miss it is downloaded with the shared OkHttp client and read on a separate thread. Non-empty
 * content is then cached and loaded into the WebView on the UI thread.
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
import com.iflytek.commonlibrary.viewmodel.entity.FillQuestionEntity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 填空
 */
public class FillQuestionViewModel extends BaseViewModel<FillQuestionEntity> {
    /**
     * Optional content cache; it stays null with the one-argument constructor, in which case every
     * display of a URL answer downloads it again.
     */
    private IUrlContentInterface mIUrlContentInterface;

    public FillQuestionViewModel(FillQuestionEntity data) {
        super(4, data);
    }

    public FillQuestionViewModel(FillQuestionEntity data, IUrlContentInterface iUrlContentInterface) {
        super(4, data);
        this.mIUrlContentInterface = iUrlContentInterface;
    }

    /**
     * 获取真实布局id
     * @return
     */
    @Override
    protected int getLayoutId() {
        return R.layout.view_model_fill_question;
    }

    /**
     * 组装ViewModel
     * @param data
     */
    @Override
    protected void fillView(FillQuestionEntity data) {
        View spTop = mView.findViewById(R.id.sp_top);
        View spBottom = mView.findViewById(R.id.sp_bottom);
        TextView tvQuesSort = (TextView) mView.findViewById(R.id.tv_ques_sort);
        TextView tvAnswer = (TextView) mView.findViewById(R.id.tv_answer);
        // Final so the asynchronous callbacks below can load content into it.
        final WebView wvHtmlAnswer = (WebView) mView.findViewById(R.id.wv_html_answer);

        spTop.setVisibility(data.isFirst() ? View.VISIBLE : View.GONE);
        spBottom.setVisibility(data.isLast() ? View.VISIBLE : View.GONE);

        StringBuilder queSortSb = new StringBuilder();
        int queSort = data.getQueSort();
        int dependQueSort = data.getDependQueSort();
        // For example, dependQueSort 1 and queSort 4 show "1-4"; 0 or less shows "4".
        if(dependQueSort > 0) {
            queSortSb.append(dependQueSort).append("-").append(queSort);
        }else {
            queSortSb.append(queSort);
        }
        tvQuesSort.setText(queSortSb);

        final String answer = data.getAnswer();
        // Null or empty answers show the placeholder instead of loading anything.
        if(TextUtils.isEmpty(answer)) {
            tvAnswer.setText("略");
            tvAnswer.setVisibility(View.VISIBLE);
            wvHtmlAnswer.setVisibility(View.GONE);
        }else {
            if(CommonUtils.isURL(answer)) {
                // 答案为链接
                tvAnswer.setVisibility(View.GONE);

                // A cache hit loads the HTML and returns early, skipping the network request.
                if(mIUrlContentInterface != null) {
                    String urlContent = mIUrlContentInterface.getCacheUrlContent(answer);
                    if(!TextUtils.isEmpty(urlContent)) {
                        // A null base URL with text/html and utf-8 encoding renders the fetched
                        // markup directly.
                        wvHtmlAnswer.loadDataWithBaseURL(null, urlContent, "text/html", "utf-8", null);
                        wvHtmlAnswer.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                // A cache miss, or no cache at all, fetches the answer URL asynchronously.
                Request request = new Request.Builder()
                        .url(answer)
                        .build();
                HttpRequestManager.getInstance()
                        .getOkHttpClient()
                        .newCall(request)
                        .enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                            }

                            @Override
                            public void onResponse(Call call, final Response response) throws IOException {
                                // The body is read on a separate thread; an unsuccessful response
                                // only has its body closed, so nothing is shown.
                                if(response.isSuccessful()) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String urlContent = null;
                                            try {
                                                urlContent = response.body().string();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            // Only non-empty content is cached and shown; a read
                                            // failure leaves urlContent null and skips both.
                                            if(!TextUtils.isEmpty(urlContent)) {
                                                if (mIUrlContentInterface != null) {
                                                    mIUrlContentInterface.saveCacheUrlContent(answer, urlContent);
                                                }
                                                final String finalUrlContent = urlContent;
                                                ((Activity)mContext).runOnUiThread(new Runnable() {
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
                                    response.body().close();
                                }
                            }
                        });
            }else {
                tvAnswer.setText(answer);
                tvAnswer.setVisibility(View.VISIBLE);
                wvHtmlAnswer.setVisibility(View.GONE);
            }
        }
    }

    public interface IUrlContentInterface {
        /**
         * Returns cached HTML for the URL; a null or empty result counts as a miss.
         */
        String getCacheUrlContent(String url);

        /**
         * Its boolean result is not used by fillView.
         */
        boolean saveCacheUrlContent(String url, String content);
    }
}
