/*
 * Builds the full request URLs the client uses for homework, report, lesson, question-bank,
 * courseware and class endpoints, each as a static getter with no state of its own. Nearly every
 * getter joins a base prefix from the inherited getBaseUrl() or getLanBaseUrl() with a fixed
 * relative path, taken from a private constant or written inline, and returns the result. The base
 * is fetched again on every call, so a getter's result follows whatever the base holds at that
 * moment. The thirteen getters that use getLanBaseUrl() are paired one to one with the index.php
 * paths; the rest use getBaseUrl(). Two getters add the current user's id as a query parameter,
 * and two return fixed local asset pages that do not depend on any base.
 */
package com.iflytek.homework.director;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;

/**
 * Extending UrlFactory is what lets these static methods call getBaseUrl() and getLanBaseUrl()
 * without a class qualifier. Callers can also reach UrlFactory's own static members through this
 * class name.
 */
public class UrlFactoryEx extends UrlFactory {
    /**
     * Constants starting with index.php are only ever joined to getLanBaseUrl(); all other
     * constants are joined to getBaseUrl(). Keep that pairing when adding a path, or the request
     * goes to the wrong server. Read by getAutoCorrect on the main base.
     */
    private static final String GETAUTOCORRECT = "homework/TeacherHome-getReviseInfos";           // 获取自动修改方式接口
    /**
     * Read by setAutoCorrect, which uses the same main base as the read path above it.
     */
    private static final String SETAUTOCORRECT = "homework/TeacherHome-autoReviseSet";            // 设置自动修改方式接口*
    /**
     * Joined to the LAN base by getHwAnaByLan. It is the class-level report entry for the LAN
     * server, separate from the main-base GETHWCLASSINFO.
     */
    private static final String HW_ANISYS_BYCLS = "index.php/home/teacher/reportGetReportIndex";   // 根据班级获取作业情况
    /**
     * Read by getReportStuRank on the LAN base. The main-base ranking is a different path,
     * GETREPORTSTUDENTRANK, read by getReportStudentRank.
     */
    private static final String GET_REPORT_STURANK = "index.php/home/teacher/reportStudentRank";   // 成绩排行
    /**
     * Read by getReportByLan on the LAN base.
     */
    private static final String GET_REPORT_LAN = "index.php/home/teacher/getHomeWorkDetail";
    /**
     * Read by getHwInfoByLan on the LAN base.
     */
    private static final String GET_HW_LAN = "index.php/home/teacher/getHomeWork";
    /**
     * The same check-type setting exists on both servers under different paths. setCheckType uses
     * this one on the main base, and getCheckTypeByLan uses SETCHECKTYPE_LAN on the LAN base, so a
     * change of the setting's path usually needs both lines.
     */
    private static final String SETCHECKTYPE = "homework/Correct-openCorrect";
    private static final String SETCHECKTYPE_LAN = "index.php/home/teacher/openCorrect";
    /**
     * getUploadHwByLan and getUploadAnsHwByLan read these two upload paths. Both are on the LAN
     * base.
     */
    private static final String UPLOAD_HWZIP = "index.php/home/teacher/pubHomeWork";
    private static final String UPLOAD_ANSHWZIP = "index.php/home/teacher/pubUpHomeWork";
    /**
     * Read by getMd5CompareByLan on the LAN base.
     */
    private static final String MD5_COMPARE = "index.php/home/teacher/md5FileValid";
    /**
     * Read by getUpdateHwByLan on the LAN base.
     */
    private static final String UPDATE_HW_LAN = "index.php/home/teacher/updateHomeWork";
    /**
     * Read by getStudentIds on the main base.
     */
    private static final String GETSTUDENTIDS = "homework/Home-getStudentIdsByTea";
    /**
     * Read by getScoreRank. It is not the path that getStudentRankUrl returns; that getter reads
     * GET_STU_BEANS_RANK.
     */
    private static final String GETSCORERANK = "homework/studenthome-getscorerank";
    /**
     * Read by getReportRate on the LAN base. The main-base accuracy report is GETREPORTRIGHTRATE,
     * read by getReportRightRate.
     */
    private static final String GET_REPORT_RATE = "index.php/home/teacher/reportRightRate";
    /**
     * This is the path getStudentRankUrl returns, despite that method's name.
     */
    private static final String GET_STU_BEANS_RANK= "homework/home-GetStuBeansRank";
    /**
     * The field's mixed-case name is used as it stands. The getter SelectOldLessonForStuUrl reads
     * it.
     */
    private static final String SelectOldLessonForStu="homework/home-SelectOldLessonForStu";
    
    /**
     * Read by getAliyunUpFileSignUrl_New on the main base.
     */
    private static final String ALIYUN_UPLOAD_FILE_NEW = "homework/hometwo-getAliYunInfoMany";
    /**
     * Paths that start with a slash, such as this one, are appended unchanged. Whether the joined
     * URL carries one slash or two at the seam depends on how the base prefix ends. Read by
     * getUploadMvcFileUrl2.
     */
    private static final String UPLOADMVCFILE2="/HomeWork/home-UploadMicLessonTwo";
    /**
     * Read by getErrorQueListUrl.
     */
    private static final String GETERRORQUEURL="homework/ReportWrongRate-getWrongRateList";
    /**
     * getErrorFileUrl reads this constant. getWorkFiles holds the same text as an inline literal,
     * so editing one leaves the other unchanged.
     */
    private static final String GETERRORFILEURL="homework/ReportWrongRate-getWorkFiles";
    /**
     * Read by getDownLanHw. Despite the LAN wording in that getter's name, it joins this path to
     * the main base, not the LAN base.
     */
    private static final String DOWNLOAD_LANHW = "homework/areanet-getWorkPackAge";
    /**
     * getHwClassInfo and getHwClassInfoByClsId read these two report paths on the main base.
     */
    private static final String GETHWCLASSINFO = "homework/ReportWorkHome-getReportIndex";
    private static final String GETHWCLASSINFOBYCLSID = "homework/ReportWorkHome-getReportByClassId";
    /**
     * Read by getHeadUrl. It has a leading slash; GET_SAVEPHOTO below is its write-side
     * counterpart, used by getSaveHeadUrl.
     */
    private static final String GET_PHOTO = "/forum/UserHome-getAvatorAliYunInfoByPost";
    private static final String SAVE_ALIPICPATH_URL = "homework/Home-SaveAliFiles";
    /**
     * Read by getUploadMvcOnlyUrl.
     */
    private static final String UPLOAD_MVC_ONLY = "homework/home-UploadMicLessonInCard";
    private static final String GETALL_LESSONS = "homework/home-getAllLesson";
    /**
     * Read by getUnDoUrl.
     */
    private static final String UNDO = "homework/HomeTwo-backfromSended";
    /**
     * The field shares its name with the getter getStudentByWorkClass. Java keeps fields and
     * methods in separate namespaces, so the getter's body refers to this field.
     */
    private static final String getStudentByWorkClass = "homework/home-getStudentByWorkClass";
    private static final String GETSTUDENTLISTBYQUE = "homework/home-getStudentlistbyQue";
    private static final String GETHOMEWORK_ANALYSIS = "homework/home-getStudentAnwserDetails";
    private static final String GETSTUDENTLISTBYCLASS = "homework/Home-getWorkClassInfo";
    /**
     * Used twice: getClassInfoListUrl returns it bare, and getClassUrl appends a userid query to
     * it.
     */
    private static final String GET_CLASS_BY_USER = "homework/home-GetClassByUser";
    private static final String GET_STUDENT_BY_CLASS = "homework/home-GetStudentsByClass";
    /**
     * These two fields share names with their getters, GetTeaRecordsUrl aside. Both paths carry a
     * leading slash.
     */
    private static final String GetTeaRecords = "/learn/UserBill-GetTeaIncomeById";
    private static final String GetWAndMRecords = "/learn/UserBill-CalcTeaRecentIncome";
    /**
     * Read by getloginUrl.
     */
    private static final String GETLOGINURL = "homework/Login-ClientLogin";
    private static final String GETUNCHECK = "homework/home-getWorkList2Teacher";
    private static final String GETSOUND = "homework/home-getSounds";
    private static final String GETMATERIAL = "homework/home-getdoc";
    private static final String DELETERECORD_NEW = "homework/home-DeleteQuesLesson";
    /**
     * getUploadMvcTokensUrl uses this path. UPLOADFILE and GETFILEINFO serve the break-point
     * upload and status getters.
     */
    private static final String GETMCVTOKENS = "/lesson/home-getMLessonTokens";
    private static final String UPLOADFILE = "/lesson/Home-uploadFile";
    private static final String GETFILEINFO = "/lesson/Home-getFileInfo";
    private static final String GET_SAVEPHOTO = "/forum/UserHome-setUserAvatorUrl";
    private static final String GETTEACHERHOMEWORKLIST = "homework/home-getTeacherWorklist";
    /**
     * The forum lesson paths from here through DEL_COMMENT_URL all start with a slash. The
     * one-line getters near the middle of the class read them.
     */
    private static final String GET_MCVLIST_URL = "/forum/lessonhome-GetMyLessonList";
    private static final String MCV_LISTCOUNT = "/forum/lessonhome-getLessonCount";
    private static final String GET_COMMENTS_URL = "/forum/lessonhome-getlessoncomments";
    private static final String SAVE_COMMENTS_URL = "/forum/lessonhome-addComments";
    private static final String GET_STATISTICS_URL = "/forum/LessonHome-getStudyerList";
    private static final String DEL_MCV_URL = "/forum/LessonHome-delLessonMany";
    private static final String GET_MCVHOT_URL = "/forum/lessonhome-GetHotLessonList";
    private static final String DEL_COMMENT_URL = "/forum/LessonHome-delComments";
    /**
     * getHomeWorkQuiz and getQuizStudentlist read these two paths.
     */
    private static final String GETHOMEWORK_QUIZ = "homework/teacherhome-getQueFeedbacklists";
    private static final String GET_QUIZSTUDENTS_URL = "homework/teacherhome-getFeedBackStudents";
    /**
     * The notice paths are read by uplodNotice, getNoticeList and getChatList. DELNOTICE, read by
     * delNotice, lacks the leading slash these three have.
     */
    private static final String UPLODNOTICE_URL = "/forum/FSNoticeHome-AddNotice";
    private static final String GETNOTICELIST_URL = "/forum/FSNoticeHome-getNoticeListByTeacher";
    private static final String GETCHATLIST_URL = "/forum/FSNoticeHome-getTeacherDialogList";
    /**
     * Read by getDownLoadScore. The report export in getDownLoadReport is a separate inline
     * jcservice path.
     */
    private static final String DOWNLOADSCORE = "homework/TeacherHome-exportStuScoresByWork";
    private static final String GETNEWMESSAGE = "forum/FSNoticeHome-getUnreadMNcount";
    /**
     * The draft delete and detail paths live under homework. The draft list getters use inline
     * jcservice paths instead.
     */
    private static final String DEL_DRAFT = "homework/home-delDarft";
    private static final String GETDRATFTDETAILS = "homework/home-getDarftDetails";
    private static final String TIMING_COPY2DRAFT = "homework/HomeTwo-CopyToDarfts";
    private static final String TIMING_RESEND = "homework/HomeTwo-sendWorkFromDarfts";
    private static final String SENTED_RESEND = "homework/HomeTwo-SendWorkFromSended";
    private static final String EDITTIMING = "homework/hometwo-EditWaitSend";
    /**
     * This is the only constant in the block under jcservice. getDeleteSentedUrl reads it.
     */
    private static final String DELETE_SENTED = "jcservice/TeaHomeWork/deleteWorkByTeacher";
    private static final String SENTEDDETAIL = "homework/HomeTwo-getSendedDetails";
    /**
     * getUnCorrectQueListUrl and getCorrctQueListUrl read the uncorrected and revised question
     * lists. Both are on the main base.
     */
    private static final String GETUNCORRECTQUELIST = "homework/teacherhome-CorrectWorkbyQue";
    private static final String GETCORRECTQUELIST = "homework/TeacherHome-CorrectWorkbyReviseQue";
    /**
     * This password-change path has no leading slash, while GET_RETRIEVEPASSWORD on the next line
     * does.
     */
    private static final String SET_CHANGEPASSWORD = "forum/UserHome-editPassWordNew";
    private static final String GET_RETRIEVEPASSWORD = "/forum/userhome-forgetPassword";
    private static final String DELNOTICE = "forum/FSNoticeHome-deleteNotice";
    private static final String DELCORRECT = "homework/TeacherHome-workToOver";
    /**
     * The three student paths under index.php are joined to the LAN base by getStuHwByLan,
     * getStatInfo and getWorkDataLan.
     */
    private static final String GET_STUHW_LAN = "index.php/home/student/getStudentWorkInfos";
    private static final String GETSTATINFO = "index.php/home/student/getStatInfoForClient";
    private static final String GETWORKDATAFORLAN = "index.php/home/student/getWorkDetailsByClient";
    /**
     * The field names keep their original spelling. getEorrAnalyPrticulars and
     * getEorrAnalyAccuarcy read them.
     */
    private static final String GETEORRANALYPARTICULARS = "homework/ReportWrongRate-getChoiceDetails";
    private static final String GETEORRANALYACCURACY = "homework/ReportWrongRate-getResultDetails";
    /**
     * The three ReportWorkHome paths are read by getReportRightRate, getReportStudentRank and
     * getReportAskStudents on the main base.
     */
    private static final String GETREPORTRIGHTRATE = "homework/ReportWorkHome-getReportRightRate";
    private static final String GETREPORTSTUDENTRANK = "homework/ReportWorkHome-getReportStudentRank";
    private static final String GETREPORTASKSTUDENTS = "homework/ReportWorkHome-getReportAskStudents";
    /**
     * Read by getHomeworkInfolUrl.
     */
    private static final String GET_HOMEWORK = "homework/studenthome-doWorkBy2Client";
    private static final String GETHOMEWORKDETAILS = "homework/StudentHome-getWorkDetailsByClient";
    /**
     * The BANK_ constants are read one each, in declaration order, by the getters from
     * getBankGrade through getQuestionByKnowledge.
     */
    private static final String BANK_GET_GRADE = "Epditembank/Epditembank-getGradeList";
    private static final String BANK_GET_SUBJECT = "Epditembank/Epditembank-getSubjectByGrade";
    private static final String BANK_GET_PUBLISHER = "Epditembank/Epditembank-getPublisherByGsub";
    private static final String BANK_GET_VOLUME = "Epditembank/Epditembank-getVolumeByGrade";
    private static final String BANK_GET_GRADEMAP = "Epditembank/Epditembank-getGradeMapping";
    private static final String BANK_GET_BOOK = "Epditembank/Epditembank-getBookByGspv";
    private static final String BANK_GET_KNOWLEDGE = "Epditembank/Epditembank-getSecondKnowledgeByPsg";
    private static final String BANK_GET_SECTION = "Epditembank/Epditembank-getSection";
    private static final String BANK_GET_QUESTION_BY_CATALOG = "Epditembank/Epditembank-getQuestionByCatalogBase";
    private static final String BANK_GET_QUESTION_BY_KNOWLEDGE = "Epditembank/Epditembank-getQuestionByKnowledgeBase";
    /**
     * Read by getBankCard.
     */
    private static final String GET_BANK_CARD = "homework/home-getTeaHwFromMongo";


    /**
     * The result is plain concatenation. For example, if the base were "S/", this getter would
     * return "S/homework/areanet-getWorkPackAge". The main base is used here, not the LAN one.
     */
    public static String getDownLanHw(){
        return getBaseUrl() + DOWNLOAD_LANHW;
    }

    public static String getHwClassInfo(){
        return getBaseUrl() + GETHWCLASSINFO;
    }

    public static String getHwClassInfoByClsId(){
        return getBaseUrl() + GETHWCLASSINFOBYCLSID;
    }

    public static String getErrorFileUrl(){
        return getBaseUrl() + GETERRORFILEURL;
    }

    public static String getErrorQueListUrl(){
        return getBaseUrl() + GETERRORQUEURL;
    }

    /**
     * Returns the GET_PHOTO path, which starts with a slash, on the main base.
     */
    public static String getHeadUrl(){
        return getBaseUrl() + GET_PHOTO;
    }

    public static String getSaveAliPicPathUrl() {
        return getBaseUrl() + SAVE_ALIPICPATH_URL;
    }

    public static String getUploadMvcOnlyUrl(){
        return getBaseUrl() + UPLOAD_MVC_ONLY;
    }

    public static String getAllLessonsUrl(){
        return getBaseUrl() + GETALL_LESSONS;
    }
    /**
     * Returns the UNDO path on the main base.
     */
    public static String getUnDoUrl(){
    	return getBaseUrl()+UNDO;
    }

    /**
     * Holds the same inline path as getStudentsByClassIds further down. The two are separate
     * literals, so updating one does not update the other.
     */
    public static String getStudentByWorkClassId(){
        return getBaseUrl() + "forum/ClassHome-getStudentsByClassIds";
    }

    /**
     * Returns the value of the field with the same name, not a recursive call.
     */
    public static String getStudentByWorkClass(){
        return getBaseUrl() + getStudentByWorkClass;
    }
    /**
     * 获取阿里云上传文件--新接口
     */
    public static String getAliyunUpFileSignUrl_New() {
        return getBaseUrl() + ALIYUN_UPLOAD_FILE_NEW;
    }

    public static String getStudentlistbyQueUrl(){
        return getBaseUrl() + GETSTUDENTLISTBYQUE;
    }

    public static String getAnalysisUrl(){
        return getBaseUrl() + GETHOMEWORK_ANALYSIS;
     }

    /**
     * Returns the GETSTUDENTLISTBYCLASS path on the main base.
     */
    public static String getStudentListByClass(){
        return getBaseUrl() + GETSTUDENTLISTBYCLASS;
    }

    /**
     * Same path as getClassUrl, but without the userid query.
     */
    public static String getClassInfoListUrl(){
        return getBaseUrl() + GET_CLASS_BY_USER;
    }

    /**
     * Uses a jcservice path, unlike getClassInfoListUrl, which uses the homework path.
     */
    public static String getAllClass(){
        return getBaseUrl() + "jcservice/Group/getClassByUser";
    }

    public static String getStudentInfoListUrl(){
        return getBaseUrl() + GET_STUDENT_BY_CLASS;
    }

    /**
     * Returns GET_STU_BEANS_RANK, not GETSCORERANK.
     */
    public static String getStudentRankUrl(){
        return getBaseUrl() + GET_STU_BEANS_RANK;
    }

    public static String GetTeaRecordsUrl(){
        return getBaseUrl() + GetTeaRecords;
    }
    
    /**
     * This path is an inline literal without a leading slash, unlike its neighbours GetTeaRecords
     * and GetWAndMRecords.
     */
    public static String GetRecordsListUrl(){
        return getBaseUrl() + "homework/home-RecordsList";
    }
    public static String GetWAndMRecords(){
        return getBaseUrl() + GetWAndMRecords;
    }

    public static String getloginUrl() {
        return getBaseUrl() + GETLOGINURL;
    }

    /**
     * The user id is appended with string concatenation. An id of 42 gives base +
     * "homework/home-GetClassByUser?userid=42". Current user info must be set before the call; if
     * getCurrentUserInfo() returned null, this line would throw NullPointerException.
     */
    public static String getClassUrl() {
        return getBaseUrl() + GET_CLASS_BY_USER + "?userid=" + GlobalVariables.getCurrentUserInfo().getUserId();
    }

    /**
     * Same precondition as getClassUrl: the current user info must be present, because its id
     * becomes the userid query parameter.
     */
    public static String getUploadPictureUrl() {
        return getBaseUrl() + "homework/home-uploadPicture?userid=" + GlobalVariables.getCurrentUserInfo().getUserId();
    }

    /**
     * getCreateHomeworkUrlEval below returns the identical path from its own literal. Changing one
     * leaves the other pointing at the old endpoint.
     */
    public static String getCreateHomeworkUrl() {
        return getBaseUrl() + "jcservice/TeaHomeWork/createHomeWork";
    }

    public static String getCreateHomeworkUrlEval() {
        return getBaseUrl() + "jcservice/TeaHomeWork/createHomeWork";
    }
    /**
     * Same path as getSaveDraftUrl, written as a separate literal.
     */
    public static String getSaveHomeWorkDarft() {
        return getBaseUrl() + "jcservice/HomeWorkDraft/saveHomeWorkDarft";
    }

    /**
     * Returns the paper-edit path under homework/TeacherHome on the main base.
     */
    public static String getUpdateHomeworkUrl() {
        return getBaseUrl() + "homework/TeacherHome-editPaper";
    }

    public static String getUncheckUrl() {
        return getBaseUrl() + GETUNCHECK;
    }

    public static String getSounds() {
        return getBaseUrl() + GETSOUND;
    }

    public static String getMaterialUrl() {
        return getBaseUrl() + GETMATERIAL;
    }

    public static String getDeletRecordNew() {
        return getBaseUrl() + DELETERECORD_NEW;
    }
    
    public static String SelectOldLessonForStuUrl() {
        return getBaseUrl() + SelectOldLessonForStu;
    }

    public static String getUploadMvcTokensUrl()
    {
        // Returns GETMCVTOKENS, which starts with a slash.
        return getBaseUrl() + GETMCVTOKENS;
    }

    public static String getUploadMvcFileUrl2()
    {
        return getBaseUrl() + UPLOADMVCFILE2;
    }

    /**
     * Returns the break-point upload path. getMvcBreakPointUrl returns the matching file-info
     * path; both begin with a slash.
     */
    public static String uploadMvcBreakPointUrl() {
        return getBaseUrl() + UPLOADFILE;
    }

    public static String getMvcBreakPointUrl() {
        return getBaseUrl() + GETFILEINFO;
    }

    public static String getSaveHeadUrl(){
        return getBaseUrl()+ GET_SAVEPHOTO;
    }

    public static String getHomeworkListUrl(){
        return getBaseUrl()+ GETTEACHERHOMEWORKLIST;
    }
    /**
     * This inline path starts with a slash, unlike the other jcservice literals.
     */
    public static String getHomeworkListNewUrl(){
        return getBaseUrl()+"/jcservice/TeaHomeWork/getAnalysisWorkList";
    }

    /**
     * The forum lesson getters from here through delComment read the slash-prefixed constants
     * declared above.
     */
    public static String getMcvListUrl() { return getBaseUrl() + GET_MCVLIST_URL; }

    public static String getMcvListCount() { return getBaseUrl() + MCV_LISTCOUNT; }

    public static String getComment() { return getBaseUrl() + GET_COMMENTS_URL; }

    public static String addComment() { return getBaseUrl() + SAVE_COMMENTS_URL; }

    public static String getStatistics() { return getBaseUrl() + GET_STATISTICS_URL; }

    public static String delMcv() { return getBaseUrl() + DEL_MCV_URL; }

    public static String getMcvHot() { return getBaseUrl() + GET_MCVHOT_URL; }

    public static String delComment() { return getBaseUrl() + DEL_COMMENT_URL; }

    /**
     * getHomeWorkQuiz and getQuizStudentlist return GETHOMEWORK_QUIZ and GET_QUIZSTUDENTS_URL on
     * the main base.
     */
    public static String getHomeWorkQuiz() { return getBaseUrl() + GETHOMEWORK_QUIZ; }

    public static String getQuizStudentlist(){ return getBaseUrl()+GET_QUIZSTUDENTS_URL; }

    public static String uplodNotice(){ return getBaseUrl()+UPLODNOTICE_URL;}

    public static String getNoticeList(){ return getBaseUrl()+GETNOTICELIST_URL;}

    public static String getChatList(){ return getBaseUrl()+GETCHATLIST_URL;}

    public static String getDownLoadScore(){ return getBaseUrl()+DOWNLOADSCORE;}

    /**
     * Returns an inline report-export path. It does not share the DOWNLOADSCORE constant used by
     * getDownLoadScore.
     */
    public static String getDownLoadReport(){ return getBaseUrl()+"jcservice/report/exportReport";}

    public static String getNewMessage(){ return getBaseUrl()+GETNEWMESSAGE;}

    /**
     * Duplicates getSaveHomeWorkDarft's path with its own literal.
     */
    public static String getSaveDraftUrl(){ return getBaseUrl()+ "jcservice/HomeWorkDraft/saveHomeWorkDarft";}

    public static String getDelDraftUrl(){return getBaseUrl() + DEL_DRAFT;}

    /**
     * The draft, waiting and sent list getters use inline jcservice paths. Detail, copy and resend
     * below use the homework constants.
     */
    public static String getDraftlistUrl(){return getBaseUrl()+ "jcservice/HomeWorkDraft/getDarftList";}

    public static String getWaitSendlistUrl(){return getBaseUrl()+ "jcservice/HomeWorkDraft/getWaitList";}

    public static String getSendlistUrl(){return getBaseUrl()+ "jcservice/TeaHomeWork/getSendedWorkList";}

    public static String getDraftDetailsUrl(){return getBaseUrl()+ GETDRATFTDETAILS;}

    /**
     * getTimingCopy2DraftUrl, getTimingResendUrl and getSentedResendUrl return the HomeTwo paths
     * held in their constants.
     */
    public static String getTimingCopy2DraftUrl(){return getBaseUrl()+ TIMING_COPY2DRAFT;}

    public static String getTimingResendUrl(){return getBaseUrl()+ TIMING_RESEND;}

    public static String getSentedResendUrl(){return getBaseUrl()+ SENTED_RESEND;}

    public static String getEditTimingInfoUrl(){return getBaseUrl()+ EDITTIMING;}

    /**
     * Returns DELETE_SENTED, the one jcservice path among the constants.
     */
    public static String getDeleteSentedUrl(){return getBaseUrl()+DELETE_SENTED;}

    public static String getSentedDetailUrl(){return getBaseUrl()+SENTEDDETAIL;}

    public static String getUnCorrectQueListUrl(){return getBaseUrl()+GETUNCORRECTQUELIST;}

    public static String getCorrctQueListUrl(){return getBaseUrl()+GETCORRECTQUELIST;}

    public static String setChangePassword(){return getBaseUrl() + SET_CHANGEPASSWORD;}

    /**
     * Returns the slash-prefixed password retrieval path on the main base.
     */
    public static String getRetrievePassword(){return getBaseUrl() + GET_RETRIEVEPASSWORD;}

    public static String delNotice(){return getBaseUrl() + DELNOTICE;}

    /**
     * Returns the DELCORRECT path on the main base.
     */
    public static String delCorrect(){return getBaseUrl() + DELCORRECT;}

    public static String setCheckType(){return getBaseUrl() + SETCHECKTYPE;}

    /**
     * From here through getWorkDataLan, each getter joins an index.php constant to getLanBaseUrl()
     * instead of the main base.
     */
    public static String getCheckTypeByLan(){return getLanBaseUrl() + SETCHECKTYPE_LAN;}

    public static String getHwInfoByLan(){return getLanBaseUrl() + GET_HW_LAN;}

    public static String getStuHwByLan(){return getLanBaseUrl() + GET_STUHW_LAN;}

    public static String getReportByLan(){return getLanBaseUrl() + GET_REPORT_LAN;}

    public static String getMd5CompareByLan(){return getLanBaseUrl() + MD5_COMPARE;}

    public static String getUploadHwByLan(){return getLanBaseUrl() + UPLOAD_HWZIP;}

    public static String getUploadAnsHwByLan(){return getLanBaseUrl() + UPLOAD_ANSHWZIP;}

    public static String getHwAnaByLan(){return getLanBaseUrl() + HW_ANISYS_BYCLS;}

    /**
     * Returns the LAN ranking path. getReportStudentRank returns the main-base ranking from a
     * different constant.
     */
    public static String getReportStuRank(){return getLanBaseUrl() + GET_REPORT_STURANK;}

    /**
     * Returns the LAN accuracy path. The main-base equivalent is getReportRightRate.
     */
    public static String getReportRate(){return getLanBaseUrl() + GET_REPORT_RATE;}

    public static String getUpdateHwByLan(){return getLanBaseUrl() + UPDATE_HW_LAN;}

    public static String getStatInfo(){return getLanBaseUrl() + GETSTATINFO;}

    public static String getWorkDataLan(){return getLanBaseUrl() + GETWORKDATAFORLAN;}

    /**
     * getAutoCorrect and setAutoCorrect return the read and write auto-correct paths, both on the
     * main base.
     */
    public static String getAutoCorrect(){return getBaseUrl() + GETAUTOCORRECT;}

    public static String setAutoCorrect(){return getBaseUrl() + SETAUTOCORRECT;}

    /**
     * The method names keep their original spelling. They return the choice-detail and
     * result-detail paths.
     */
    public static String getEorrAnalyPrticulars(){return getBaseUrl() + GETEORRANALYPARTICULARS;}

    public static String getEorrAnalyAccuarcy(){return getBaseUrl() + GETEORRANALYACCURACY;}

    public static String getReportRightRate(){return getBaseUrl() + GETREPORTRIGHTRATE;}

    public static String getReportStudentRank(){return getBaseUrl() + GETREPORTSTUDENTRANK;}

    public static String getReportAskStudents(){return getBaseUrl() + GETREPORTASKSTUDENTS;}

    public static String getStudentIds(){return getBaseUrl() + GETSTUDENTIDS;}

    /**
     * Returns GET_HOMEWORK, the studenthome work path.
     */
    public static String getHomeworkInfolUrl(){return getBaseUrl() + GET_HOMEWORK;}

    public static String getScoreRank(){return getBaseUrl() +GETSCORERANK;}

    public static String getHomeWorkDeails(){return getBaseUrl() + GETHOMEWORKDETAILS;}

    /**
     * The question-bank getters from here to getQuestionByKnowledge each return one BANK_ constant
     * on the main base.
     */
    public static String getBankGrade() {
        return getBaseUrl() + BANK_GET_GRADE;
    }

    public static String getSubjectByGrade() {
        return getBaseUrl() + BANK_GET_SUBJECT;
    }

    public static String getPublisherByGsub() {
        return getBaseUrl() + BANK_GET_PUBLISHER;
    }

    public static String getVolumeByGrade() {
        return getBaseUrl() + BANK_GET_VOLUME;
    }

    public static String getGradeMapping() {
        return getBaseUrl() + BANK_GET_GRADEMAP;
    }

    public static String getBookByGspv() {
        return getBaseUrl() + BANK_GET_BOOK;
    }

    public static String getSecondKnowledgeByPsg() {
        return getBaseUrl() + BANK_GET_KNOWLEDGE;
    }

    public static String getSection() {
        return getBaseUrl() + BANK_GET_SECTION;
    }

    public static String getQuestionByCatalog() {
        return getBaseUrl() + BANK_GET_QUESTION_BY_CATALOG;
    }

    public static String getQuestionByKnowledge() {
        return getBaseUrl() + BANK_GET_QUESTION_BY_KNOWLEDGE;
    }

    /**
     * Returns the question-bank homework creation path. It is an inline literal, separate from the
     * two create getters near the top.
     */
    public static String getBankCreateHomework() {
        return getBaseUrl() + "jcservice/TeaHomeWork/createQuesBankHw";
    }

    /**
     * Returns the GET_BANK_CARD path on the main base.
     */
    public static String getBankCard() {
        return getBaseUrl() + GET_BANK_CARD;
    }

    public static String getWrongTag() {
        return getBaseUrl() + "homework//Works-getWrongTag";
    }

    public static String addErrorRecord() {
        return getBaseUrl() + "homework//Works-addErrorRecord";
    }

    /**
     * The Epditembank getters from here through getAssignQuestion use inline literals rather than
     * constants.
     */
    public static String getUserDetail() {
        return getBaseUrl() + "Epditembank/Epditembank-getUserDetail";
    }

    public static String getEpdUserDetail() {
        return getBaseUrl() + "Epditembank/Epditembank-getEpdUserDetail";
    }

    public static String setEpdUserDetail() {
        return getBaseUrl() + "Epditembank/Epditembank-setEpdUserDetail";
    }

    public static String getPaperParam() {
        return getBaseUrl() + "Epditembank/Epditembank-getPaperParam";
    }

    /**
     * Returns the paged paper list path.
     */
    public static String getPaperList() {
        return getBaseUrl() + "Epditembank/Epditembank-getPaperByPage";
    }

    /**
     * saveCollect and deleteCollect share the Epditembank prefix and differ only in the final
     * segment.
     */
    public static String saveCollect() {
        return getBaseUrl() + "Epditembank/Epditembank-saveCollect";
    }

    public static String deleteCollect() {
        return getBaseUrl() + "Epditembank/Epditembank-deleteCollect";
    }

    public static String getCountInfo() {
        return getBaseUrl() + "Epditembank/Epditembank-getCountInfo";
    }

    public static String getCollectIds() {
        return getBaseUrl() + "Epditembank/Epditembank-getCollectIds";
    }

    public static String getCollectQuestion() {
        return getBaseUrl() + "Epditembank/Epditembank-getCollectQuestion";
    }

    public static String getAssignQuestion() {
        return getBaseUrl() + "Epditembank/Epditembank-getAssignQuestion";
    }

    /**
     * The forum/ClassHome and forum/UserHome getters here return class and user management paths
     * as inline literals.
     */
    public static String getClassesByUser() {
        return getBaseUrl() + "forum/ClassHome-getClassesByUser";
    }

    public static String createVirtualClass() {
        return getBaseUrl() + "forum/ClassHome-createVirtualClass";
    }

    public static String deleteClass() {
        return getBaseUrl() + "forum/ClassHome-deleteClass";
    }

    /**
     * Same path as getStudentByWorkClassId, declared separately.
     */
    public static String getStudentsByClassIds() {
        return getBaseUrl() + "forum/ClassHome-getStudentsByClassIds";
    }

    public static String createBatchUser() {
        return getBaseUrl() + "forum/ClassHome-createBatchUser";
    }

    public static String setUserCanSay() {
        return getBaseUrl() + "forum/UserHome-setUserCanSay";
    }

    public static String reSetPassWord() {
        return getBaseUrl() + "forum/UserHome-reSetPassWord";
    }

    public static String removeUserFromClass() {
        return getBaseUrl() + "forum/ClassHome-removeUserFromClass";
    }

    public static String addUserToClass() {
        return getBaseUrl() + "forum/ClassHome-addUserToClass";
    }

    /**
     * getTeaLectures and getTeaLecturesCount return the lecture list and count paths.
     */
    public static String getTeaLectures() {
        return getBaseUrl() + "learn/Lecture-GetTeaLectures";
    }

    public static String getTeaLecturesCount() {
        return getBaseUrl() + "learn/Lecture-GetTeaLectureCount";
    }

    /**
     * Starts with a slash and uses the HomeWork capitalisation as written.
     */
    public static String getVoiceWorkClassInfo() {
        return getBaseUrl() + "/HomeWork/Home-getVoiceWorkClassInfo";
    }

    /**
     * The two publish getters use different services: homework/Evaluate here, and jcservice/Mongo
     * in getCnSpeechPublish.
     */
    public static String getSpeechPublish() {
        return getBaseUrl() + "homework/Evaluate-getPublish";
    }

    public static String getCnSpeechPublish() {
        return getBaseUrl() + "jcservice/Mongo/getAllPublish";
    }

    /**
     * These three getters return book, unit and content paths under jcservice/ReadHomeWork.
     */
    public static String getSpeechBookList() {
        return getBaseUrl() + "jcservice/ReadHomeWork/getCnBookList";
    }

    public static String getSpeechBookUnit() {
        return getBaseUrl() + "jcservice/ReadHomeWork/getCnBookUnitList";
    }

    public static String getSpeechBookContent() {
        return getBaseUrl() + "jcservice/ReadHomeWork/getCnBookUnitContent";
    }

    public static String getSelectedClassAndStuID() {
        return getBaseUrl() + "homework/home-getSendObjectsbyDarft";
    }

    /**
     * getNETeacher and registerNETeacher return read and register paths under the same prefix.
     */
    public static String getNETeacher() {
        return getBaseUrl() + "Netease/NEUser-getNETeacher";
    }

    public static String registerNETeacher() {
        return getBaseUrl() + "Netease/NEUser-registerNETeacher";
    }

    /**
     * Returns the redo-work path under homework/hometwo.
     */
    public static String reDoWork() {
        return getBaseUrl() + "homework/hometwo-ReDoWork";
    }

    /**
     * uploadMaterial and transForm share the homework/teacher prefix.
     */
    public static String uploadMaterial() {
        return getBaseUrl() + "homework/teacher-upload";
    }

    public static String transForm() {
        return getBaseUrl() + "homework/teacher-TransForm";
    }

    public static String downLoadPaper() {
        return getBaseUrl() + "homework/teawork-downLoadPaper";
    }

    /**
     * The template getters from here to addTemplate share the WorkTemplate prefix and differ only
     * in the action segment.
     */
    public static String getTemplatelist() {
        return getBaseUrl() + "homework/WorkTemplate-getTemplatelist";
    }

    public static String getTemplate() {
        return getBaseUrl() + "homework/WorkTemplate-getTemplate";
    }

    public static String deleteTemplate() {
        return getBaseUrl() + "homework/WorkTemplate-deleteTemplate";
    }

    public static String addTemplate() {
        return getBaseUrl() + "homework/WorkTemplate-addTemplate";
    }

    /**
     * The two hand-check getters differ only in the action segment under homework/hometwo.
     */
    public static String getFillBlankHandCheck() {
        return getBaseUrl() + "homework/hometwo-fillBlankHandCheck";
    }

    public static String getCompleteBlankHandCheck() {
        return getBaseUrl() + "homework/hometwo-completeBlankHandCheck";
    }

    /**
     * The path separates its segments with slashes, not the hyphen form that most homework paths
     * use.
     */
    public static String getAutoBlank() {
        return getBaseUrl() + "homework/reportworkhome/getBlankScoreRate";
    }

    /**
     * Returns the lesson-count path under HomeWork/Lessons. getMcvCounts further down returns a
     * jcservice attachment count instead.
     */
    public static String getMcvCount() {
        return getBaseUrl() + "HomeWork/Lessons-getLessonCount";
    }

    public static String getMcvByQue() {
        return getBaseUrl() + "homework/Lessons-getLessonByQueId";
    }

    public static String getChoiceDetail(){
        return getBaseUrl() + "homework/Home-choiceStudents";
    }

    public static String getOtherDetail(){
        return getBaseUrl() + "homework/ReportWorkHome-getScoreListForPC";
    }

    /**
     * getHWCount uses a TeaHomeWork path; getNewHWCount below uses a jcservice/report path.
     */
    public static String getHWCount(){
        return getBaseUrl() + "jcservice/TeaHomeWork/getHwCount";
    }
    public static String getNewHWCount(){
        return getBaseUrl() + "jcservice/report/getReport";
    }

    /**
     * This homework/reportscore path has a jcservice/report counterpart in getNewStuScoreRank.
     */
    public static String getStuScoreRank(){
        return getBaseUrl() + "homework/reportscore/getStuScoreRank";
    }
    public static String getNewStuScoreRank(){
        return getBaseUrl() + "jcservice/report/getStuScoreRank";
    }

    public static String getStuHWSubmitAns() {
        return getBaseUrl() + "homework/reportscore/getStuHwSubmitAns";
    }

    /**
     * The old submit-history path. getNewStuHwSubmitHistory returns the jcservice/report version.
     */
    public static String getStuHwSubmitHistory() {
        return getBaseUrl() + "homework/reportscore/getStuSubmitList";
    }
    
    public static String getNewStuHwSubmitHistory() {
        return getBaseUrl() + "jcservice/report/getStuSubmitList";
    }

    /**
     * Returns the student report path under homework/reportscore.
     */
    public static String getStuReport() {
        return getBaseUrl() + "homework/reportscore/getStuReport";
    }

    public static String getStuHwHistory() {
        return getBaseUrl() + "homework/reportscore/getStuHwHistory";
    }

    /**
     * The getters from here to getClassStuBankAbility return homework/reportclass paths with
     * slash-separated actions.
     */
    public static String getClassHwCount() {
        return getBaseUrl() + "homework/reportclass/getClassHwCount";
    }

    public static String getHeadTeacherClass() {
        return getBaseUrl() + "homework/reportclass/getHeadTeacherClass";
    }

    public static String getClassBankHwList() {
        return getBaseUrl() + "homework/reportclass/getClassBankHwList";
    }

    public static String getClassScoreList() {
        return getBaseUrl() + "homework/reportclass/getClassScoreList";
    }

    public static String getClassStuBankAbility() {
        return getBaseUrl() + "homework/reportclass/getClassStuBankAbility";
    }

    /**
     * Returns the quick-look path under homework/TeacherHome.
     */
    public static String getQuickLook() {
        return getBaseUrl() + "homework/TeacherHome-quickLook";
    }

    public static String getQueScoreSetting() {
        return getBaseUrl() + "HomeWork/ReportWorkHome-getSetting";
    }

    /**
     * These two use the hyphen form homework/reportclass-..., unlike the slash form a few getters
     * above.
     */
    public static String getClassBankSubmit() {
        return getBaseUrl() + "homework/reportclass-getClassBankSubmit";
    }

    public static String getClassStuSubmitList() {
        return getBaseUrl() + "homework/reportclass-getClassStuSubmitList";
    }

    /**
     * The three ClassWrong getters return question list, question detail and per-student paths.
     */
    public static String getErrorNoteBookList() {
        return getBaseUrl() + "homework/ClassWrong-getQuestionList";
    }

    public static String getErrorNoteDetailList() {
        return getBaseUrl() + "homework/ClassWrong-getQueDetails";
    }

    public static String getErrorNoteStuDetailList() {
        return getBaseUrl() + "homework/ClassWrong-getStudentQuetions";
    }

    /**
     * getAudioReport and getAudioReport_Level return the report and level paths of
     * homework/Evaluate, spelled with different capitalisation.
     */
    public static String getAudioReport() {
        return getBaseUrl() + "homework/Evaluate-getEvalReport";
    }

    public static String getAudioReport_Level() {
        return getBaseUrl() + "homework/evaluate-getLevel";
    }

    public static String getErrorStudentAnswer() {
        return getBaseUrl() + "homework/ClassWrong-getStudentAnswer";
    }

    /**
     * Returns the assignment reminder path under forum/FSNoticeHome.
     */
    public static String remindStuSubmitHomeHomeWork() {
        return getBaseUrl() + "forum/FSNoticeHome/remindAssignment";
    }

    public static String submitFeedBack() {
        return getBaseUrl() + "forum/Message-addFeedback";
    }
    
    public static String getHomeWorksubmitList() {
        return getBaseUrl() + "homework/reportclass-getHwStuList";
    }

    /**
     * getCoursewareList and deleteCourseware share the forum/dochome prefix.
     */
    public static String getCoursewareList() {
        return getBaseUrl() + "forum/dochome-getmydocs";
    }

    public static String deleteCourseware() {
        return getBaseUrl() + "forum/dochome-delete";
    }

    /**
     * The jcservice/report share and collect list paths, beside homework/Works and StuHomeWork
     * variants below.
     */
    public static String getExceStu() {
        return getBaseUrl() + "jcservice/report/listshareworks";
    }

    public static String getCollectStu() {
        return getBaseUrl() + "jcservice/report/listCollectWorks";
    }
    
    public static String getExcellentStuList() {
        return getBaseUrl() + "homework/Works-getShareWorks";
    }
    public static String getCollectStuList() {
        return getBaseUrl() + "jcservice/StuHomeWork/getCollectEmployeeByWorkId";
    }
    public static String getExcellentStuListDetail() {
        return getBaseUrl() + "homework/Works-getWorkPicsByQue";
    }

    /**
     * getMcvByQueId, getMcvCounts and submitMcvinfo return jcservice/home attachment paths.
     */
    public static String getMcvByQueId() {
        return getBaseUrl() + "jcservice/home/listAttachment";
    }

    public static String getMcvCounts() {
        return getBaseUrl() + "jcservice/home/getAttachmentCount";
    }

    public static String submitMcvinfo() {
        return getBaseUrl() + "jcservice/home/sendAttachment";
    }

    /**
     * Same path as GETERRORFILEURL read by getErrorFileUrl, written as its own literal.
     */
    public static String getWorkFiles() {
        return getBaseUrl() + "homework/ReportWrongRate-getWorkFiles";
    }

    /**
     * The correctWork getters from here to batchSaveCorrectInfos return one jcservice/correctWork
     * action each.
     */
    public static String getWaitCorrectInfos() {
        return getBaseUrl() + "jcservice/correctWork/getWaitCorrectInfos";
    }

    public static String getWaitCorrectInfosAll() {
        return getBaseUrl() + "jcservice/correctWork/getWaitCorrectInfosAll";
    }

    public static String saveCorrectInfosByQue() {
        return getBaseUrl() + "jcservice/correctWork/saveCorrectInfosByQue";
    }

    public static String saveCorrectStatusByQue() {
        return getBaseUrl() + "jcservice/correctWork/saveCorrectStatusByQue";
    }

    public static String saveCorrectDZInfosByQue() {
        return getBaseUrl() + "jcservice/correctWork/saveCorrectDZInfosByQue";
    }

    public static String saveCorrectRemark() {
        return getBaseUrl() + "jcservice/correctWork/saveCorrectRemark";
    }

    public static String batchSaveCorrectInfos() {
        return getBaseUrl() + "jcservice/correctWork/batchSaveCorrectInfos";
    }
    
    /**
     * Returns the progress-curve path under jcservice/ReadHomeWork.
     */
    public static String getClassReportData(){
    	return getBaseUrl() + "jcservice/ReadHomeWork/ProgressCurveDate";
    }
    /**
     * The four introduction getters return HTML page paths served from the main base, not API
     * actions.
     */
    public static String getNoTextIntroduce(){
    	return getBaseUrl()+"homework/html/EnglishFreeEvaluation.html";
    }
    public static String getEnIntroduce(){
    	return getBaseUrl()+"homework/html/EnglishEvaluation.html";
    }
    public static String getWordIntroduce(){
    	return getBaseUrl()+"homework/html/wordevaluation/introduction.html";
    }
    public static String getCnIntroduce(){
    	return getBaseUrl()+ "homework/html/ChineseEvaluation.html";
    }
    
    /**
     * The teacher list and the two send-to-teachers getters return jcservice paths, for drafts and
     * for sent work respectively.
     */
    public static String getSameClass_SubjectTeachers(){
    	return getBaseUrl()+"jcservice/Common/getTeachersByTeacher";
    }
    
    public static String sendHomeWorkTeachersDrafts(){
    	return getBaseUrl()+"jcservice/HomeWorkDraft/sendToTeachersFromDarft";
    }
    
    public static String sendHomeWorkTeachersSended(){
    	return getBaseUrl()+"jcservice/TeaHomeWork/sendToTeachersFromSended";
    }
    
    /**
     * Returns the system message path under jcservice/Message.
     */
    public static String getUnReadSysMsg(){
    	return getBaseUrl()+"jcservice/Message/getSysMessage";
    }
    
    /**
     * The jcservice/lesson getters from here to deleteMcvComment return comment, list and lesson
     * management paths.
     */
    public static String getMcvComments(){
    	return getBaseUrl()+"jcservice/lesson/listLessonComment";
    }
    
    public static String listTeaLessonDynamic(){
    	return getBaseUrl()+"jcservice/lesson/listTeaLessonDynamic";
    }
    
    public static String listTeaLessonMy(){
    	return getBaseUrl()+"jcservice/lesson/listTeaLessonMy";

    	
    }
    
    public static String listTeaLessonSchool(){
    	return getBaseUrl()+"jcservice/lesson/listTeaLessonSchool";

    	
    } 
    
    public static String sendMcvToObject(){
    	return getBaseUrl()+"jcservice/lesson/sendToObject";
    }
    
    /**
     * Starts with a slash and uses lowercase common. listCoursewareSchoolGrades and
     * getListGradeByUser use the Common spelling without the slash.
     */
    public static String getMcvClassList(){
    	return getBaseUrl()+"/jcservice/common/listGradesByUserId";
    }
    
    public static String delLesson(){
    	return getBaseUrl()+"jcservice/lesson/delLesson";
    }
    
    public static String sendMcvComment(){
    	return getBaseUrl()+"jcservice/lesson/addComment";
    }
    
    public static String uploadMcv(){
    	return getBaseUrl()+"jcservice/lesson/createLesson";
    }
    
    public static String deleteMcvComment(){
    	return getBaseUrl()+"jcservice/lesson/delComment";
    }
    
    
    
    /**
     * Same path as listCoursewareSchoolBanks and listTeaBank; each holds its own literal.
     */
    public static String listBanksByUserId(){
    	return getBaseUrl()+"jcservice/Common/listTeaBank";
    }
    /**
     * Same path as getListCoursewareSchoolBanks.
     */
    public static String getListBanksByUserId(){
        return getBaseUrl()+"jcservice/Common/listBanksByUserId";
    }
    
    /**
     * Starts with a slash, unlike most jcservice literals.
     */
    public static String listLessionTag(){
    	return getBaseUrl()+"/jcservice/common/listLessonTags";
    }
    
    public static String editLessionInfo(){
    	return getBaseUrl()+"jcservice/lesson/editLessonInfo";
    }
    
    /**
     * The three operate getters return collect, praise and status paths under jcservice/lesson.
     */
    public static String collectToMyLesson(){
    	return getBaseUrl()+"jcservice/lesson/collectToMyLesson";
    }
    public static String praiseCollectLesson(){
    	return getBaseUrl()+"jcservice/lesson/operateLesson";
    }
    public static String isCollectPraiseLesson(){
    	return getBaseUrl()+"jcservice/lesson/operateLessonInfo";
    }
    /**
     * The ReadHomeWork getters from here to getBookUnit return grade, publisher, book and unit
     * paths.
     */
    public static String getBookGrade(){
    	return getBaseUrl()+"jcservice/ReadHomeWork/getBookGrade";
    }
    public static String getBookPublish(){
    	return getBaseUrl()+"jcservice/ReadHomeWork/getBookPublish";
    }
    public static String getBookList(){
    	return getBaseUrl()+"jcservice/ReadHomeWork/getBookList";
    }
    public static String getBookUnit(){
    	return getBaseUrl()+"jcservice/ReadHomeWork/getBookUnit";
    }
    /**
     * getExcellentList uses getShareEmployeeByWorkId; getNoVoiceExcellentList uses
     * getShareStuByWorkId.
     */
    public static String getExcellentList(){
    	return getBaseUrl()+"jcservice/StuHomeWork/getShareEmployeeByWorkId";
    }
    public static String getNoVoiceExcellentList(){
        return getBaseUrl()+"jcservice/StuHomeWork/getShareStuByWorkId";
    }
    /**
     * Returns the evaluation report path under jcservice/report.
     */
    public static String getExcellentDetails(){
    	return getBaseUrl()+"jcservice/report/getEvalReport";
    }
    /**
     * The method's capital S is used as it stands. It returns the share-by-main-id path.
     */
    public static String ShareStuhomeworkByMainid(){
    	return getBaseUrl()+"jcservice/ReadHomeWork/shareStuhomeworkByMainid";
    }
    public static String getEvalDetail(){
    	return getBaseUrl()+"jcservice/ReadHomeWork/getEvalDetail";
    }
    
    /**
     * Returns the read-work main info path under jcservice/ReadHomeWork.
     */
    public static String getReadWorkMainInfo(){
    	return getBaseUrl()+"jcservice/ReadHomeWork/getReadWorkMainInfo";
    }
    public static String getBookContent(){
    	return getBaseUrl()+"jcservice/ReadHomeWork/getBookContent";
    }
    
    
    /**
     * getDraftWorkJson and getSendedWorkJson return the draft and sent work JSON paths under
     * TeaHomeWork.
     */
    public static String getDraftWorkJson(){
    	return getBaseUrl()+"jcservice/TeaHomeWork/getDraftWorkJson";
    }
    
    public static String getSendedWorkJson(){
    	return getBaseUrl()+"jcservice/TeaHomeWork/getSendedWorkJson";
    }
    
    
    /**
     * Returns the work-info update path under jcservice/TeaHomeWork.
     */
    public static String updateWorkInfo(){
    	return getBaseUrl()+"jcservice/TeaHomeWork/updateWorkInfo";
    }
    
    public static String getClassWaitCorrectInfosByWorkId(){
    	return getBaseUrl()+"jcservice/TeaHomeWork/getClassWaitCorrectInfosByWorkId";
    }
    
    /**
     * The EvaluateSystem getters from here to getEvaluateByUserUrl return label, save, batch save
     * and per-user paths.
     */
    public static String getRepulseLabelList(){
        return getBaseUrl() + "jcservice/EvaluateSystem/getLabelList";
    }
    public static String getSaveEvaluatesUrl(){
        return getBaseUrl() + "jcservice/EvaluateSystem/saveEvaluates";
    }
    
    public static String getBatchSaveEvaluateUrl(){
        return getBaseUrl() + "jcservice/EvaluateSystem/batchSaveEvaluate";
    }
    
    public static String getEvaluateByUserUrl(){
        return getBaseUrl() + "jcservice/EvaluateSystem/getEvaluateByUser";
    }
    
    /**
     * getMaterialList writes courseware in lowercase, while delMaterial writes Courseware. Each
     * literal is sent exactly as written.
     */
    public static String getMaterialList(){
    	return getBaseUrl() + "jcservice/courseware/getTeaDoc";
    }
    
    public static String delMaterial(){
    	return getBaseUrl() + "jcservice/Courseware/delCourseware";
    }
    
    public static String getTeacherBookInfo(){
    	return getBaseUrl() + "jcservice/courseware/teacherBookInfo";
    }
    
    public static String getCategory(){
    	return getBaseUrl() + "jcservice/Common/listDocCategory";
    }
    
    /**
     * The two jcservice/User getters return the subject-open path and the user-role path.
     */
    public static String getGroupLeaderPermission(){
        return getBaseUrl() + "jcservice/User/openSubject";
    }
    public static String getGroupLeader(){
        return getBaseUrl() + "jcservice/User/getUserRoles";
    }
    
    /**
     * The courseware selection getters from here to getCoursewareBookUnit return Common and CyCore
     * list paths.
     */
    public static String getCoursewareClass(){
    	return getBaseUrl() + "jcservice/Common/listTeacherCentralBank";
    }
    
    public static String getCoursewareGrade(){
    	return getBaseUrl() + "jcservice/CyCore/listGrade";
    }
    
    public static String getCoursewareEdition(){
    	return getBaseUrl() + "jcservice/CyCore/listEdition";
    }
    
    public static String getCoursewareCatalog(){
    	return getBaseUrl() + "jcservice/CyCore/listBook";
    }
    
    public static String getCoursewareBookUnit(){
    	return getBaseUrl() + "jcservice/CyCore/listBookUnit";
    }
    
    /**
     * Returns the user catalog save path under jcservice/User.
     */
    public static String getSaveCoursewareInfo(){
    	return getBaseUrl() + "jcservice/User/updateUserCatalog";
    }
    
    /**
     * md5exist and saveDoc share the jcservice/Doc prefix.
     */
    public static String md5exist(){
    	return getBaseUrl() + "jcservice/Doc/md5exist";
    }
    public static String saveDoc(){
    	return getBaseUrl() + "jcservice/Doc/saveDocNew";
    }
    
    /**
     * shareDoc and listSchDoc share the jcservice/Courseware prefix.
     */
    public static String shareDoc(){
    	return getBaseUrl() + "jcservice/Courseware/shareDoc";
    }
    
    public static String listSchDoc(){
    	return getBaseUrl() + "jcservice/Courseware/listSchDoc";
    }
    
    /**
     * Duplicates the listTeaBank path held by listBanksByUserId and listTeaBank.
     */
    public static String listCoursewareSchoolBanks(){
    	return getBaseUrl() + "jcservice/Common/listTeaBank";
    }

    /**
     * Duplicates the path of getListBanksByUserId.
     */
    public static String getListCoursewareSchoolBanks(){
        return getBaseUrl() + "jcservice/Common/listBanksByUserId";
    }

    /**
     * Same path as getListGradeByUser.
     */
    public static String listCoursewareSchoolGrades(){
    	return getBaseUrl() + "jcservice/Common/listGradesByUserId";
    }
    
    /**
     * The web courseware getters through listCoursewareWebCatalogs use lowercase courseware,
     * unlike the CyCore set above.
     */
    public static String listCloudResource(){
    	return getBaseUrl() + "jcservice/courseware/listCloudResource";
    }
    
    
    public static String listCoursewareWebGrades(){
    	return getBaseUrl() + "jcservice/courseware/listGrade";
    }
    
    public static String listCoursewareWebClasses(){
    	return getBaseUrl() + "jcservice/courseware/listSubject";
    }
    
    public static String listCoursewareWebEditions(){
    	return getBaseUrl() + "jcservice/courseware/listEdition";
    }
    
    public static String listCoursewareWebCatalogs(){
    	return getBaseUrl() + "jcservice/courseware/listBook";
    }
    
    /**
     * Returns the share-dynamic path under jcservice/Courseware.
     */
    public static String listTeaShareDynamic(){
    	return getBaseUrl() + "jcservice/Courseware/listTeaShareDynamic";
    }
    
    public static String getCollectResourceUrl(){
    	return getBaseUrl() + "jcservice/Courseware/collectResource";
    }
    
    /**
     * listSeeUsers and listFlowerUsers differ only in the final segment.
     */
    public static String listSeeUsers(){
    	return getBaseUrl() + "jcservice/courseware/listSeeUsers";
    }
    
    public static String listFlowerUsers(){
    	return getBaseUrl() + "jcservice/courseware/listFlowerUsers";
    }
    
    /**
     * Returns the experience and honor info path under jcservice/User.
     */
    public static String getUserRank(){
    	return getBaseUrl() + "jcservice/User/getExpAndHonorInfo";
    }
    
    /**
     * The ExamBank getters return paper, delete, school, good-paper and collect paths.
     * getPaperQuestions writes exambank in lowercase.
     */
    public static String getMyVolumeList(){
    	return getBaseUrl() + "jcservice/ExamBank/getMyPapers";
    }
    
    public static String deleteVolume(){
    	return getBaseUrl() + "jcservice/ExamBank/deleteMyPaper";
    }
    
    public static String getPaperQuestions(){
    	return getBaseUrl() + "jcservice/exambank/getPaperQuestions";
    }
    
    /**
     * Returns an Android asset URL with no base, so the result is the same whatever server the
     * base getters point to.
     */
    public static String getPaperSelectItemWebUrl(){
    	return "file:///android_asset/phasedetection/html/selectItem.html";
    }
    
    /**
     * Like getPaperSelectItemWebUrl, this is a fixed asset page independent of getBaseUrl().
     */
    public static String getPaperSelectedTopicWebUrl(){
    	return "file:///android_asset/phasedetection/html/selectedTopic.html";
    }
    
    /**
     * Despite its name, this getter returns the TeaHomeWork getHwBook path. saveHwBook is its
     * write-side pair.
     */
    public static String getmessage(){
    	return getBaseUrl() + "jcservice/TeaHomeWork/getHwBook";
    }
    
    public static String saveHwBook(){
    	return getBaseUrl() + "jcservice/TeaHomeWork/setHwBook";
    }
    
    /**
     * getXiaoBenVolume and getJingPinVolume return the school and good paper lists; collectVolume
     * returns the collect path.
     */
    public static String getXiaoBenVolume(){
    	return getBaseUrl() + "jcservice/ExamBank/getSchoolPapers";
    }
    
    public static String getJingPinVolume(){
    	return getBaseUrl() + "jcservice/ExamBank/getGoodPapers";
    }
    
    public static String collectVolume(){
    	return getBaseUrl() + "jcservice/ExamBank/collectPaper";
    }
    
    public static String getListGradeByUser(){
    	return getBaseUrl() + "jcservice/Common/listGradesByUserId";
    }
    
    /**
     * Returns listBanksByUser, a different action from listBanksByUserId.
     */
    public static String getListSubjectByUser(){
    	return getBaseUrl() + "jcservice/Common/listBanksByUser";
    }
    
    /**
     * Returns the dictionary-by-type path under jcservice/Common.
     */
    public static String getListTypeByType(){
    	return getBaseUrl() + "jcservice/Common/getDicsByDType";
    }
    
    /**
     * Returns the book-list path under jcservice/ExamBank.
     */
    public static String getListPaper(){
    	return getBaseUrl() + "jcservice/ExamBank/selectBookListByUserId";
    }
    
    /**
     * getUserClassBook and saveUserClassBook are the read and save pair under jcservice/WrongBook.
     */
    public static String getUserClassBook(){
    	return getBaseUrl() + "jcservice/WrongBook/getUserClassBook";
    }
    
    /**
     * Third getter returning the listTeaBank path.
     */
    public static String listTeaBank(){
    	return getBaseUrl() + "jcservice/Common/listTeaBank";
    }
    
    /**
     * The three CyCore core getters return grade, edition and book lists.
     */
    public static String listCoreGradeByUser(){
    	return getBaseUrl() + "jcservice/CyCore/listCoreGradeByUser";
    }
    
    public static String listCoreEdition(){
    	return getBaseUrl() + "jcservice/CyCore/listCoreEdition";
    }
    
    public static String listCoreBook(){
    	return getBaseUrl() + "jcservice/CyCore/listCoreBook";
    }
    
    public static String saveUserClassBook(){
    	return getBaseUrl()+"jcservice/WrongBook/saveUserClassBook";
    }
    
    /**
     * Returns the socket address lookup path under jcservice/game.
     */
    public static String getSocketAddress(){
    	return getBaseUrl()+"jcservice/game/getSocketAddress";
    }
    
    /**
     * Returns the student-management-by-class path under jcservice/User.
     */
    public static String manageStuByClassId(){
    	return getBaseUrl()+"jcservice/User/manageStudentByClassId";
    }
    
    /**
     * Returns the share info path under jcservice/Doc.
     */
    public static String getShareInfo(){
    	return getBaseUrl()+"jcservice/Doc/getShareInfo";
    }
    
    
    
    /**
     * Returns the dynamic deletion path under jcservice/lesson.
     */
    public static String lessonDelDynamicByTea(){
    	return getBaseUrl()+"jcservice/lesson/delDynamicByTea";
    }
    
    /**
     * hasMail and setReadStatus share the jcservice/UserMail prefix and differ only in the action.
     */
    public static String hasMail(){
    	return getBaseUrl()+"jcservice/UserMail/hasMail";
    }
    
    public static String setReadStatus(){
    	return getBaseUrl()+"jcservice/UserMail/setReadStatus";
    }
}
