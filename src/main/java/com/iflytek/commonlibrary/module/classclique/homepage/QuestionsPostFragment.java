/*
 * Shows the classroom Q&A post list. Its header has a back button, a "我的" messages button and a
 * tappable title that opens a filter popup. Picking a filter rewrites the shared request
 * parameters mParams, resets paging to the first page, clears the list and reloads it through the
 * inherited getData. Tapping a row opens the post detail for that item and remembers its index, so
 * that a later message 1020 can remove that item, while message 1056 refreshes the page. Two
 * requests whose results are not awaited fetch the unread message count and mark messages as read.
 */
package com.iflytek.commonlibrary.module.classclique.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.dialogs.FilterPopWin;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.BankInfo;
import com.iflytek.commonlibrary.models.GradeInfo;
import com.iflytek.commonlibrary.module.classclique.detail.ForumDetailShell;
import com.iflytek.commonlibrary.module.classclique.message.MyMessageHomepageShell;
import com.iflytek.commonlibrary.module.classclique.sendpost.SendPostShell;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.homework.common_ui.AnimationUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.asyhttp.helper.AsyHttpHandlerHelper;

import java.util.List;

/*
 * 课堂问答的帖子列表
 */
public class QuestionsPostFragment extends BaseCommunityFragment implements View.OnClickListener ,FilterPopWin.ItemClickListener,IMsgHandler {

    private FilterPopWin mFilterPopWin;
    private LinearLayout mScreen;
    private Button mMessage;
    private TextView mTitleView;
    private ImageView mArrow;
    /**
     * Index into mCommunityQAHomePageInfo of the last opened row. OnItemClick sets it and
     * handleMessage uses it to remove that item.
     */
    private int mCurrClickIndex;
    //消息数量
    private int mMessageNum = -1;
    @Override
    protected void initView() {
        // The count request is sent first, but its answer arrives asynchronously. mMessageNum
        // stays -1 until success runs, and it stays -1 if the request fails.
        initMessageNum();
        initHead();
        super.initView();
    }

    private void initHead() {
        // The popup must exist before the item and dismiss listeners below are set on it.
        mFilterPopWin = new FilterPopWin(getActivity());
        mScreen = (LinearLayout)mRootView.findViewById(R.id.center_title_ll);
        mTitleView =(TextView)mRootView.findViewById(R.id.center_title);
        mTitleView.setText("全部");
        mMessage =(Button)mRootView.findViewById(R.id.finish);
        mArrow =(ImageView)mRootView.findViewById(R.id.center_title_iv);
        mRootView.findViewById(R.id.fh).setOnClickListener(this);
        mArrow.setVisibility(View.VISIBLE);
        // A color value of 0 is fully transparent, so only the white text of the button shows.
        mMessage.setBackgroundColor(0);
        mMessage.setText("我的");
        mMessage.setTextColor(Color.WHITE);
        mMessage.setOnClickListener(this);
        mScreen.setOnClickListener(this);
        mFilterPopWin.setItemClickListener(this);
        // Turns the arrow back whenever the popup closes, however it is dismissed.
        mFilterPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Pairs with the changeIcon(true, ...) call in onClick, which turns the arrow as
                // the popup opens.
                changeIcon(false,mArrow);
            }
        });
    }

    @Override
    protected void getData() {
        super.getData();
    }

    /**
     * 进入帖子详情页
     * @param parent
     * @param view
     * @param position
     * @param id
     */

    @Override
    protected void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表带有头部，数据下标为 position-1
        mCurrClickIndex = position - 1;
        // Example: tapping list position 3 opens data item 2 and stores 2 in mCurrClickIndex.
        Intent intent =new Intent().setClass(getActivity(), ForumDetailShell.class);
        Bundle bundle =new Bundle();
        // The whole item is passed under the key "forumitem", so its class must be Serializable.
        bundle.putSerializable("forumitem",mCommunityQAHomePageInfo.get(position-1));
        intent.putExtras(bundle);
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.finish){ //未读消息
            //请求接口
            initReadMessage();
            //页面跳转
            Intent intent =new Intent().setClass(getActivity(),MyMessageHomepageShell.class);
            startActivity(intent);

        }else if(v.getId()== R.id.center_title_ll){//年级筛选
            // The arrow turns up before the popup appears; the dismiss listener set in initHead
            // turns it back.
            changeIcon(true,mArrow);
            if(mFilterPopWin!=null) {
                mFilterPopWin.showPopupWindow(mScreen,mCurrType);

            }

        }else if(v.getId() == R.id.fh){
            getActivity().finish();
        }
    }

    /**改变小图标*/
    public void changeIcon(boolean isopen,ImageView image) {
        // Closing turns 180→360 and opening turns 0→180. Each open and close pair makes one full
        // turn, so the arrow ends where it began.
        if (!isopen) {
            Animation mAnimation = AnimationUtils.getInstance().showRotateAnimation(180, 360);
            image.startAnimation(mAnimation);
        } else {
            Animation mAnimation = AnimationUtils.getInstance().showRotateAnimation(0, 180);
            image.startAnimation(mAnimation);
        }
    }

    /**
     * 发布按钮点击事件
     */
    @Override
    protected void ClickSend() {
        Intent intent =new Intent().setClass(getActivity(),SendPostShell.class);
        // The send screen receives the current list type under the key "currtype".
        intent.putExtra("currtype",mCurrType);
        startActivity(intent);
    }

    /**
     * 筛选回调
     * @param stateName 显示的筛选文字
     * @param state  答疑状态
     * @param rangeTwo 范围  ——> 校内
     * @param range  范围
     * @param gradeinfo
     * @param bankinfo
     */
    @Override
    public void itemGradeClick(String stateName, int state,int rangeTwo,int range, GradeInfo gradeinfo, BankInfo bankinfo) {
        //筛选接口调试拼接参数
        mTitleView.setText(stateName);

        // Any filter change restarts paging at the first page.
        mCurrentPageNum = 1;

        if(mParams!=null) mParams =new RequestParams();

        // For the "share" type only rangeTwo is used; state, range, grade and bank are ignored.
        if(mCurrType.equals("share")){
            if(rangeTwo == 1){ //全部
                mParams.put("schoolid", GlobalVariables.getCurrentUserInfo().getSchoolId());
                mParams.put("inschool" ,"0");
            }else if(rangeTwo == 2){ //校内
                mParams.put("schoolid", GlobalVariables.getCurrentUserInfo().getSchoolId());
                mParams.put("inschool" ,"1");
            }else if(rangeTwo == 3){ //班级
                mParams.put("schoolid", GlobalVariables.getCurrentUserInfo().getSchoolId());
                mParams.put("inschool" ,"1");
                List<String > classList =GlobalVariables.getCurrentUserInfo().getClassIds();
                //拿到班级列表
                StringBuffer classSum =new StringBuffer();
                //一次拼接班级id ++起来
                for(int i=0;i<classList.size();i++){
                    // Each id is followed by a comma. For example, ["a","b"] gives "a,b,", and an
                    // empty class list gives "".
                    classSum.append(classList.get(i)+",");
                }
                mParams.put("classid",classSum.toString());
            }
        }else{
            params(state, range, gradeinfo, bankinfo);
        }

        // The old rows are dropped first; then the loading view starts and getData runs with the
        // new parameters.
        mCommunityQAHomePageInfo.clear();
        mLoadingView.startLoadingView();
        getData();
    }

    private void params(int state, int range, GradeInfo gradeinfo, BankInfo bankinfo) {
        // A state other than 1 or 2 adds neither plateid nor adoptstatus.
        if(state==1){ //已采纳
            mParams.put("plateid", "wenda");
            mParams.put("adoptstatus" ,"1");
        }else if(state==2){  //未采纳
            mParams.put("plateid", "wenda");
            mParams.put("adoptstatus" ,"0");
        }
        // A range outside 1 to 3 adds no schoolid or inschool keys.
        if(range == 1){  //全部
            mParams.put("schoolid", GlobalVariables.getCurrentUserInfo().getSchoolId());
            mParams.put("inschool" ,"0");
        }else if(range == 2){ //校内
            mParams.put("schoolid", GlobalVariables.getCurrentUserInfo().getSchoolId());
            mParams.put("inschool" ,"1");
        }else if(range == 3){ //班级
            mParams.put("schoolid", GlobalVariables.getCurrentUserInfo().getSchoolId());
            mParams.put("inschool" ,"1");
            List<String > classList =GlobalVariables.getCurrentUserInfo().getClassIds();
            //拿到班级列表
            StringBuffer classSum =new StringBuffer();
            //一次拼接班级id ++起来
            for(int i=0;i<classList.size();i++){
                classSum.append(classList.get(i)+",");
            }
            mParams.put("classid",classSum.toString());
        }

        List<String > list =GlobalVariables.getCurrentUserInfo().getClassIds();
        String className ="";
        for(int i=0;i<list.size();i++){
            if(i == list.size()-1){
                className  =className  + list.get(i);
            }else{
                className  =className +list.get(i) +",";
            }
        }
        if(range == 3) mParams.put("classid", className);
        // The grade and bank keys are added only when an item was chosen; null skips them.
        if(gradeinfo!= null) mParams.put("gradeid", String.valueOf(gradeinfo.getGradeId()));
        if(bankinfo != null) mParams.put("bankid", String.valueOf(bankinfo.getId()));
    }

    /**
     * 获取消息数量
     */
    public void initMessageNum(){
        RequestParams params =new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());

        // On success the count is parsed by JsonParse.setMessageNum; a failure is ignored.
        AsyHttpHandlerHelper.getInstance().sendRequestUrl(params, UrlFactory.getMessageNum(), new AsyHttpHandlerHelper.HttpCallBack() {
            @Override
            public void success(String result) {
                mMessageNum = JsonParse.setMessageNum(result);
            }

            @Override
            public void fail(String result) {
            }
        });
    }

    /**已读消息*/
    public void  initReadMessage(){
        RequestParams params =new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());

        AsyHttpHandlerHelper.getInstance().sendRequestUrl(params, UrlFactory.readMessage(), new AsyHttpHandlerHelper.HttpCallBack() {
            @Override
            public void success(String result) {
            }

            @Override
            public void fail(String result) {
            }
        });

    }

    /**
     * 消息回调  移除帖子或刷新界面
     * @param context
     * @param what
     * @param obj
     * @return
     */
    @Override
    public boolean handleMessage(Context
                                         context, int what, Object obj) {
        // Every what value, handled or not, returns true.
        switch (what){
            case 1020:
                // Removes the row last opened in OnItemClick. This assumes the list has not
                // changed since that tap; otherwise a different item goes.
                mCommunityQAHomePageInfo.remove(mCurrClickIndex);
                mAdapter.notifyDataSetChanged();
                break;

            case 1056:
                refreshUI();
                break;
        }
        return true;
    }


}
