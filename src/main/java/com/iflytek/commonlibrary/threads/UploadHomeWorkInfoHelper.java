/*
 * Uploads the offline student work for one homework-check record in two stages: first each
 * material file to OSS in turn, then a JSON summary of the answers to the web server. setData
 * loads the frame and the materials from the database and starts the chain. Each OSS success
 * replaces that material's local path with the returned URL and moves on to the next index. After
 * the last file, UploadDataForWeb posts the JSON built by packJson. The listener receives 1049
 * through uploadFinish only when the server returns request code 1, and 1048 on every failure path
 * shown.
 */
package com.iflytek.commonlibrary.threads;

import android.content.Context;
import android.os.Handler;

import com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO;
import com.iflytek.commonlibrary.db.dao.OffLineWorkFrameDAO;
import com.iflytek.commonlibrary.db.dao.OffLineWorkMaterialDAO;
import com.iflytek.commonlibrary.db.dao.OffLineWorkQuesDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.BigQuestionInfo;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.models.OffLineWorkFrameInfo;
import com.iflytek.commonlibrary.models.OffLineWorkMaterialInfo;
import com.iflytek.commonlibrary.models.OffLineWorkQuesInfo;
import com.iflytek.commonlibrary.models.SmallQuestionInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.interfaces.UploadStudentWorkFinishInterface;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.Logging;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadHomeWorkInfoHelper implements OSSUploadListener
{

    /**
     * OSS类
     */
    private OSSUploadHelper mOSSHelper;
    
    private UploadStudentWorkFinishInterface mInterfaces;
    
    private OffLineWorkFrameInfo mOffLineWorkFrameInfo;
    
    private OffLineWorkQuesDAO mOffLineWorkQuesDAO;
    
    /**
     * Holds the materials of the current shwid, in upload order. After a successful upload, each
     * entry's old path holds the remote URL, and packJson sends that URL as filepath and builds
     * the title from it.
     */
    private List<OffLineWorkMaterialInfo> mMaterialInfos;
    
    private CheckHwInfo mCurrCheckHwInfo;
    
    private String mShwid;
    
    private CheckHwInfoDAO mCheckHwInfoDao = null;
    
    /**
     * Index into mMaterialInfos of the file being uploaded. onSuccess advances it one step at a
     * time, so only one file is in flight at once.
     */
    private int mCurrUploadIndex=0;
       
    private Context mContext;
    
    private Handler mHandler;

    public UploadHomeWorkInfoHelper(Handler handler,Context context)
    {
        mContext=context;
        mHandler=handler;
    }
    
    public void setData(CheckHwInfo info,UploadStudentWorkFinishInterface InterfaceListener)
    {
        mCurrCheckHwInfo=info;
        mInterfaces=InterfaceListener;
        OffLineWorkFrameDAO frameDAO=new OffLineWorkFrameDAO(null);
        mCheckHwInfoDao=new CheckHwInfoDAO(null);
        OffLineWorkMaterialDAO offLineWorkMaterialDAO=new OffLineWorkMaterialDAO(null);
        mOffLineWorkQuesDAO=new OffLineWorkQuesDAO(null);

        // The frame is looked up by the record key. If it is missing, the listener gets 1048 and
        // nothing else runs.
        mOffLineWorkFrameInfo=frameDAO.find(info.getKey());
        if(mOffLineWorkFrameInfo == null)
        {
            mInterfaces.uploadFinish(1048);
        }else
        {
            mShwid=info.getShwId();
            mMaterialInfos=offLineWorkMaterialDAO.findByShwid(mShwid);
            mOSSHelper=new OSSUploadHelper();
            // A null or empty material list skips OSS and posts the JSON straight away.
            if(mMaterialInfos!=null&&mMaterialInfos.size()>0)
            {
                mCurrUploadIndex=0;
                UploadPic();
            }else
            {
                UploadDataForWeb();
            }
        }
    }

    /**
     * 上传素材文件
     *   
     */
    private void UploadPic()
    {
        mOSSHelper.setUploadType("homework/");
        mOSSHelper.setOSSUploadListener(this);
        // Any exception here ends the whole chain with 1048, for instance a path shorter than 7
        // characters for resource type 2.
        try
        {
            String path=mMaterialInfos.get(mCurrUploadIndex).getOldPath();
            // 资源类型为2时去掉路径末尾的7个字符
            if(mMaterialInfos.get(mCurrUploadIndex).getResType()== 2)
            {
                path=path.substring(0, path.length()-7);
            }
            mOSSHelper.setStudentID(mOffLineWorkFrameInfo.getStudentId());
            // The result comes back through onSuccess or onFail, because this object was set as
            // the listener above.
            mOSSHelper.startSingleUpload(path);
        } catch (Exception e1)
        {
            mInterfaces.uploadFinish(1048);
        }
    }
    
    private void UploadDataForWeb()
    {
        RequestParams params=new RequestParams();
        // The student id comes from the frame loaded in setData, so this method must only run
        // after that lookup has succeeded.
        params.put("workid", mCurrCheckHwInfo.getWorkId());
        params.put("studentid",mOffLineWorkFrameInfo.getStudentId());
        params.put("json", packJson(mCurrCheckHwInfo));
        Logging.writeLog("------HTTP-----局域网学生数据JSon同步到web服务器 开始,url:"+UrlFactory.getUploadstudentwork()+"params:"+params.toString());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getUploadstudentwork(), 
        		new HomeworkHttpHandler.HttpCallBack(){
		@Override
        public void success(String result)
        {
            // Only request code 1 counts as success. Any other body, even on an HTTP success, is
            // logged and reported as 1048.
            if(CommonJsonParse.getRequestCode(result)==1){
            	mInterfaces.uploadFinish(1049);
            }else
            {
                Logging.writeLog("------HTTP-----局域网学生数据JSon同步到web服务器 失败,result:"+result);
                mInterfaces.uploadFinish(1048);
            }
        }

        @Override
        public void fail(String result)
        {
            Logging.writeLog("------HTTP-----局域网学生数据JSon同步到web服务器 失败,result:"+result);
            mInterfaces.uploadFinish(1048);
        }});
    }

    private String packJson(CheckHwInfo info)
    {
        JSONObject obj=new JSONObject();
        // Fields added before a JSONException are kept, and the partial object is still returned
        // and sent.
        try
        {
            // The submit and completion flags are fixed values. The corrector is the logged-in
            // user, and the two times come from the frame's submit and deadline fields.
            obj.put("issubmit", true);
            obj.put("iscompleted", "2");
            obj.put("iscollection", info.getCollection());
            obj.put("isshare", info.getShare());
            obj.put("correctorid", GlobalVariables.getCurrentUserInfo().getUserId());
            obj.put("correctorname", GlobalVariables.getCurrentUserInfo().getUserName());
            obj.put("submittime",mOffLineWorkFrameInfo.getSubTime());
            obj.put("completetime", mOffLineWorkFrameInfo.getDeadTime());
            JSONArray question = new JSONArray();
            // Objective questions are read from the database by shwid, and subjective ones from
            // the record in memory. Both are appended to the same question array, in that order.
            List<OffLineWorkQuesInfo> objQList=mOffLineWorkQuesDAO.findByShwid(info.getShwId());
            getObjQuesJson(objQList,question);
            List<BigQuestionInfo> blist=info.getBigQuesInfos();
            getSbjQuesJson(blist, info, question);
            obj.put("question", question);
            obj.put("notes", new JSONArray());
        } catch (JSONException e)
        {
            Logging.writeLog("------HTTP-----局域网学生数据打包JSON异常, packJson,result:"+e.getMessage());
        }
        return obj.toString();
    }

    private void getObjQuesJson(List<OffLineWorkQuesInfo> objQList,
            JSONArray question)
    {
        try
        {
            for (int i = 0; i < objQList.size(); i++)
            {
                OffLineWorkQuesInfo qinfo=objQList.get(i);
                // Only types 1 and 2 are taken. A record is a big question when its bigQueId
                // equals its own id, and the inner scan then collects every other record, of any
                // type, that points to it. Example: Q1 (big Q1), Q1a (big Q1) and Q1b (big Q1)
                // give one entry, Q1, with questions [Q1a, Q1b].
                if(qinfo.getType()==1||
                        qinfo.getType()==2)
                {
                    JSONObject bobj=new JSONObject();
                    if(qinfo.getBigQueId().equals(qinfo.getId()))
                    {
                        bobj.put("queid", qinfo.getId());
                        bobj.put("isright", qinfo.getIsRight());
                        bobj.put("iscompleted", qinfo.getCompleted());
                        bobj.put("isrevise", qinfo.getIsRevise());
                        bobj.put("revise", qinfo.getRevise());
                        bobj.put("revisescore", qinfo.getReviseScore());
                    }
                    JSONArray squestion = new JSONArray();
                    for (int j = 0; j < objQList.size(); j++)
                    {
                        OffLineWorkQuesInfo sinfo=objQList.get(j);
                        if(!sinfo.getBigQueId().equals(sinfo.getId()))
                        {
                            if(sinfo.getBigQueId().equals(qinfo.getId()))
                            {
                                JSONObject sobj=new JSONObject();
                                sobj.put("queid", sinfo.getId());
                                sobj.put("isright", sinfo.getIsRight());
                                sobj.put("score", sinfo.getScore());
                                sobj.put("iscompleted", sinfo.getCompleted());
                                sobj.put("isrevise", sinfo.getIsRevise());
                                sobj.put("revise", sinfo.getRevise());
                                sobj.put("revisescore", sinfo.getReviseScore());
                                sobj.put("stuanwser", sinfo.getStuanswer());
                                squestion.put(sobj);
                            }
                        }
                    }
                    // bobj stays empty for records that are themselves small questions, so those
                    // are not added at the top level and appear only under their parent.
                    if(bobj.length()>0)
                    {
                        bobj.put("questions", squestion);
                        question.put(bobj);
                    }
                }
            }
        } catch (Exception e)
        {
            // Any exception, such as a null bigQueId, stops the scan. Entries already added are
            // kept, and the JSON is still sent.
            Logging.writeLog("------HTTP-----局域网学生数据打包JSON异常,getObjQuesJson,result:"+e.getMessage());
        } 
    }

    private void getSbjQuesJson(List<BigQuestionInfo> blist,
            CheckHwInfo info, JSONArray question)
    {
        try
        {
            for (int i = 0; i < blist.size(); i++)
            {
                BigQuestionInfo binfo=blist.get(i);
                // Database rows are keyed as shwid,questionId. A missing row only drops the
                // completion and revise fields.
                OffLineWorkQuesInfo quesinfo=mOffLineWorkQuesDAO.find(info.getShwId()+","+binfo.getBigQuesId());
                JSONObject bobj=new JSONObject();
                bobj.put("queid", binfo.getBigQuesId());
                bobj.put("isright", binfo.getBigQuesTrueOrFalse());
                if(quesinfo!=null)
                {
                    bobj.put("iscompleted", quesinfo.getCompleted());
                    bobj.put("isrevise", quesinfo.getIsRevise());
                    bobj.put("revise", quesinfo.getRevise());
                    bobj.put("revisescore", quesinfo.getReviseScore());
                }
                JSONArray bPicArray=new JSONArray();
                if(mMaterialInfos!=null)
                {
                    // Sort numbers restart at 1 for each question and rise only on matching
                    // materials. Example: with materials [x for Q2, y for Q1, z for Q1], question
                    // Q1 gets y as 1 and z as 2.
                    int sortorder = 1;
                    for (int k = 0; k < mMaterialInfos.size(); k++)
                    {
                        JSONObject bPicObj=new JSONObject();
                        if(mMaterialInfos.get(k).getTempId().equals(binfo.getBigQuesId()))
                        {
                            OffLineWorkMaterialInfo picinfo=mMaterialInfos.get(k);
                            // The title is the file name, without its suffix, taken from oldPath.
                            // After onSuccess, oldPath holds the uploaded URL rather than the
                            // local path.
                            bPicObj.put("title", CommonUtils.getUnsuffixFileName(CommonUtils.getFileNameByPath(picinfo.getOldPath())));
                            bPicObj.put("restype", picinfo.getResType());
                            bPicObj.put("revisort",picinfo.getReviseSort() );
                            bPicObj.put("isrevise", picinfo.getIsRevise());
                            if(picinfo.getTotalTime().isEmpty())
                            {
                                bPicObj.put("time", "0");
                            }else
                            {
                                bPicObj.put("time", picinfo.getTotalTime());
                            }
                            bPicObj.put("filepath", picinfo.getOldPath());
                            // Big-question sources carry the material's own score. Small-question
                            // sources use the small question's eval score instead.
                            bPicObj.put("score", picinfo.getScore());
                            bPicObj.put("sort", sortorder++);
                            bPicArray.put(bPicObj);
                        }
                    }
                }
                bobj.put("source", bPicArray);
                JSONArray squestion = new JSONArray();
                List<SmallQuestionInfo> sinfos=binfo.getSmallQuesInfos();
                // Small questions are filled into their own array before the big question is
                // appended, so the output order follows blist.
                getSbjSmallQuesJson(sinfos,info, squestion);
                bobj.put("questions", squestion);
                question.put(bobj);
            }
        }catch (Exception e) {
            // An exception ends the loop, so the remaining big questions are dropped from the
            // payload while earlier ones stay.
            Logging.writeLog("------HTTP-----局域网学生数据打包JSON异常,getSbjQuesJson,result:"+e.getMessage());
        }
    }

    private void getSbjSmallQuesJson(List<SmallQuestionInfo> sinfos, 
            CheckHwInfo info, JSONArray squestion)
    {
        try
        {
            for (int j = 0; j < sinfos.size(); j++)
            {
                SmallQuestionInfo sinfo=sinfos.get(j);
                OffLineWorkQuesInfo squesinfo=mOffLineWorkQuesDAO.find(info.getShwId()+","+sinfo.getSmallQuesId());
                JSONObject sobj=new JSONObject();
                sobj.put("queid", sinfo.getSmallQuesId());
                sobj.put("isright", sinfo.getQuesTrueOrFalse());
                // isright and score come from the in-memory small question. Completion, revise and
                // the student answer come from the database row when it exists.
                sobj.put("score", sinfo.getQuesCheckScore());
                if(squesinfo!=null)
                {
                    sobj.put("iscompleted", squesinfo.getCompleted());
                    sobj.put("isrevise", squesinfo.getIsRevise());
                    sobj.put("revise", squesinfo.getRevise());
                    sobj.put("revisescore", squesinfo.getReviseScore());
                    sobj.put("stuanwser", squesinfo.getStuanswer());
                }
                JSONArray sPicArray=new JSONArray();
                int sortorder = 1;
                // The null check is part of the loop condition, so a null material list just
                // yields an empty source array.
                for (int k = 0; mMaterialInfos != null && k < mMaterialInfos.size(); k++)
                {
                    JSONObject sPicObj=new JSONObject();
                    if(mMaterialInfos.get(k).getTempId().equals(sinfo.getSmallQuesId()))
                    {
                        OffLineWorkMaterialInfo picinfo=mMaterialInfos.get(k);
                        sPicObj.put("title", CommonUtils.getUnsuffixFileName(CommonUtils.getFileNameByPath(picinfo.getOldPath())));
                        sPicObj.put("restype", picinfo.getResType());
                        sPicObj.put("revisort",picinfo.getReviseSort() );
                        sPicObj.put("isrevise", picinfo.getIsRevise());
                        if(picinfo.getTotalTime().isEmpty())
                        {
                            sPicObj.put("time", "0");
                        }else
                        {
                            sPicObj.put("time", picinfo.getTotalTime());
                        }
                        sPicObj.put("filepath", picinfo.getOldPath());
                        sPicObj.put("score", sinfo.getEvalScore());
                        sPicObj.put("sort", sortorder++);
                        sPicArray.put(sPicObj);
                    }
                }
                sobj.put("source", sPicArray);
                squestion.put(sobj); 
            }
        } catch (Exception e)
        {
            Logging.writeLog("------HTTP-----局域网学生数据打包JSON异常,getSbjSmallQuesJson,result:"+e.getMessage());
        }
    }

    @Override
    public void onSuccess(List<String> urls)
    {
        // Only the first returned URL is used. It replaces the local path of the material just
        // uploaded.
        mMaterialInfos.get(mCurrUploadIndex).setOldPath(urls.get(0));
        // Example with 3 materials: successes at index 0 and 1 move on to 1 and 2. At index 2,
        // which equals size-1, the JSON is posted.
        if(mCurrUploadIndex == mMaterialInfos.size()-1)
        {
            UploadDataForWeb();
        }else{
            mCurrUploadIndex++;
            UploadPic();
        }
    }

    @Override
    public void onProcess(int index)
    {
        
    }

    @Override
    public void onFail()
    {
        // A failed file stops the chain. Later files are not tried, and no JSON is posted.
        mInterfaces.uploadFinish(1048); 
    }

}
