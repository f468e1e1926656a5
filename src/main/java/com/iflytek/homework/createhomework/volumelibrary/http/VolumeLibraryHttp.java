/*
 * Builds the paper-library requests and turns their replies into typed models. Each request method
 * overwrites the shared fields mUrl, mRequestMethod and mBodyParams and then calls
 * startHttpRequest, so these must be set before the request starts. handleResponse reads mUrl when
 * it runs and picks the model class by matching it against the UrlFactoryEx addresses, so a reply
 * is parsed according to the request last set on this instance. For the grade, subject, type and
 * paper lists it also puts an entry built with DataBean(true) at index 0, which for grades is the
 * all-grades choice.
 */
package com.iflytek.homework.createhomework.volumelibrary.http;

import android.text.TextUtils;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.homework.createhomework.volumelibrary.model.GradeListModel;
import com.iflytek.homework.createhomework.volumelibrary.model.SubjectListModel;
import com.iflytek.homework.createhomework.volumelibrary.model.VolumeCollectModel;
import com.iflytek.homework.createhomework.volumelibrary.model.VolumeLibraryListModel;
import com.iflytek.homework.createhomework.volumelibrary.model.VolumePaperModel;
import com.iflytek.homework.createhomework.volumelibrary.model.VolumeTypeModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.ArrayList;
import java.util.HashMap;

public class VolumeLibraryHttp extends BaseHttp {
    /**
     * 获取我的试卷的列表
     * @param bookcode
     * @param typecode
     * @param pageindex
     * @param pagesize
     * @param userid
     * @param safeid
     * @param requestlistener
     */
    public void getMyVolumeList(String bookcode, String typecode, int pageindex, int pagesize, String userid, String safeid, HttpRequestListener requestlistener){
        // The URL is set on every call because one instance serves many endpoints, and
        // handleResponse later matches on it.
        mUrl= UrlFactoryEx.getMyVolumeList();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams=new HashMap<>();
        mBodyParams.put("bookcode",bookcode);
        mBodyParams.put("typecode",typecode);
        // Paging ints go into the body as decimal strings, e.g. pageindex 2 and pagesize 20 become
        // "2" and "20".
        mBodyParams.put("page", String.valueOf(pageindex));
        mBodyParams.put("pagesize", String.valueOf(pagesize));
        mBodyParams.put("userid", userid);
        mBodyParams.put("safeid", safeid);
        startHttpRequest(requestlistener);
    }

    public void getMyVolumeListByTitle(String title, int pageindex, int pagesize, String userid, String safeid, HttpRequestListener requestlistener){
        // Uses the same endpoint as getMyVolumeList but filters by title instead of bookcode and
        // typecode, so its reply also parses as VolumeLibraryListModel.
        mUrl= UrlFactoryEx.getMyVolumeList();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams=new HashMap<>();
        mBodyParams.put("title",title);
        mBodyParams.put("page", String.valueOf(pageindex));
        mBodyParams.put("pagesize", String.valueOf(pagesize));
        mBodyParams.put("userid", userid);
        mBodyParams.put("safeid", safeid);
        startHttpRequest(requestlistener);
    }


    /**
     * 删除试卷
     * @param userid
     * @param safeid
     * @param volumeid
     * @param requestlistener
     */
    public void deleteVolume(String userid, String safeid,String volumeid, HttpRequestListener requestlistener){
        mUrl= UrlFactoryEx.deleteVolume();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams=new HashMap<>();
        // The volume id is sent under the key paperid, and the reply is parsed as a plain
        // BaseModel.
        mBodyParams.put("paperid", volumeid);
        mBodyParams.put("userid", userid);
        mBodyParams.put("safeid", safeid);
        startHttpRequest(requestlistener);
    }

    /**
     * 获取试卷列表
     * @param pageindex
     * @param pagesize
     * @param userid
     * @param gradecode
     * @param title
     * @param subjectcode
     * @param subjecttype
     * @param typecode
     * @param requestlistener
     */
    public void getVolume(boolean isxiaoben, int pageindex, int pagesize , String userid, String gradecode, String title, String subjectcode, int subjecttype, String typecode, HttpRequestListener requestlistener){
        // isxiaoben picks one of two list endpoints, and handleResponse parses replies from both
        // into VolumeLibraryListModel.
        if(isxiaoben) {
            mUrl = UrlFactoryEx.getXiaoBenVolume();
        }else{
            mUrl = UrlFactoryEx.getJingPinVolume();
        }
        mRequestMethod = HttpMethodType.POST;
        mBodyParams=new HashMap<>();
        mBodyParams.put("page", String.valueOf(pageindex));
        mBodyParams.put("pagesize", String.valueOf(pagesize));
        mBodyParams.put("userid", userid);
        // The user id is sent under both userid and safeid here, as in getAllGrade, getAllSubject
        // and collectVolume.
        mBodyParams.put("safeid", userid);

        mBodyParams.put("title", title);
        // TextUtils.isEmpty treats null and "" alike, so a missing grade, subject or type code is
        // sent as "" rather than null, while title is put as given.
        mBodyParams.put("gradecode", TextUtils.isEmpty(gradecode)?"":gradecode);
        mBodyParams.put("subjectcode", TextUtils.isEmpty(subjectcode)?"":subjectcode);
        // subjecttype travels under the key banktype as a decimal string.
        mBodyParams.put("banktype", String.valueOf(subjecttype));
        mBodyParams.put("typecode", TextUtils.isEmpty(typecode)?"":typecode);
        startHttpRequest(requestlistener);
    }

    /**
     * 获取全部的年级目录
     * @param userid
     * @param requestlistener
     */
    public void getAllGrade(String userid, HttpRequestListener requestlistener){
        mUrl= UrlFactoryEx.getListGradeByUser();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams=new HashMap<>();
        // This endpoint receives the user id under userId with a capital I, unlike the other
        // methods here.
        mBodyParams.put("userId", userid);
        mBodyParams.put("safeid", userid);
        startHttpRequest(requestlistener);
    }

    public void getAllSubject(String userid, HttpRequestListener requestlistener){
        mUrl= UrlFactoryEx.getListSubjectByUser();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams=new HashMap<>();
        mBodyParams.put("userid", userid);
        mBodyParams.put("safeid", userid);
        startHttpRequest(requestlistener);
    }

    public void getListTypes(HttpRequestListener requestlistener){
        mUrl= UrlFactoryEx.getListTypeByType();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams=new HashMap<>();
        // A fixed dtype value is sent, and no user id.
        mBodyParams.put("dtype", "SJLX");
        startHttpRequest(requestlistener);
    }

    public void getAllPapers(String userid, HttpRequestListener requestlistener){
        mUrl= UrlFactoryEx.getListPaper();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams=new HashMap<>();
        // Only userid is sent, with no safeid.
        mBodyParams.put("userid", userid);

        startHttpRequest(requestlistener);
    }

    /**
     * 收藏或者取消收藏试卷
     * @param userid
     * @param volumeid
     * @param iscollect
     * @param requestlistener
     */
    public void collectVolume(String userid, String volumeid, boolean iscollect, HttpRequestListener requestlistener){
        mUrl= UrlFactoryEx.collectVolume();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams=new HashMap<>();
        mBodyParams.put("userid", userid);
        mBodyParams.put("safeid", userid);
        mBodyParams.put("paperid", volumeid);
        // true sends collection "1" and false sends "0".
        mBodyParams.put("collection", iscollect?"1":"0");
        startHttpRequest(requestlistener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        // Stays null when mUrl matches none of the branches, and null is then returned.
        BaseModel mModel = null;
        if(TextUtils.equals(mUrl,UrlFactoryEx.getMyVolumeList())||TextUtils.equals(mUrl,UrlFactoryEx.getXiaoBenVolume())||TextUtils.equals(mUrl,UrlFactoryEx.getJingPinVolume())){
            mModel = gson.fromJson(response, VolumeLibraryListModel.class);
        }else if(TextUtils.equals(mUrl,UrlFactoryEx.deleteVolume())){
            mModel = gson.fromJson(response, BaseModel.class);
        }else if(TextUtils.equals(mUrl,UrlFactoryEx.collectVolume())){
            mModel = gson.fromJson(response, VolumeCollectModel.class);
        } else if(TextUtils.equals(mUrl,UrlFactoryEx.getListGradeByUser())) {
            mModel = gson.fromJson(response, GradeListModel.class);

            // When CommonUtils.isEmpty reports the parsed data empty, a new list is set so the add
            // below has a list to insert into. The all-grades entry then goes to index 0, so a
            // reply with 9 grades yields 10 items with the placeholder first.
            if(CommonUtils.isEmpty(((GradeListModel)mModel).getData()))
                ((GradeListModel)mModel).setData(new ArrayList<GradeListModel.DataBean>());

            ((GradeListModel)mModel).getData().add(0,new GradeListModel.DataBean(true));
        } else if(TextUtils.equals(mUrl,UrlFactoryEx.getListSubjectByUser())) {
            mModel = gson.fromJson(response, SubjectListModel.class);
            // Same pattern as grades: make sure a list exists, then put a DataBean(true) entry in
            // front of the subjects.
            if(CommonUtils.isEmpty(((SubjectListModel)mModel).getData()))
                ((SubjectListModel)mModel).setData(new ArrayList<SubjectListModel.DataBean>());

            ((SubjectListModel)mModel).getData().add(0,new SubjectListModel.DataBean(true));

        } else if(TextUtils.equals(mUrl,UrlFactoryEx.getListTypeByType())) {
            mModel = gson.fromJson(response, VolumeTypeModel.class);

            // Same pattern for paper types: ensure a list, then insert the DataBean(true) entry at
            // index 0.
            if(CommonUtils.isEmpty(((VolumeTypeModel)mModel).getData()))
                ((VolumeTypeModel)mModel).setData(new ArrayList<VolumeTypeModel.DataBean>());

            ((VolumeTypeModel)mModel).getData().add(0,new VolumeTypeModel.DataBean(true));
        } else if(TextUtils.equals(mUrl,UrlFactoryEx.getListPaper())) {
            mModel = gson.fromJson(response, VolumePaperModel.class);

            // Same pattern for papers: ensure a list, then insert the DataBean(true) entry at
            // index 0.
            if(CommonUtils.isEmpty(((VolumePaperModel)mModel).getData()))
                ((VolumePaperModel)mModel).setData(new ArrayList<VolumePaperModel.DataBean>());

            ((VolumePaperModel)mModel).getData().add(0,new VolumePaperModel.DataBean(true));
        }


        return mModel;
    }
}
