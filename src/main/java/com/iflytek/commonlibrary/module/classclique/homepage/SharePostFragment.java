/*
 * Fills a post list with one item whose fields are all set from constants, and binds it through
 * QuestionsPostAdapter without sending any request. Row taps only end the pull-to-refresh
 * animation. The send button shows a "分享" toast, and onClick does nothing.
 */
package com.iflytek.commonlibrary.module.classclique.homepage;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.iflytek.commonlibrary.models.CommunityQAHomePageInfo;

import java.util.ArrayList;
import java.util.List;

public class SharePostFragment extends BaseCommunityFragment implements View.OnClickListener {

    /**
     * These hide the same-named inherited fields that QuestionsPostFragment uses. setAdapter also
     * assigns mBaseAdapter.
     */
    private List<CommunityQAHomePageInfo> mCommunityQAHomePageInfo =new ArrayList<>();
    private QuestionsPostAdapter mAdapter;

    @Override
    public void onClick(View v) {

    }


    @Override
    protected void getData(){
        // The list is cleared first, so each load shows exactly one item instead of piling up
        // copies.
        mCommunityQAHomePageInfo.clear();

        CommunityQAHomePageInfo info =new CommunityQAHomePageInfo();
        info.setCommentCount(10);
        info.setGrade("初二");
        info.setIntegral("50");
        info.setAvator("http://fs.school.example/aliba/avator/15/04/21/kl34aakks4fl1vtazixfng/180.png");
        info.setMcvPath("/Upload/MCV/15/05/05/zc-uai-k3plcza6c1yybpw.epg");
        info.setMcvThumbnail("http://192.168.0.4:9885/Upload/MCV/14/05/30/32hkatuj7jbkxgmvk-cyqw__/thumbnail.jpg");
        info.setMp3Path("http://mp3hot.9ku.com/hot/2014/08-15/645800.mp3");
        info.setName("邓紫棋");
        info.setPicCount(5);
        // The switch adds the four picture URLs in order, once each.
        for(int j=0;j<4;j++){
               switch (j){
                case 0:
                  info.addQAPicInfo("http://file21.mafengwo.net/M00/A5/79/wKgB21A2RUzwJi4BAAk0KD0rHUA83.jpeg");
                   break;
               case 1:
                   info.addQAPicInfo("http://file20.mafengwo.net/M00/08/28/wKgB21Azm7uTMDN1AAzFXCEDKmM42.jpeg");
                   break;
               case 2:
                   info.addQAPicInfo("http://file20.mafengwo.net/M00/A5/A2/wKgB21A2RWrZJkzKAAu3g7dMgtU59.jpeg");
                   break;
               case 3:
                   info.addQAPicInfo("http://file20.mafengwo.net/M00/A5/9A/wKgB21A2RWSIJfdbAAnzXLZwY9U25.jpeg");
                   break;
           }
        }
        info.setQAState(1);
        info.setSeeCount(50);
        info.setSubject("数学");
        info.setTitle("【求助】全都是泡沫");
        mCommunityQAHomePageInfo.add(info);
        setAdapter();
    }

    private void setAdapter() {
        // A new adapter is built on every load and replaces the previous one on the list.
        mAdapter =new QuestionsPostAdapter(getActivity());
        mBaseAdapter = mAdapter;
        mAdapter.setData(mCommunityQAHomePageInfo);
        mListView.setAdapter(mAdapter);

        // This Handler uses the current thread's Looper. onRefreshComplete therefore runs on a
        // later pass of the message loop, after the current call has returned.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                mPullToRefreshListView.onRefreshComplete();
            }
        }.sendEmptyMessage(1);
    }

    @Override
    protected void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
       // Taps open nothing; they only end any running refresh.
       mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    protected void ClickSend(){
        Toast.makeText(getActivity(),"分享",Toast.LENGTH_SHORT).show();
    }
}
