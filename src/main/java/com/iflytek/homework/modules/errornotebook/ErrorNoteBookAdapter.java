/*
 * Binds error-notebook question rows in two modes: mode 1 (TIKU) shows question HTML from the
 * item's bank model, while any other mode shows the item's picture. Each row shows a numbered
 * title, a use count and an error rate. Tapping the detail text expands at most one row at a time;
 * the expanded row is tracked in mCurInfo, mCurDetailLl, mCurDetailTv and the item's select flag.
 * Expanding inflates a detail view and asks the server for the students who answered wrongly,
 * which fill a grid. Tapping a student fetches that student's answer: text is written into the
 * grid's adapter, and anything else opens pictures in PhotoItemShell.
 */
package com.iflytek.homework.modules.errornotebook;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.commonlibrary.views.html.HtmlTextView;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.create.BankQuestionCorrectionShell;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.ErrorNoteBookInfo;
import com.iflytek.homework.model.QueOptionStuInfo;
import com.iflytek.homework.utils.jsonparse.JSONParse;
import com.iflytek.online.net.DeviceTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Comment: item_xiaoben|item_tiku : 3项，图片，错误率，使用次数
 */
public class ErrorNoteBookAdapter extends BaseAdapterEx<ErrorNoteBookInfo>{
    private final int TIKU = 1;
    private final int XIAOBEN = 2;
    /**
     * Starts at 1 (TIKU); any other value takes the picture branches in convert and
     * loadDetailView.
     */
    private int mCurType = 1;
    /**
     * These three point at the single expanded row; mCurInfo stays null until the first expansion.
     */
    private LinearLayout mCurDetailLl;
    private TextView mCurDetailTv;
    private ErrorNoteBookInfo mCurInfo;
    /**
     * Computed once in the constructor and reused for the image view of every row.
     */
    private LinearLayout.LayoutParams params;

    public ErrorNoteBookAdapter(Context context, List<ErrorNoteBookInfo> mDatas, int itemLayoutId,int type) {
        super(context, mDatas, itemLayoutId);
        // changeQuestionSize reads mContext, so it must run after the super constructor.
        params = changeQuestionSize();
        mCurType = type;
    }

    /**
     * 更换标志，区分题库还是校本题库
     * @param type
     */
    public void setType(int type){
        // Rows bound before the change keep their old layout until they are rebound.
        mCurType = type;
    }

    @Override
    public void convert(ViewHolder helper, final ErrorNoteBookInfo item, boolean isselected,int position) {
        // Position 0 gives a title of "1." followed by the item's type text.
        String title = (position+1)+".";
        //题型
        title+=item.getQueTypeStr();
        helper.setText(R.id.title,title);
        ImageView contentiv = (ImageView) helper.getView(R.id.errorxiaobencontent_iv);
        contentiv.setLayoutParams(params);
        HtmlTextView contenttv = (HtmlTextView) helper.getView(R.id.errortikucontent_tv);
        //图片和标题内容改动
        if(mCurType == TIKU){
            contentiv.setVisibility(View.GONE);
            contenttv.setVisibility(View.VISIBLE);
            final BankQuestionModel model = item.getModel();
            // With no model the content is cleared and the row gets no detail listener.
            if(model==null){
                contenttv.setHtmlText("");
            }else{
                contenttv.setHtmlText(model.getContent());
                // Non-empty ques content replaces the content set just above.
                if(model.getQuesContent().length()>0){
                    contenttv.setHtmlText(model.getQuesContent());
                }
            }
        }else{
            contentiv.setVisibility(View.VISIBLE);
            contenttv.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(item.getPicUrl(), contentiv, HomeworkApplication.getDisplayOption());
        }
        // Attached in both modes, although the image is visible only in picture mode.
        contentiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickPic(item.getPicUrl());
            }
        });
        helper.setText(R.id.usecount_tv,"出过"+item.getUseCount()+"次");
        //错误率
        String errorratetxt = "错误率<font color=#ff0000>"+getErrorRate(item.getWrongRate()*100)+"%</font>";
        // The wrong rate is a fraction: 0.256 × 100 = 25.6, which getErrorRate formats as "25.6"
        // and which is shown in red before "%".
        TextView errorratetv = (TextView) helper.getView(R.id.errorrate_tv);
        errorratetv.setText(Html.fromHtml(errorratetxt));
        final LinearLayout detaill = (LinearLayout) helper.getView(R.id.erroranswerdetail_ll);
        final TextView detailtv = (TextView) helper.getView(R.id.errordetail_tv);
        // In TIKU mode without a model no listener is set, because loadDetailView reads the
        // model's answer and analysis.
        detailtv.setOnClickListener(mCurType == TIKU && item.getModel() == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickDetail((TextView)view,detaill,item);
            }
        });
        // Rows are recycled, so detail views left from a previous item are removed before
        // rebinding.
        detaill.removeAllViews();
        //默认不选中
        if(item.isSelect()){
            // A selected row being rebound, such as one scrolled back into view, takes over the
            // shared current-row references, rebuilds its detail and requests the student list
            // again.
            mCurDetailLl = detaill;
            loadDetailView(mCurDetailLl,item);
            mCurDetailTv = detailtv;
            mCurDetailTv.setText("收起");
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.error_arrow_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mCurDetailTv.setCompoundDrawables(null, null, drawable, null);
        }else{
            detaill.removeAllViews();
            detailtv.setText("详情");
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.error_arrow_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            detailtv.setCompoundDrawables(null, null, drawable, null);
        }
    }
    //点击图片，放大图片
    private void clickPic(String picUrl){
        ArrayList<String> urls = new ArrayList<>();
        urls.add(picUrl);
        Intent data = new Intent(mContext,PhotoItemShell.class);
        data.putStringArrayListExtra("urls", urls);
        mContext.startActivity(data);
    }

    private String getErrorRate(double errorRate){
        // The "0.0" pattern always gives one decimal place, so 66.666 becomes "66.7" and 0 becomes
        // "0.0".
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(errorRate);
    }

    private void clickDetail(TextView tv,LinearLayout detailll,ErrorNoteBookInfo info){
        // The text is read before any collapse, so it reflects this row's state at the moment of
        // the tap.
        String curtxt = tv.getText().toString();
        // Collapses the previously expanded row first, which may be this same row.
        if(mCurInfo!=null){
            mCurInfo.setSelect(false);
            mCurDetailLl.removeAllViews();
            mCurDetailTv.setText("详情");
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.error_arrow_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mCurDetailTv.setCompoundDrawables(null, null, drawable, null);
        }
        // A row showing "收起" stays collapsed, so the tap acts as a toggle. A row showing "详情"
        // collapses the other row and then expands itself.
        if(!StringUtils.isEqual("收起",curtxt)){
            mCurInfo = info;
            info.setSelect(true);
            mCurDetailLl = detailll;
            loadDetailView(mCurDetailLl,info);
            mCurDetailTv = tv;
            mCurDetailTv.setText("收起");
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.error_arrow_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mCurDetailTv.setCompoundDrawables(null, null, drawable, null);
        }
    }
    //加载添加各种详情
    private void loadDetailView(LinearLayout detailll,final ErrorNoteBookInfo info){
        View view = null;
        //区分题库和校本题库
        if(mCurType==TIKU){
            // The detail listener is only attached when the model exists.
            final BankQuestionModel model = info.getModel();
            view = ActivityCenter.getView(mContext,R.layout.errornotebook_detailtiku_item);
            HtmlTextView answertv = (HtmlTextView) view.findViewById(R.id.answer);
            answertv.setHtmlText(model.getAnswer());
            HtmlTextView analysistv = (HtmlTextView) view.findViewById(R.id.analysis);
            analysistv.setHtmlText(model.getAnalysis());
            LinearLayout jiucuoll = (LinearLayout) view.findViewById(R.id.correction_layout);
            // Opens the correction screen, passing the bank question's id under "id".
            jiucuoll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, BankQuestionCorrectionShell.class);
                    intent.putExtra("id", model.getId());
                    mContext.startActivity(intent);
                }
            });
        }else{
            view = ActivityCenter.getView(mContext,R.layout.errornotebook_detailxiaoben_item);
            //两种类型，如果是图片点开有图片，如果是其他正常显示
            if(info.getQueType()==7){
                ((TextView)view.findViewById(R.id.answer)).setText(Html.fromHtml("<u><font color=#297FDF>图片</font></u>"));
                view.findViewById(R.id.answer).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转图片
                        toPhotoShell(info.getAutoUrls(),info.getQueTypeStr());
                    }
                });
            }else{
                //答案，为空时显示“略”
                if(StringUtils.isEmpty(info.getAnswer())){
                    ((TextView)view.findViewById(R.id.answer)).setText("略");
                }else{
                    ((TextView)view.findViewById(R.id.answer)).setText(info.getAnswer());
                }
            }
        }
        // Added at full width, so the detail spans the row.
        detailll.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView errorcountdetailtv = (TextView) view.findViewById(R.id.errordetailcount_tv);
        String errorratetxt = "错误率<font color=#ff0000>"+getErrorRate(info.getWrongRate()*100)+"%</font>";
        // For example, a rate of 0.25 with 3 wrong out of 12 gives "错误率25.0%,有3/12次做错", with 25.0%
        // and 3 in red.
        errorratetxt+=",有<font color=#ff0000>"+info.getWrongCount()+"</font>/"+info.getTotalCount();
        errorcountdetailtv.setText(Html.fromHtml(errorratetxt+"次做错"));

        //加载获取的学生答案以及错误情况
        final LoadingView loadview = (LoadingView) view.findViewById(R.id.loadview);
        loadview.loadView();
        // The current mode is sent as restype, so the server distinguishes the two sources.
        httpGetStuList(loadview,mCurType,info.getQueId(),info.getQueType());
    }

    //网络请求，获取做错该题的学生列表
    private void httpGetStuList(final LoadingView loadview,int restype,String queid,final int quetype){
        // The spinner is started here and stopped in both callbacks.
        loadview.startLoadingView();
        String url = UrlFactoryEx.getErrorNoteDetailList();
        RequestParams params = new RequestParams();
        params.put("restype",""+restype);
        params.put("questionid",queid);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // A request code of 1 means success; any other code is routed to fail, which shows
                // a toast.
                if(CommonJsonParse.getRequestCode(result)==1){
                    List<QueOptionStuInfo> stus = JSONParse.parseErrorNoteBookStus(result);
                    // The grid is filled only if this loading view still belongs to the currently
                    // expanded row. If the user collapsed it or opened another row meanwhile, the
                    // result is dropped, but the spinner is still stopped.
                    if(mCurDetailLl.findViewById(R.id.loadview)==loadview){
                        loadGridView(loadview, stus,quetype);
                    }
                    loadview.stopLoadingView();
                }else{
                    fail(result);
                }
            }

            @Override
            public void fail(String result) {
                loadview.stopLoadingView();
                ToastUtil.showShort(mContext,"获取学生失败，请重试！");
            }
        });
    }

    //加载学生、答案gridview
    private void loadGridView(final LoadingView loadview,final List<QueOptionStuInfo> stus,final int quetype){
        // Looks up the grid inside the currently expanded row; if it is missing, nothing is bound.
        GridView gv = (GridView) mCurDetailLl.findViewById(R.id.stu_gv);
        final StuInfoAdapter adapter = new StuInfoAdapter(mContext);
        adapter.setData(stus);
        if(gv!=null){
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Type 2 questions ignore taps on students.
                    if(quetype!=2){
                        //获取学生答案或图片地址
                        httpStuAnswer(loadview,adapter, stus.get(position),quetype);
                    }
                }
            });
            gv.setAdapter(adapter);
        }
    }

    //获取学生答案，或者图片
    private void httpStuAnswer(final LoadingView loadview,final StuInfoAdapter adapter,final QueOptionStuInfo stu,final int quetype){
        loadview.startLoadingView();
        RequestParams params = new RequestParams();
        params.put("swrongid",stu.getWrongId());
        String url = UrlFactoryEx.getErrorStudentAnswer();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Any code other than 1 is handled as a failure, and the early return skips the
                // success path.
                if(CommonJsonParse.getRequestCode(result)!=1){
                    fail(result);
                    return;
                }
                loadview.stopLoadingView();
                // For type 1, the text answer is stored in the grid adapter under the student's id
                // and the grid is refreshed. Other types parse picture URLs and open them titled
                // with the student's name.
                if(quetype==1&&adapter!=null){
                    adapter.setStuAnswer(stu.getStuId(), CommonJsonParse.getObjectValue("answer", result));
                    adapter.notifyDataSetChanged();
                }else{
                    List<String> urls = JSONParse.parseErrorStuPicUrls(result);
                    toPhotoShell(urls,stu.getStuName());
                }
            }
            @Override
            public void fail(String result) {
                loadview.stopLoadingView();
                ToastUtil.showShort(mContext,"获取学生答案失败，请重试！");
            }
        });
    }

    //跳转图片
    private void toPhotoShell(List<String> urls,String stuname) {
        // A null or empty URL list shows a "no picture" toast instead of opening the viewer.
        if(urls!=null&&urls.size()!=0){
            Intent data = new Intent(mContext,PhotoItemShell.class);
            data.putStringArrayListExtra("urls", (ArrayList<String>) urls);
            data.putExtra("title",stuname);
            mContext.startActivity(data);
        }else{
            ToastUtil.showShort(mContext,"没有图片！");
        }
    }

    //适配平板和手机
    private LinearLayout.LayoutParams changeQuestionSize(){

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Uses the default display's width in pixels.
        int width = wm.getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width * 0.5), LinearLayout.LayoutParams.WRAP_CONTENT);
        //是否是pad
        if (DeviceTools.isPad(mContext)) {
            params = new LinearLayout.LayoutParams((int) (width * 0.5), LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // Both branches get the same left (dimen_70) and right (dimen_20) margins.
        params.setMargins((int) mContext.getResources().getDimension(R.dimen.dimen_70),0, (int) mContext.getResources().getDimension(R.dimen.dimen_20),0);
        return params;
    }

}
