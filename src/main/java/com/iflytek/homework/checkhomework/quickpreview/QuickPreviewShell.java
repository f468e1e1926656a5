/*
 * Shows a grid of homework pictures for one assignment, either grouped by student for a chosen
 * class or limited to one chosen question. The static starters pack the title lists, mode and ids
 * into the intent. onCreateShell reads them, builds the views and DAOs, then loads data either
 * from the server (getInfoOnline, then parseInfoOnline) or from the local database
 * (getInfoOffline). Both loaders rebuild the shared studentList and picList in place. The adapter
 * and the menu dialog read these lists, and each student keeps its start and end index into
 * picList so the menu can scroll the grid to it. Picking another title entry reloads the data for
 * that entry.
 */
package com.iflytek.homework.checkhomework.quickpreview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.db.dao.OffLineWorkFrameDAO;
import com.iflytek.commonlibrary.db.dao.OffLineWorkMaterialDAO;
import com.iflytek.commonlibrary.db.dao.OffLineWorkQuesDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.OffLineWorkFrameInfo;
import com.iflytek.commonlibrary.models.OffLineWorkMaterialInfo;
import com.iflytek.commonlibrary.models.OffLineWorkQuesInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能 : 快速预览首页(可以按班级快速预览也可以按题目快速预览)
 */
public class QuickPreviewShell extends BaseShellEx {

    //是否离线 boolean
    private static String KEY_IS_OFFLINE="offline";

    //类型(按班级预览or按题目预览) int
    private static String KEY_TYPE="from";
    /**
     * Used both as the intent mode value and as the request code for startActivityForResult; it is
     * also the default mode when the extra is missing.
     */
    public static int KEY_BY_MAN=22;

    /**
     * Mode value and request code for the by-question view; in this mode titleTypes must be
     * present, because the online request reads it.
     */
    public static int KEY_BY_QUE=66;

    //标题栏key列表 String[]
    private static String TITLE_KEY_LIST="title_key";

    //标题栏value列表 String[]
    private static String TITLE_VALUE_LIST="title_value";

    //标题栏type列表(仅限按题预览) int[]
    private static String TITLE_TYPE_LIST="title_type";

    //标题栏初始位置
    private static String TITLE_POSITION="title_position";

    //作业Id
    private static String KEY_WORKID="workId";

    //班级id
    private static String KEY_CLASSID="classId";

    //是否离线
    private boolean isOffline=false;

    //类型(按人／按题)
    private int type=KEY_BY_MAN;

    //标题栏初始位置
    private int titlePosition=0;

    //标题栏title
    private LinearLayout title_layout;
    /**
     * Shows titleValues at titlePosition and is updated whenever another entry is picked in the
     * title dialog.
     */
    private MarqueeTextView title_text;

    //展开菜单
    private ImageView menu_expland;
    /**
     * Lists studentList; a click on a student scrolls the grid to that student's first picture.
     */
    private QuickPreviewMenuDialog menuDialog;

    //主界面
    private RecyclerView recycler_view;
    /**
     * Holds the same picList instance the loaders clear and refill, so that notifyDataSetChanged
     * is enough to redraw; replacing the list object would detach it from the adapter.
     */
    private QuickPreviewPicAdapter picAdapter;

    //加载
    private LoadingDialog loadingDialog;

    //标题栏key列表 String[]
    private ArrayList<String> titleKeys;

    //标题栏value列表 String[]
    private ArrayList<String> titleValues;

    //标题栏(仅限按题预览) int[]
    private ArrayList<Integer> titleTypes;

    //数据库
    private OffLineWorkFrameDAO frameDao;
    /**
     * Offline DAOs, created in initDB before any loader runs.
     */
    private OffLineWorkMaterialDAO materialDAO;
    private OffLineWorkQuesDAO quesDAO;

    //作业id
    private String workId;

    //班级ID
    private String classId;

    //学生列表
    private List<QuickPreviewStudentModel> studentList=new ArrayList<QuickPreviewStudentModel>();

    //图片列表
    private List<QuickPreviewPicModel> picList=new ArrayList<QuickPreviewPicModel>();

    //小题(离线使用)
    private List<OffLineWorkQuesInfo> queList=new ArrayList<OffLineWorkQuesInfo>();
    /**
     * Maps a small question id to its info in offline mode, so a material's tempId can be resolved
     * to a question title and a big question id.
     */
    private HashMap<String,OffLineWorkQuesInfo> queHashMap=new HashMap<String, OffLineWorkQuesInfo>();

    //设置color
    private static int[] Colors={
            Color.parseColor("#992dd0aa"),
            Color.parseColor("#99ff7b10"),
            Color.parseColor("#99297fdf")
    };

    /**
     * Kept so the loaders and the menu can scroll to a picture index.
     */
    private GridLayoutManager layoutManager;
    /**
     * Column count of the grid, replaced in initUI by the numeric tag set on the RecyclerView.
     */
    private int tag=2;

    /**
     * 按班请求查看
     * @param context
     * @param isOffline     是否离线
     * @param titleKeys     标题栏KEY   (班级ID)
     * @param titleValues   标题栏VALUE (班级名字)
     * @param titlePosition 标题栏Index (初始位置)
     * @param workId        作业ID
     */
    public static void startByMan(Context context,Boolean isOffline,ArrayList<String> titleKeys,ArrayList<String> titleValues,int titlePosition, String workId){
        // The class id is not passed here; onCreateShell derives it from titleKeys at
        // titlePosition. The context must be an Activity because of the cast, and the result comes
        // back under request code KEY_BY_MAN.
        Intent mIntent=new Intent(context,QuickPreviewShell.class);
        mIntent.putExtra(KEY_IS_OFFLINE,isOffline);
        mIntent.putExtra(KEY_TYPE,KEY_BY_MAN);
        mIntent.putStringArrayListExtra(TITLE_KEY_LIST,titleKeys);
        mIntent.putStringArrayListExtra(TITLE_VALUE_LIST,titleValues);
        mIntent.putExtra(TITLE_POSITION,titlePosition);
        mIntent.putExtra(KEY_WORKID,workId);
        ((Activity)context).startActivityForResult(mIntent,KEY_BY_MAN);
    }

    /**
     * 按题请求查看
     * @param context
     * @param isOffline     是否离线
     * @param titleKeys     标题栏Key   (题目ID)
     * @param titleValues   标题栏Value (题目名字)
     * @param titleTypes    标题栏Type  (小题type)
     * @param titlePosition 标题栏Index (初始位置)
     * @param workId        作业ID
     * @param classId       班级ID
     */
    public static void startByQue(Context context,Boolean isOffline,ArrayList<String> titleKeys,ArrayList<String> titleValues,ArrayList<Integer> titleTypes,int titlePosition, String workId,String classId){
        // Also passes titleTypes, parallel to titleKeys, and a fixed classId, because in this mode
        // the title list holds questions rather than classes.
        Intent mIntent=new Intent(context,QuickPreviewShell.class);
        mIntent.putExtra(KEY_IS_OFFLINE,isOffline);
        mIntent.putExtra(KEY_TYPE,KEY_BY_QUE);
        mIntent.putStringArrayListExtra(TITLE_KEY_LIST,titleKeys);
        mIntent.putStringArrayListExtra(TITLE_VALUE_LIST,titleValues);
        mIntent.putIntegerArrayListExtra(TITLE_TYPE_LIST,titleTypes);
        mIntent.putExtra(TITLE_POSITION,titlePosition);
        mIntent.putExtra(KEY_WORKID,workId);
        mIntent.putExtra(KEY_CLASSID,classId);
        ((Activity)context).startActivityForResult(mIntent,KEY_BY_QUE);
    }

    /**
     * Order matters here: the extras are read first, initUI creates the dialogs, adapter and
     * layout manager that the loaders use, initDB creates the DAOs, and only then is data loaded.
     */
    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.quick_preview_shell);

        //获取intent传递过来的参数
        Intent mIntent=getIntent();
        // The value read from the intent is overwritten just below in both branches, so isOffline
        // ends up as the inverse of GlobalVariables.getNetWorkStatu().
        isOffline=mIntent.getBooleanExtra(KEY_IS_OFFLINE,false);
        if(GlobalVariables.getNetWorkStatu()){
            isOffline=false;
        }else{
            isOffline=true;
        }
        type=mIntent.getIntExtra(KEY_TYPE,KEY_BY_MAN);
        titleKeys=mIntent.getStringArrayListExtra(TITLE_KEY_LIST);
        titleValues=mIntent.getStringArrayListExtra(TITLE_VALUE_LIST);
        titleTypes=mIntent.getIntegerArrayListExtra(TITLE_TYPE_LIST);
        titlePosition=mIntent.getIntExtra(TITLE_POSITION,0);
        workId=mIntent.getStringExtra(KEY_WORKID);
        classId=mIntent.getStringExtra(KEY_CLASSID);
        // In by-class mode the class id is the key at the selected position, for example keys [c1,
        // c2] with position 1 give c2; the size check avoids an out-of-range read.
        if(type==KEY_BY_MAN&&titleKeys!=null&&titleKeys.size()>titlePosition){
            classId=titleKeys.get(titlePosition);
        }

        initUI();
        initDB();

        // With no title entries there is nothing to request, so the screen shows a notice and
        // closes without loading.
        if(titleKeys==null||titleKeys.size()==0){
            XrxToastUtil.showNoticeToast(this,"该作业没有可以预览的图片");
            finish();
        }else{
            if(!isOffline){
                getInfoOnline();
            }else{
                getInfoOffline();
            }
        }
    }

    /**
     * 初始化UI
     */
    private void initUI() {

        //设置标题栏
        ((ImageView)findViewById(R.id.center_title_iv)).setVisibility(View.VISIBLE);
        ((ImageButton)findViewById(R.id.fh)).setVisibility(View.VISIBLE);
        ((ImageButton)findViewById(R.id.fh)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((Button)findViewById(R.id.finish)).setVisibility(View.GONE);
        title_layout=(LinearLayout)findViewById(R.id.center_title_ll);
        title_text=(MarqueeTextView)findViewById(R.id.center_title);
        // titleValues may be null or shorter than titlePosition; the exception is swallowed and
        // the title keeps its layout text.
        try {
            title_text.setText(titleValues.get(titlePosition));
        }catch (Exception e){

        }
        title_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTitleDialog();
            }
        });

        //设置主体内容
        recycler_view=(RecyclerView) findViewById(R.id.recycler_view);
        // The layout must give recycler_view a numeric string tag, for example "2" for two
        // columns; a missing or non-numeric tag throws here.
        tag=Integer.valueOf((String)recycler_view.getTag());

        layoutManager= new GridLayoutManager(this,tag);
        recycler_view.setLayoutManager(layoutManager);
        picAdapter=new QuickPreviewPicAdapter(this,picList);
        recycler_view.setAdapter(picAdapter);

        //设置展开菜单
        menuDialog=new QuickPreviewMenuDialog(this);
        menu_expland=(ImageView) findViewById(R.id.menu_expland);
        menu_expland.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.show();
            }
        });
        // position indexes studentList in the order the loaders built it. issubmit 0 is ignored,
        // and 2, which the loaders also set for students without pictures, shows a notice. Any
        // other value scrolls the grid.
        menuDialog.setItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(studentList.get(position).getIssubmit()==0){

                }else if(studentList.get(position).getIssubmit()==2){
                    XrxToastUtil.showNoticeToast(QuickPreviewShell.this,"该学生没有提交图片");
                }else {
                    //设置当前选中项
                    menuDialog.setPosition(position);
                    //跳转到该学生的第一张图片
                    layoutManager.scrollToPositionWithOffset(studentList.get(position).getStartIndex(),0);
                }
            }
        });
        loadingDialog= XrxDialogUtil.createLoadingDialog(this,"加载中");
    }

    /**
     * 初始化数据库
     */
    private void initDB() {
        // Each DAO is created only once, so calling initDB again keeps the existing instances.
        if(frameDao==null){
            frameDao=new OffLineWorkFrameDAO("");
        }

        if(materialDAO==null){
            materialDAO=new OffLineWorkMaterialDAO("");
        }

        if(quesDAO==null){
            quesDAO=new OffLineWorkQuesDAO("");
        }
    }

    /**
     * 显示标题选择栏
     */
    private void showTitleDialog() {
        // An empty title list gets a notice that depends on the mode instead of an empty dialog.
        if(titleKeys.size()==0){
            if(type==KEY_BY_MAN){
                XrxToastUtil.showNoticeToast(this,"没有班级可以选择");
            }else if(type==KEY_BY_QUE){
                XrxToastUtil.showNoticeToast(this,"没有题目可以选择");
            }
        }else {
            // The array is sized by titleKeys but filled from titleValues, so both lists must be
            // at least the same length.
            String[] values=new String[titleKeys.size()];
            for(int i=0;i<titleKeys.size();i++){
                values[i]=titleValues.get(i);
            }
            // The current titlePosition is preselected. Choosing an entry updates the title and,
            // in by-class mode, classId, then reloads in the current online or offline mode. The
            // cancel button only closes the dialog.
            AlertDialog dialog=new AlertDialog.Builder(QuickPreviewShell.this).setTitle((type==KEY_BY_MAN?"请选择班级":"请选择题目")).setSingleChoiceItems(values, titlePosition, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    titlePosition=which;
                    title_text.setText(titleValues.get(titlePosition));
                    if(type==KEY_BY_MAN){
                        // In by-question mode classId stays the one passed by startByQue; only the
                        // selected question changes.
                        classId=titleKeys.get(titlePosition);
                    }

                    //获取数据
                    if(!isOffline){
                        getInfoOnline();
                    }else{
                        getInfoOffline();
                    }

                    dialog.dismiss();
                }
            }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * 联网状态获取数据
     */
    private void getInfoOnline(){
        //显示加载
        loadingDialog.show();

        //获取参数
        RequestParams params = new RequestParams();
        // By-class requests send the class key with looktype 0. By-question requests send the
        // fixed classId with looktype 1, plus the question key and its type taken from titleTypes
        // at the same index.
        String mUrl = UrlFactoryEx.getQuickLook();
        params.put("workid", workId);
        if(type==KEY_BY_MAN) {
            //按人
            params.put("classid", titleKeys.get(titlePosition));
            params.put("looktype", String.valueOf(0));
        }else if(type==KEY_BY_QUE) {
            //按题
            params.put("classid", classId);
            params.put("looktype", String.valueOf(1));
            params.put("queid", titleKeys.get(titlePosition));
            params.put("quetype", String.valueOf(titleTypes.get(titlePosition)));
        }

        //发送请求
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            // A code other than 1, or any exception while parsing, dismisses the loading dialog,
            // shows an error and closes the screen, so a failed online load never leaves a
            // half-filled grid.
            @Override
            public void success(String result) {
                try {
                    JSONObject allobj = new JSONObject(result);
                    if (allobj.optInt("code") != 1) {
                        loadingDialog.dismiss();
                        XrxToastUtil.showErrorToast(QuickPreviewShell.this, "获取数据失败，请重新尝试");
                        finish();
                        return;
                    }
                    parseInfoOnline(allobj);
                } catch (Exception e) {
                    loadingDialog.dismiss();
                    XrxToastUtil.showErrorToast(QuickPreviewShell.this, "获取数据失败，请重新尝试");
                    finish();
                }
            }

            @Override
            public void fail(String result) {
                loadingDialog.dismiss();
                XrxToastUtil.showErrorToast(QuickPreviewShell.this, "获取数据失败，请重新尝试");
                finish();
            }
        });
    }

    /**
     * Turns the shwlist response into one picture model per image and one student model per run of
     * consecutive rows with the same studentid. A missing shwlist or pics array makes optJSONArray
     * return null, and the resulting exception reaches the catch in getInfoOnline. With rows A (2
     * pictures) and then B (3 pictures), A spans indexes 0 to 1 and B spans 2 to 4.
     */
    private void parseInfoOnline(JSONObject obj) throws Exception{
        studentList.clear();
        picList.clear();

        int colorIndex = 0;
        int picIndex=0;

        QuickPreviewStudentModel studentModel=new QuickPreviewStudentModel();
        studentModel.setStartIndex(picIndex);

        JSONArray shwlistArray=obj.optJSONArray("shwlist");
        //遍历学生列表
        for(int i=0;i<shwlistArray.length();i++){
            JSONObject shwObj=shwlistArray.optJSONObject(i);

            //解析学生信息
            //如果是新学生
            if((!shwObj.optString("studentid").equals(studentModel.getStudentId()))&&studentModel.getStudentId().length()>0){
                studentList.add(studentModel);
                studentModel=new QuickPreviewStudentModel();
                studentModel.setStartIndex(picIndex);
            }

            studentModel.setStudentId(shwObj.optString("studentid"));
            studentModel.setStudentName(shwObj.optString("studentname"));
            studentModel.setAvatar(shwObj.optString("photo"));
            // These setters run for every row, so on repeated rows for one student the later row's
            // values win.
            studentModel.setIssubmit(shwObj.optInt("issubmit"));

            //解析图片信息
            String shwId=shwObj.optString("shwid");
            int isCompleted=shwObj.optInt("iscompleted");
            float totalScore=0f;
            try{
                // A missing or non-numeric totalscore leaves the score at 0.
                totalScore=Float.parseFloat(shwObj.optString("totalscore"));
            }catch (Exception e){

            }
            JSONArray picArray=shwObj.optJSONArray("pics");

            //设置color
            int color=Colors[colorIndex];

            //设置color index
            if(picArray.length()>0&&studentModel.getIssubmit()==1){
                colorIndex++;
                if(colorIndex>=Colors.length){
                    colorIndex=0;
                }
            }

            //遍历图片列表
            for(int j=0;j<picArray.length();j++){
                JSONObject picObj=picArray.optJSONObject(j);
                QuickPreviewPicModel picModel=new QuickPreviewPicModel();
                picModel.setShwid(shwId);
                picModel.setStudentId(studentModel.getStudentId());
                picModel.setStudentName(studentModel.getStudentName());
                picModel.setAvatar(studentModel.getAvatar());
                picModel.setIsCompleted(isCompleted);
                picModel.setTotalScore(totalScore);
                picModel.setUrl(picObj.optString("url"));
                picModel.setIsRevise(picObj.optInt("isrevise"));
                // index is the picture's position within this row, not within picList.
                picModel.setIndex(j);
                picModel.setSorder(picObj.optString("quetitle"));
                picModel.setOffline(false);
                picModel.setColor(color);
                picModel.setMainId(picObj.optString("mainid"));
                picModel.setOptionId(picObj.optString("optionid"));

                //本地缓存获取
                try{
                    // Looks for a downloaded copy with the same file name. For example, a url
                    // ending in a.jpg matches a local path ending in a.jpg?tag=dl once the
                    // 7-character suffix is cut. On a match the local path replaces the url and
                    // the picture is marked offline.
                    List<OffLineWorkMaterialInfo> tempMList=materialDAO.findAllByQueId(picModel.getOptionId(),shwId);
                    String webName=picModel.getUrl().split("/")[picModel.getUrl().split("/").length-1];
                    for(OffLineWorkMaterialInfo tempMInfo:tempMList){
                        String localName=tempMInfo.getPath().split("/")[tempMInfo.getPath().split("/").length-1];
                        if(localName.endsWith("?tag=dl")){
                            localName=localName.substring(0,localName.length()-7);
                        }
                        if(localName.equals(webName)){
                            picModel.setOffline(true);
                            picModel.setUrl(tempMInfo.getPath());
                            break;
                        }
                    }
                }catch (Exception e){
                    // Any lookup error is only logged, and the picture keeps its online url.
                    Log.e("xrx","本地缓存替换在线图片逻辑出错 QuickPreviewShell-419");
                }

                picList.add(picModel);
                picIndex++;
            }

            //如果学生没有要显示的图片(兜底逻辑)
            if(picArray.length()==0&&studentModel.getIssubmit()==1){
                studentModel.setIssubmit(2);
            }
            // picNum is set from this row alone. With zero pictures, endIndex becomes startIndex -
            // 1.
            studentModel.setPicNum(picArray.length());
            studentModel.setEndIndex(studentModel.getStartIndex()+studentModel.getPicNum()-1);
        }

        //添加最后一个学生
        if(studentModel.getStudentId()!=null&&studentModel.getStudentId().length()>0){
            studentList.add(studentModel);
        }

        // Hands the rebuilt lists to the menu and the grid, returns to the top and hides the
        // loading dialog; a scroll error is ignored.
        menuDialog.setData(studentList);
        picAdapter.notifyDataSetChanged();
        try{
            layoutManager.scrollToPositionWithOffset(0,0);
        }catch (Exception e){

        }
        loadingDialog.dismiss();
    }

    /**
     * 离线状态获取数据
     */
    private void getInfoOffline(){
        //显示加载
        loadingDialog.show();

        //清除数据
        studentList.clear();
        picList.clear();
        queList.clear();
        queHashMap.clear();

        // Reads the local frames for the current workId and classId, ordered by student name, so
        // rows of one student are expected to be adjacent for the grouping below.
        List<OffLineWorkFrameInfo> frameList=frameDao.findAllByWorkIdClassIdOrderByStuname(workId,classId);

        //兜底逻辑
        if(frameList==null){
            XrxToastUtil.showNoticeToast(this,"没有离线数据");
            loadingDialog.dismiss();
            menuDialog.setData(studentList);
            picAdapter.notifyDataSetChanged();
        }else {
            int colorIndex = 0;
            int picIndex = 0;
            int picNum = 0;

            QuickPreviewStudentModel studentModel = new QuickPreviewStudentModel();
            studentModel.setStartIndex(picIndex);


            //双保险
            if (frameList.size() > 0) {
                String jsonStr = frameList.get(0).getQuesFrame();
                try {
                    JSONArray bigArray = new JSONArray(jsonStr);
                    for (int i = 0; i < bigArray.length(); i++) {
                        JSONObject bigObj = bigArray.optJSONObject(i);
                        List<OffLineWorkQuesInfo> offLineWorkQuesInfos = quesDAO.findByWhere(bigObj.optString("id"), frameList.get(0).getShwid());
                        if (offLineWorkQuesInfos == null || offLineWorkQuesInfos.size() == 0) {
                            break;
                        } else {
                            for (int j = 0; j < offLineWorkQuesInfos.size(); j++) {
                                OffLineWorkQuesInfo offLineWorkQuesInfo = offLineWorkQuesInfos.get(j);
                                queList.add(offLineWorkQuesInfo);
                                queHashMap.put(offLineWorkQuesInfo.getId(), offLineWorkQuesInfo);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

            //遍历学生列表
            for (int i = 0; i < frameList.size(); i++) {
                OffLineWorkFrameInfo frameInfo = frameList.get(i);

                //解析学生信息
                //如果是新学生
                if ((!frameInfo.getStudentId().equals(studentModel.getStudentId())) && studentModel.getStudentId().length() > 0) {
                    studentList.add(studentModel);
                    studentModel = new QuickPreviewStudentModel();
                    studentModel.setStartIndex(picIndex);
                    picNum = 0;
                }

                studentModel.setStudentId(frameInfo.getStudentId());
                studentModel.setStudentName(frameInfo.getStuName());
                studentModel.setAvatar(frameInfo.getPhoto());
                // Every frame starts as submitted; it is downgraded to 2 below only when the
                // material list is null or empty.
                studentModel.setIssubmit(1);

                //解析图片信息
                String shwId = frameInfo.getShwid();
                int isCompleted = frameInfo.getCompleted();

                List<OffLineWorkMaterialInfo> materialList = materialDAO.findByShwid(frameList.get(i).getShwid());

                //兜底逻辑
                if (materialList == null) {
                    studentModel.setIssubmit(2);
                    studentModel.setPicNum(0);
                } else {

                    //设置color
                    int color = Colors[colorIndex];

                    //设置color index
                    if (materialList.size() > 0 && studentModel.getIssubmit() == 1) {
                        colorIndex++;
                        if (colorIndex >= Colors.length) {
                            colorIndex = 0;
                        }
                    }

                    int materialIndex = 0;

                    //遍历离线图片列表
                    for (int j = 0; j < materialList.size(); j++) {
                        OffLineWorkMaterialInfo materialInfo = materialList.get(j);
                        // Only materials with resType 2 or 8 become pictures; all other types are
                        // skipped.
                        if (materialInfo.getResType() == 2 || materialInfo.getResType() == 8) {
                            QuickPreviewPicModel picModel = new QuickPreviewPicModel();
                            picModel.setShwid(shwId);
                            picModel.setStudentId(studentModel.getStudentId());
                            picModel.setStudentName(studentModel.getStudentName());
                            picModel.setAvatar(studentModel.getAvatar());
                            picModel.setIsCompleted(isCompleted);
                            picModel.setTotalScore(0f);
                            // Prefers path and falls back to oldPath when path is null or empty.
                            picModel.setUrl((materialInfo.getPath() == null || materialInfo.getPath().length() == 0) ? materialInfo.getOldPath() : materialInfo.getPath());
                            picModel.setIsRevise(materialInfo.getIsRevise());
                            // materialIndex only increases for pictures that are actually added,
                            // so index counts the kept pictures within this frame.
                            picModel.setIndex(materialIndex);

                            //选择题目
                            if (queHashMap.get(materialInfo.getTempId()) != null) {
                                if (queHashMap.get(materialInfo.getTempId()).getTitle() == null) {
                                    picModel.setSorder(queHashMap.get(materialInfo.getTempId()).getSortTxt());
                                } else {
                                    picModel.setSorder(queHashMap.get(materialInfo.getTempId()).getTitle());
                                }
                            } else {
                                picModel.setSorder("");
                            }
                            picModel.setOffline(true);
                            picModel.setColor(color);

                            //过滤空的图片
                            if (picModel.getUrl() == null || picModel.getUrl().length() == 0) {

                            } else {
                                // By-class mode keeps every picture. By-question mode keeps one
                                // only when its small question id, or that question's big question
                                // id, equals the selected key; for a selected key Q1, a material
                                // whose question has bigQueId Q1 is kept.
                                if (type == KEY_BY_MAN || (queHashMap.get(materialInfo.getTempId()) != null && (queHashMap.get(materialInfo.getTempId()).getId().equals(titleKeys.get(titlePosition)) || queHashMap.get(materialInfo.getTempId()).getBigQueId().equals(titleKeys.get(titlePosition))))) {
                                    picList.add(picModel);
                                    picNum++;
                                    picIndex++;
                                    materialIndex++;
                                }
                            }
                        }
                    }

                    //如果学生没有要显示的图片(兜底逻辑)
                    if (materialList.size() == 0 && studentModel.getIssubmit() == 1) {
                        studentModel.setIssubmit(2);
                    }
                    studentModel.setPicNum(picNum);
                    // For a student whose first picture is at index 4 and who has 3 pictures,
                    // endIndex is 6.
                    studentModel.setEndIndex(studentModel.getStartIndex() + studentModel.getPicNum() - 1);
                }
            }
            //添加最后一个学生
            if (studentModel.getStudentId() != null && studentModel.getStudentId().length() > 0) {
                studentList.add(studentModel);
            }
            // Refreshes the menu and the grid, scrolls back to the first picture and hides the
            // loading dialog; a scroll error is ignored.
            menuDialog.setData(studentList);
            picAdapter.notifyDataSetChanged();
            try {
                layoutManager.scrollToPositionWithOffset(0, 0);
            } catch (Exception e) {

            }
            loadingDialog.dismiss();
        }
    }
}
