/*
 * Builds the address strings the client sends its server requests to. Each public static method
 * appends a fixed endpoint path to a base and returns the result; the class keeps no mutable state
 * and performs no networking. getBaseUrl supplies the base for nearly every method: on each call
 * it reads the stored value under the key baseurl and, when that is empty, takes the packaged
 * base_url string resource and writes it back to storage. getLanBaseUrl builds a second base from
 * the current LAN classroom's IP and web port. Two methods switch to that base while a classroom
 * is set, and two always use it. Four methods instead pick a fixed host from a test flag, and one
 * returns a page packaged with the app.
 */
package com.iflytek.commonlibrary.director;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.models.ClsRoomInfo;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;

/**
 * All members are static and the only fields are constant strings, so callers need no instance and
 * every call rebuilds its URL from the current base.
 */
public class UrlFactory {
    /**
     * Relative endpoint path that a getter appends unchanged to the value of getBaseUrl. A base B
     * yields B followed by homework/home-getStudentIds, so any separator between the two must
     * already be at the end of the base.
     */
    private static final String GET_STUDENT_IDS = "homework/home-getStudentIds";
    /**
     * Unlike most paths here, this one begins with a slash. It is concatenated with the base as
     * written, with no handling of separators.
     */
    private static final String GET_PUBLISH_URL = "/forum/PostHome-setPostPuslish";
    private static final String GET_SUBJECTANDGRADE = "forum/UserHome-getBasicInfos";
    /**
     * Paired with UPLOADCHECKHOMEWORKBYCORRECT. getUploadcheckhomeworktextUrl posts to this path
     * and getUploadCheckHomeworkTextByCorrectUrl posts to the TeacherHome revise path, so the
     * caller chooses the endpoint by choosing the getter.
     */
    private static final String UPLOADCHECKHOMEWORK = "homework/home-saveCorrectResultNew";
    private static final String UPLOADMVCFILE = "homework/home-UploadMicLesson";
    private static final String ADDPOST = "forum/posthome-addpost";
    private static final String UPLOADPOSTMCV = "forum/PostHome-UploadPostLesson";
    /**
     * Read only by getLANUploadData, which joins it to the LAN base rather than to getBaseUrl.
     * When no classroom is set, that base is empty and the method returns this relative path on
     * its own.
     */
    private static final String UPLOADCHEKDATA = "index.php/home/teacher/uploadStHomeWork";
    /**
     * File counterpart of UPLOADCHEKDATA, built the same way by getLANUploadFile. Both start with
     * the prefix that HOMEWORK_LAN also holds.
     */
    private static final String UPLOADCHECKFILE = "index.php/home/teacher/upHomeWorkMeta";
    private static final String UPLOADCHECKHOMEWORKBYCORRECT = "homework/TeacherHome-saveCorrectReviseResult";
    private static final String SAVE_ALICORRECTPATH_URL = "homework/home-saveCorrectFilesToAliyun";
    private static final String READMESSAGE = "forum/RePostHome-updateGetRepostTime";
    private static final String DISABLESENDMSG = "forum/userhome-setUserCanSay";
    private static final String SET_CHANGEPASSWORD = "forum/UserHome-editPassWordNew";
    /**
     * This path has no module segment such as homework/ or forum/. getUnZipMcv therefore returns
     * the base followed directly by LuLesson-getPharse.
     */
    private static final String UNZIP_MCVURL = "LuLesson-getPharse";
    private static final String ADDCOMMENTS = "homework/home-saveOftenComments";
    private static final String GET_BANNER = "forum/Banner-getBanner";
    private static final String GET_BANNER_VERSION = "forum/Banner-getBannerVersion";
    /**
     * Read by getCurrentSortUrl, whose name matches neither this constant nor its path. Trace this
     * endpoint by the constant, not by the method name.
     */
    private static final String GET_REPORTNUM = "homework/StudentHome-getStatInfoForClient";
    /**
     * This constant and the next two are read only by getters near the end of the class:
     * getSentedDetailUrl, getMaterialUrl and getSounds. None of them is used by a method placed
     * beside it.
     */
    private static final String SENTEDDETAIL = "homework/HomeTwo-getSendedDetails";
    private static final String GETMATERIAL = "homework/home-getdoc";
    private static final String GETSOUND = "homework/home-getSounds";
    //金币中心
    private static final String GETGOLDCOUNT = "forum/userhome-getusercoins";
    //获取全部主题
    private static final String GETPOSTHOMEPAGELIST = "forum/posthome-getpostlist";
    //获取个人主页个人帖子列表
    private static final String GETMYPOST = "forum/posthome-getMyPostList";
    //获取个人主页个人回贴列表
    private static final String GETMYREPOSTLIST = "forum/reposthome-getMyRePostList";
    //获取个人信息
    private static final String GETPERSONAGEINFO = "forum/VisitRecordHome-getUserPageInfos";
    //获取关注信息
    private static final String GETVISIINFO = "forum/VisitRecordHome-getVisitRecord";
    //记录访问数
    private static final String ADDVISICOUNT = "forum/visitrecordhome-updateVisitRecord";
    //获取消息数
    private static final String GETMESSAGENUM = "forum/RePostHome-getNewRepostCount";
    //获取举报信息数
    private static final String REPORTPOSTLIST = "forum/PostHome-getReportPosts";
    //管理删贴
    private static final String DELPOSTFORMANAGE = "forum/PostHome-deletePostbyManage";
    //获取社区主页信息
    private static final String GETCOMMUNITYHOMEPAGE = "forum/posthome-postIndex";
    //获取社区板块信息
    private static final String GETCOMMUNITYCOUNT = "forum/posthome-getPlateIndex";
    //获取消息列表
    private static final String GETCHATRECORD = "forum/FSNoticeHome-getMessageByUser";
    //看板回复通知
    private static final String GETNOTICEREPLY = "forum/FSNoticeHome-getNoticeReMessage";
    //记录课件数，分享等
    private static final String SENDDYNAMICINFO = "jcservice/courseware/oprateShareDynamic";
    //获取学生看单列表
    private static final String GETSTUDENTCHECKLIST = "homework/Correct-getStuHomeWorklistsByLeader";
    //获取班级列表
    private static final String GETSTUDENTLISTBYCLASS = "homework/Home-getWorkClassInfo";
    //获取优秀学生列表
    private static final String OBJSELECTSTUDENTLIST = "homework/Home-choiceStudents";
    //获取学生班级分层信息
    private static final String PIESELECTSTUDENTLIST = "homework/Home-getPieStudents";
    /**
     * 获取音频文件上传时需要的token列表
     */
    private static final String GETFILETOKENSURL = "forum/token-getFileTokens";
    /**
     * Read by getSaveUserHeadUrl. Saving the avatar goes through the forum UserHome module, the
     * same module as the password and bank-id endpoints.
     */
    private static final String GET_SAVEPHOTO = "forum/UserHome-setUserAvatorUrl";
    /**
     * Read by getCorrectStuByShwId. GET_STUDENTBY_SHWID, declared further down, is a different
     * shwId lookup and uses the teacherhome-getStuQueDetails path instead.
     */
    private static final String GET_CORRECTHWDETAIL_SHWID = "homework/TeacherHome-getStudentReviseDetials2";
    /**
     * Read by sendNoticeReply. Deleting a notice reply uses an inline FSNoticeHome literal in
     * delNoticReply rather than a constant.
     */
    private static final String SENDNOTICEREPLY = "forum/FSNoticeHome-reNotice";
    /**
     * Begins with a slash, while GETCHATRECORD under the same FSNoticeHome module does not. Each
     * is appended to the base exactly as written.
     */
    private static final String SENDCHATMESSAGE = "/forum/FSNoticeHome-sendMessage";
    /**
     * Read by getUploadMvcTokensUrl. It begins with /lesson, so the token request sits under the
     * lesson module rather than forum or homework.
     */
    private static final String GETMCVTOKENS = "/lesson/home-getMLessonTokens";

    /**
     * 网络基础url
     */
    public static String getBaseUrl() {
        // Starts empty so the method has a defined value to return even if the read below throws
        // before anything is assigned.
        String baseurl = "";
        try {
            // Reads the stored base on every call, passing an empty default. Nothing is cached in
            // this class, so a new stored value applies to the next URL built by any getter.
            baseurl = IniUtils.getString("baseurl", "");
            // An empty stored value triggers the fallback to the packaged default. A non-empty
            // stored value, wherever it was written from, takes priority over the resource.
            if (baseurl.isEmpty()) {
                // Falls back to the base_url string resource, fetched through the application
                // context's getString.
                baseurl = NetworkUtils.getApplicationContext().getString(R.string.base_url);
                // Writes the resource value back under the same key, so later calls find a
                // non-empty stored value and skip the resource lookup. If the resource itself is
                // empty, the fallback runs again on every call.
                IniUtils.putString("baseurl", baseurl);
            }
        } catch (Exception e) {
        }
        // Any exception in the block above is absorbed. The result is then whatever baseurl held
        // when the exception was thrown: empty if the first read failed, or the value already
        // assigned if a later step failed. Callers here append paths without checking, so an empty
        // base turns every URL into its bare relative path.
        return baseurl;
    }

    /**
     * Holds the same index.php/home/ prefix that the LAN path constants spell out in full. Because
     * it is protected, classes in this package and subclasses can read it.
     */
    protected static final String HOMEWORK_LAN = "index.php/home/";
    /**
     * Public prefix equal to the leading segment of most homework endpoint constants in this
     * class, so other classes can build homework paths with it.
     */
    public static final String HOMEWORK = "homework/";

    /**
     * 局域网基础url
     */
    public static String getLanBaseUrl() {
        String baseurl = "";
        // With no LAN classroom set there is no LAN base. Returning an empty string lets callers
        // concatenate without a null check, but their result is then only the relative path.
        if (GlobalVariables.getLanRoomInfo() == null) {
            return "";
        } else {
            // The room info is fetched again here rather than reused from the check above. The
            // base is built from its IP and its web port.
            ClsRoomInfo rinfo = GlobalVariables.getLanRoomInfo();
            baseurl = "http://" + rinfo.getClsIp() + ":" + rinfo.getWebPort() + "/";
        }
        return baseurl;
    }

    /*******************************************
     *发送失败URL
     * @return
     *******************************************/
    public static String getSendFailMsg() {
        // The upload-log path is written inline rather than held in a constant. It shares the
        // homework/home- prefix with several constants at the top of the class.
        return getBaseUrl() + "homework/home-uploadlog";
    }

    /*******************************************
     *修改密码URL
     * @return
     *******************************************/
    public static String setChangePassword() {
        // Appends SET_CHANGEPASSWORD, the UserHome-editPassWordNew path, so password changes go to
        // the New variant of that forum endpoint.
        return getBaseUrl() + SET_CHANGEPASSWORD;
    }

    /**
     * /*****************************************
     * 获取banner版本
     *
     * @return
     */
    public static String getBannerVersion() {
        // The banner version and banner list (getBannerUrl) use the forum/Banner- paths. The
        // jcservice/Banner/ getters below are a separate set of endpoints on the same base.
        return getBaseUrl() + GET_BANNER_VERSION;
    }

    /**
     * /*****************************************
     * 获取banner
     *
     * @return
     */
    public static String getBannerUrl() {
        return getBaseUrl() + GET_BANNER;
    }

    /**
     * 获取新的横幅列表
     *
     * @return
     */
    public static String getBannerNewUrl() {
        // This method and the seven after it share the jcservice/Banner/ prefix, each with its own
        // action name written inline instead of in a constant.
        return getBaseUrl() + "jcservice/Banner/getShowBanners";
    }

    /**
     * 获取横幅内容
     *
     * @return
     */
    public static String getBannerContentUrl() {
        return getBaseUrl() + "jcservice/Banner/getBannerById";
    }

    /**
     * 获取横幅评论
     *
     * @return
     */
    public static String getBannerCommentUrl() {
        return getBaseUrl() + "jcservice/Banner/getCommentByBannerId";
    }

    /**
     * 发表横幅评论
     *
     * @return
     */
    public static String addBannerCommentUrl() {
        return getBaseUrl() + "jcservice/Banner/insertComment";
    }

    /**
     * 点赞评论
     *
     * @return
     */
    public static String insertBannerPraiseUrl() {
        // Liking and unliking are separate endpoints, insertPraise and disPraise. A toggle in the
        // caller must call the matching one of these two getters.
        return getBaseUrl() + "jcservice/Banner/insertPraise";
    }

    /**
     * 取消点赞评论
     *
     * @return
     */
    public static String cancelBannerPraiseUrl() {
        return getBaseUrl() + "jcservice/Banner/disPraise";
    }

    /**
     * 删除横幅评论
     *
     * @return
     */
    public static String deleteBannerCommentUrl() {
        return getBaseUrl() + "jcservice/Banner/delComment";
    }

    /**
     * 记录横幅浏览量
     *
     * @return
     */
    public static String getBannerPageViewUrl() {
        // The page-view counter is a separate action from getBannerContentUrl. Fetching a banner's
        // content does not itself reach this path.
        return getBaseUrl() + "jcservice/Banner/addPageView";
    }

    /**
     * 获取APK升级信息
     *
     * @return
     */
    public static String getApkUpdateUrl() {
        // Shares the jcservice/Update/ prefix with addAppUpdate and removeAppUpdate further down,
        // which add and remove update entries.
        return getBaseUrl() + "jcservice/Update/getUpdateInfo";
    }

    /**
     * 检查是否可以提交作业
     *
     * @return
     */
    public static String checkStuHomeWorkIsOver() {
        // Shares the jcservice/StuHomeWork/ prefix with the score, detail, share, collect,
        // attachment and ask getters further down.
        return getBaseUrl() + "jcservice/StuHomeWork/checkStuHomeWorkIsOver";
    }

    /**
     * 看单页反馈评论
     *
     * @return
     */
    public static String getFadeBackComment() {
        // Returns the same string as sendCoursewareComment, because both append
        // jcservice/courseware/addShareDynamicComment to the base.
        return getBaseUrl() + "jcservice/courseware/addShareDynamicComment";
    }

    /* *************************************************
     * 解压微课资源的接口service
     * *************************************************/
    public static String getUnZipMcv() {
        // Since UNZIP_MCVURL has no module segment, the path is joined directly after the base, so
        // the base alone decides which service handles it.
        return getBaseUrl() + UNZIP_MCVURL;
    }

    /************************ 获取系统时间 *************************/
    private static final String GETSYSTIME = "homework/Home-getNowTime";

    /**
     * 获取系统时间接口
     *
     * @return
     */
    public static String getSysTime() {
        // Distinct from getDateTimeNow, which requests jcservice/Common/getDateTimeNow. The two
        // time getters point at different server paths and may be served by different modules.
        return getBaseUrl() + GETSYSTIME;
    }

    /*************************** 设置点评 url *******************************/
    /**
     * 设置点评
     *
     * @return
     */
    public static String getAddCommentsUrl() {
        // Pairs with getCommentListUrl: this one appends the saveOftenComments path and that one
        // appends the getCommentsList path, both under homework/home-.
        return getBaseUrl() + ADDCOMMENTS;
    }

    /**
     * Declared between methods, like several path constants below. The order does not matter,
     * because static final String constants initialised from literals are compile-time constants
     * and are set before any method runs.
     */
    private static final String GETSTATINFO = "homework/home-getStatInfoNew";

    public static String getGetStatInfoUrl() {
        return getBaseUrl() + GETSTATINFO;
    }

    /*************************** 获取点评列表url *******************************/
    private static final String GETCOMMENTSLIST = "homework/home-getCommentsList";

    /**
     * 获取点评列表
     *
     * @return
     */
    public static String getCommentListUrl() {
        return getBaseUrl() + GETCOMMENTSLIST;
    }

    /****************************** 设置保存头像 ***************************************/
    /*************************
     * 保存用户头像
     * @return
     */
    public static String getSaveUserHeadUrl() {
        // GET_SAVEPHOTO is declared near the top of the class, away from this getter. Look there
        // when changing the avatar path.
        return getBaseUrl() + GET_SAVEPHOTO;
    }

    /********************** 根据shwId获取学生信息 ***********************/
    private static final String GET_STUDENTBY_SHWID = "homework/teacherhome-getStuQueDetails";

    /**
     * 根据shw获取学生信息
     *
     * @return
     */
    public static String getStuByShwId() {
        // One of two shwId-based getters. This one uses teacherhome-getStuQueDetails, while
        // getCorrectStuByShwId uses the TeacherHome revise-detail path declared at the top of the
        // class.
        return getBaseUrl() + GET_STUDENTBY_SHWID;
    }

    /********************** 根据班级获取学生信息 *************************/
    private static final String GETSTUDENTLIST = "homework/TeacherHome-getStulistByWorkAndClass";

    /**
     * 获取学生列表
     */
    public static String getStuList() {
        return getBaseUrl() + GETSTUDENTLIST;
    }

    /**
     * 根据shwId获取学生更正详情
     */
    public static String getCorrectStuByShwId() {
        return getBaseUrl() + GET_CORRECTHWDETAIL_SHWID;
    }

    /********************** 获取看单首选题 *************************/
    private static final String CHECK_STUDENT_FIRST = "homework/teacherhome-correctStudentlistbyfirst";

    /**
     * 获取看单首选题
     */
    public static String getStuFirst() {
        // This method, getSubInfoByQue and getCorrectStuFirst differ only in the path they join to
        // the base. Each has its own constant declared just above it.
        return getBaseUrl() + CHECK_STUDENT_FIRST;
    }

    /********************** 获取看单首选题(网络教研用) *************************/
    private static final String GETSUBINFOBYQUES = "homework/OutLine/getStudentWorkInfos";

    /**
     * 获取看单首选题(网络教研用)
     */
    public static String getSubInfoByQue() {
        // Unlike the neighbouring homework paths written as Module-action, this one uses the
        // slash-separated form OutLine/getStudentWorkInfos under homework/.
        return getBaseUrl() + GETSUBINFOBYQUES;
    }

    /********************** 获取看单首选题(更正) *************************/
    private static final String CHECK_CORRECTSTUDENT_FIRST = "homework/TeacherHome-correctReviseStudentList";

    /**
     * 获取看单首选题(更正)
     */
    public static String getCorrectStuFirst() {
        return getBaseUrl() + CHECK_CORRECTSTUDENT_FIRST;
    }

    /********************** 根据小题获取学生信息列表 *************************/
    private static final String GETSTUDENTBYOPTION = "homework/TeacherHome-correctStudentlist";

    /**
     * 根据小题获取学生信息列表
     */
    public static String getStuListByOptionId() {
        return getBaseUrl() + GETSTUDENTBYOPTION;
    }

    /********************** 获取年级 *************************/
    private static final String GET_GRADE = "forum/dochome-getgrades";

    /**
     * 获取年级
     */
    public static String getGetGrade() {
        // Separate from getAllGrades, which reads jcservice/Common/listAllGrades. The two grade
        // getters return different paths on the same base.
        return getBaseUrl() + GET_GRADE;
    }

    /**
     * 获取微课 标签接口
     */
    public static final String GETMCV_LABEL = "forum/lessonHome-getLessonTags";

    /**
     * GETMCV_LABEL is public, so other classes can read the raw path and join it to a base of
     * their own instead of calling this method.
     */
    public static String getMcvLabel() {
        return getBaseUrl() + GETMCV_LABEL;
    }

    private static final String GETCOLLECTION = "homework/TeacherHome-CollectionStuHomeWork";

    /**
     * 获取收藏数
     *
     * @return
     */
    public static String getCollectionUrl() {
        return getBaseUrl() + GETCOLLECTION;
    }

    /**
     * 获取分层学生列表
     **/
    public static String getLevelStudentList() {
        // Shares jcservice/report/ with several report getters further down, such as
        // getStuLevCount, getTimeInfo, getChartData and requestEvalReport.
        return getBaseUrl() + "jcservice/report/getLevStuList";
    }

    /**
     * 获取课件动态评论列表
     *
     * @return
     */
    public static String getCoursewareCommentData() {
        // Lists a dynamic's comments. Adding goes through getFadeBackComment or
        // sendCoursewareComment and deleting through deleteComment, all under
        // jcservice/courseware/.
        return getBaseUrl() + "jcservice/courseware/listShareDynamicComment";
    }

    /********************** 分享全班作业 *************************/
    private static final String SHAREHOMEWORK = "homework/TeacherHome-shareWork";

    /**
     * 分享全班作业
     */
    public static String setShareHomeWork() {
        return getBaseUrl() + SHAREHOMEWORK;
    }

    /********************** 获取老师端更正信息 *************************/
    private static final String GETSUBJECTFORTEABYCORRECT = "homework/TeacherHome-getReviseDetailsByShwId";

    /**
     * 根据获取更正信息
     */
    public static String getSubjectCorrectForTeaUrl() {
        return getBaseUrl() + GETSUBJECTFORTEABYCORRECT;
    }

    /*********************** 根据看单首选题获取学生作业信息 *************************************/
    private static final String GETSUBINFOBYSTUFIRST = "homework/Correct-correctStudentlist";
    /**
     * LAN counterpart of GETSUBINFOBYSTUFIRST. It starts with the index.php/home/ prefix and is
     * joined only to the base from getLanBaseUrl.
     */
    private static final String GETSUBINFOBYSTUFIRSTLAN = "index.php/home/student/correctStudentlist";

    /**
     * 有局域网教室时走局域网地址
     *
     * @return
     */
    public static String getSubyInfoByStuFirst() {
        // The choice is made on every call from the current classroom, and the decision is not
        // cached. The same caller reaches the LAN server while a room is set and the remote server
        // otherwise.
        if (GlobalVariables.getLanRoomInfo() != null) {
            return getLanBaseUrl() + GETSUBINFOBYSTUFIRSTLAN;
        } else {
            // The remote path differs from the LAN one in both prefix and action form, so the two
            // servers are addressed by different paths as well as by different hosts.
            return getBaseUrl() + GETSUBINFOBYSTUFIRST;
        }
    }

    /*********************** 根据看单首选题获取学生作业信息 *************************************/

    private static final String GETSUBINFOBYSTU = "homework/Correct-getSubQueForStudent";
    /**
     * The LAN action getSubQueForTeacherNew differs in name from the remote
     * Correct-getSubQueForStudent. The branch below pairs these two paths.
     */
    private static final String GETSUBINFOBYSTULAN = "index.php/home/student/getSubQueForTeacherNew";

    /**
     * 有局域网教室时走局域网地址
     *
     * @return
     */
    public static String getSubInfoByStu() {
        // Same per-call room test as getSubyInfoByStuFirst. getLanBaseUrl then checks the room
        // again itself, and if it finds none the result is only the relative LAN path.
        if (GlobalVariables.getLanRoomInfo() != null) {
            return getLanBaseUrl() + GETSUBINFOBYSTULAN;
        } else {
            return getBaseUrl() + GETSUBINFOBYSTU;
        }
    }

    /*********************** 根据shwId获取学生作业信息 *************************************/
    private static final String GETSUBJECTFORTEA = "homework/home-getSubQueForTeacherNew";

    public static String getSubjectForTeaUrl() {
        // Appends homework/home-getSubQueForTeacherNew. The LAN path used by getSubInfoByStu ends
        // in the same action name under index.php/home/student/.
        return getBaseUrl() + GETSUBJECTFORTEA;
    }

    /*********************** 获取网络课程列表 *************************************/
    private static final String GETMVCLIST = "homework/home-getLessonList";

    public static String getNetworkMvcListUrl() {
        return getBaseUrl() + GETMVCLIST;
    }

    /*******
     * 保存评论
     *********/
    private static final String SENDCOMMENT = "homework/home-saveComments";

    /**
     * 保存评论
     *
     * @return
     */
    public static String getSaveCommentsUrl() {
        // Saves under homework/home-saveComments, which is a different path from ADDCOMMENTS
        // (home-saveOftenComments) used by getAddCommentsUrl.
        return getBaseUrl() + SENDCOMMENT;
    }

    /************************************** 获取音频文件上传时需要的token列表url **************************************************/
    public static String getFileTokensUrl() {
        // GETFILETOKENSURL is declared near the top of the class with its own doc comment. This
        // getter joins it to the base.
        return getBaseUrl() + GETFILETOKENSURL;
    }

    /**
     * 删除课件评论
     *
     * @return
     */
    public static String deleteComment() {
        // Deletes under jcservice/courseware/ and is the removal counterpart of the
        // addShareDynamicComment path returned by getFadeBackComment and sendCoursewareComment.
        return getBaseUrl() + "jcservice/courseware/delShareDynamicComment";
    }

    /*****************
     * 上传批改
     ************************/
    public static String getUploadcheckhomeworktextUrl() {
        return getBaseUrl() + UPLOADCHECKHOMEWORK;
    }

    public static String getUploadCheckHomeworkTextByCorrectUrl() {
        return getBaseUrl() + UPLOADCHECKHOMEWORKBYCORRECT;
    }

    /**
     * 上传阿里云存储路径
     */
    public static String getSaveAliCorrectPathUrl() {
        return getBaseUrl() + SAVE_ALICORRECTPATH_URL;
    }

    /*****************
     * 删除贴子
     ************************/
    private static final String DEL_FORUM_BY_ID = "/forum/PostHome-DeletePost";

    /**
     * DEL_FORUM_BY_ID begins with a slash, so the base is followed directly by
     * /forum/PostHome-DeletePost.
     */
    public static String delForumByIdUrl() {
        return getBaseUrl() + DEL_FORUM_BY_ID;
    }

    /*****************
     * 删除贴子回复
     ************************/
    private static final String DEL_REPORT_BY_ID = "/forum/reposthome-DeleteRePost";

    /**
     * The path is reposthome-DeleteRePost, so this getter deletes a reply. The report endpoint is
     * REPORT_FORUM, used by reportForum.
     */
    public static String delReportByIdUrl() {
        return getBaseUrl() + DEL_REPORT_BY_ID;
    }

    /*****************
     * 举报社区贴子
     ************************/
    private static final String REPORT_FORUM = "/forum/posthome-reportPost";

    public static String reportForum() {
        return getBaseUrl() + REPORT_FORUM;
    }

    /*****************
     * 采纳最佳答案
     ************************/
    private static final String ADOPT_BEST_ANSWER = "/forum/reposthome-setBest";

    public static String adoptAnswer() {
        return getBaseUrl() + ADOPT_BEST_ANSWER;
    }

    /*****************
     * 上传视频文件
     ************************/

    public static String getUploadMvcFileUrl() {
        // Reads UPLOADMVCFILE, the homework/home-UploadMicLesson path. getUploadMcv uses the forum
        // PostHome upload path instead.
        return getBaseUrl() + UPLOADMVCFILE;
    }

    /*****************
     * 添加回复
     ************************/
    private static final String ADD_REPORT = "/forum/reposthome-addRePost";

    /**
     * Like the other /forum/reposthome paths, ADD_REPORT begins with a slash and is appended
     * unchanged.
     */
    public static String addRePort() {
        return getBaseUrl() + ADD_REPORT;

    }

    /**
     * 获取回复列表
     */
    private static final String GET_REPORT_LIST = "/forum/reposthome-getRePostList";

    public static String getRePortList() {
        return getBaseUrl() + GET_REPORT_LIST;
    }

    /**
     * This getter and the two after it read constants declared at the top of the class, not beside
     * the methods.
     */
    public static String getStudentIds() {
        return getBaseUrl() + GET_STUDENT_IDS;
    }

    public static String setPublish() {
        return getBaseUrl() + GET_PUBLISH_URL;
    }

    public static String getGradeandsubject() {
        return getBaseUrl() + GET_SUBJECTANDGRADE;
    }

    /************社区贴子提问 *****************/
    public static String addPost() {
        return getBaseUrl() + ADDPOST;
    }

    /************上传微课token *****************/
    public static String getUploadMvcTokensUrl() {
        // GETMCVTOKENS begins with /lesson, so this URL sits under the lesson module rather than
        // under forum or homework.
        return getBaseUrl() + GETMCVTOKENS;
    }

    /************资源库微课上传 *****************/
    public static String getUploadMcv() {
        // Uses the forum PostHome upload path, whereas getUploadMvcFileUrl uses
        // homework/home-UploadMicLesson. The two upload getters go to different modules.
        return getBaseUrl() + UPLOADPOSTMCV;
    }

    /************获取金币数 *****************/
    public static String getGoldCount() {
        return getBaseUrl() + GETGOLDCOUNT;
    }

    /************获取所有贴子信息 *****************/
    public static String getPostHomePageList() {
        return getBaseUrl() + GETPOSTHOMEPAGELIST;
    }

    /****************获取个人贴子列表***********************/
    public static String getMyPostList() {
        return getBaseUrl() + GETMYPOST;
    }

    /****************获取个人回复列表***********************/
    public static String getMyRePostList() {
        return getBaseUrl() + GETMYREPOSTLIST;
    }

    /****************获取个人信息***********************/
    public static String getPersonage() {
        return getBaseUrl() + GETPERSONAGEINFO;
    }

    /****************获取访问信息***********************/
    public static String getVisiInfo() {
        return getBaseUrl() + GETVISIINFO;
    }

    /****************添加访问数***********************/
    public static String addVisiCount() {
        return getBaseUrl() + ADDVISICOUNT;
    }

    /****************获取消息数***********************/
    public static String getMessageNum() {
        return getBaseUrl() + GETMESSAGENUM;
    }

    /****************更新消息读取时间***********************/
    public static String readMessage() {
        return getBaseUrl() + READMESSAGE;
    }

    /****************获取举报贴子列表***********************/
    public static String getRepotPostList() {
        return getBaseUrl() + REPORTPOSTLIST;
    }

    /****************管理删贴列表***********************/
    public static String delPostForManage() {
        // Manager deletion has its own path, PostHome-deletePostbyManage, separate from the
        // PostHome-DeletePost path used by delForumByIdUrl.
        return getBaseUrl() + DELPOSTFORMANAGE;
    }

    /****************获取社区首页***********************/
    public static String getCommunityHomepage() {
        return getBaseUrl() + GETCOMMUNITYHOMEPAGE;
    }

    /****************获取社区板块***********************/
    public static String getCommunityCount() {
        return getBaseUrl() + GETCOMMUNITYCOUNT;
    }

    /****************禁言接口***********************/
    public static String setDisableSendMsg() {
        // Single-user silencing uses forum/userhome-setUserCanSay. The batch form is
        // getSomeBanner, which uses jcservice/User/batchSilence.
        return getBaseUrl() + DISABLESENDMSG;
    }

    /****************按班级获取学生列表***********************/
    public static String getStudentListByClass() {
        // This getter and the three after it read constants declared in the commented block near
        // the top of the class.
        return getBaseUrl() + GETSTUDENTLISTBYCLASS;
    }

    /****************获取看单合格学生***********************/
    public static String getStudentCheckList() {
        return getBaseUrl() + GETSTUDENTCHECKLIST;
    }

    /****************获取优秀学生***********************/
    public static String getChoceStudentList() {
        return getBaseUrl() + OBJSELECTSTUDENTLIST;
    }

    /****************获取班级分层***********************/
    public static String getPieStudentList() {
        return getBaseUrl() + PIESELECTSTUDENTLIST;
    }

    /*******************************************
     * 获取点评
     * @return
     *******************************************/
    private static final String GET_COMMENTS_URL = "/forum/lessonhome-getlessoncomments";

    /**
     * This lesson comment getter and the two after it all use slash-prefixed forum/lessonhome
     * paths, appended to the base without change.
     */
    public static String getComment() {
        return getBaseUrl() + GET_COMMENTS_URL;
    }

    /*******************************************
     * 添加点评
     * @return
     *******************************************/
    private static final String SAVE_COMMENTS_URL = "/forum/lessonhome-addComments";

    public static String addComment() {
        return getBaseUrl() + SAVE_COMMENTS_URL;
    }

    /*******************************************
     * 删除点评
     * @return
     *******************************************/
    private static final String DEL_COMMENT_URL = "/forum/LessonHome-delComments";

    public static String delComment() {
        return getBaseUrl() + DEL_COMMENT_URL;
    }

    /*******************************************
     * 获取单独聊天消息
     * @return
     *******************************************/

    public static String getChatRecord() {
        // Reading and sending chat both use FSNoticeHome. GETCHATRECORD has no leading slash,
        // while SENDCHATMESSAGE, used by sendChatMessage, has one.
        return getBaseUrl() + GETCHATRECORD;
    }

    /*******************************************
     * 发送私聊
     * @return
     *******************************************/

    public static String sendChatMessage() {
        return getBaseUrl() + SENDCHATMESSAGE;
    }

    /*******************************************
     * 课件附加信息
     * @return
     *******************************************/

    public static String setCoursewareInfo() {
        // SENDDYNAMICINFO points at oprateShareDynamic. getCoursewareDynamicData reads
        // oprateShareDynamicInfo, which is a different path.
        return getBaseUrl() + SENDDYNAMICINFO;
    }

    /*******************************************
     * 课件系统反馈评论
     * @return
     *******************************************/

    public static String sendCoursewareComment() {
        // Built from a literal rather than a constant, and the same literal appears in
        // getFadeBackComment. Changing this path means editing both methods.
        return getBaseUrl() + "jcservice/courseware/addShareDynamicComment";
    }


    /*******************************************
     * 获取看板回复
     * @return
     *******************************************/

    public static String getNoticeReply() {
        return getBaseUrl() + GETNOTICEREPLY;
    }

    /*******************************************
     * 发送看板回复
     * @return
     *******************************************/

    public static String sendNoticeReply() {
        return getBaseUrl() + SENDNOTICEREPLY;
    }

    /*******************************************
     * 删除看板回复
     * @return
     *******************************************/

    public static String delNoticReply() {
        // The delete path is inline here, while reading and sending replies use constants. All
        // three sit under forum/FSNoticeHome-.
        return getBaseUrl() + "forum/FSNoticeHome-delReNotice";
    }

    /*******************************************
     * 获取班级平均正确率
     *******************************************/
    public static String getCurrentSortUrl() {
        return getBaseUrl() + GET_REPORTNUM;
    }

    /*******************************************
     * 局域网上传文件
     * @return
     *******************************************/
    public static String getLANUploadFile() {
        // Always uses the LAN base, with no fallback to getBaseUrl. When no room is set, the
        // result is the bare relative path index.php/home/teacher/upHomeWorkMeta.
        return getLanBaseUrl() + UPLOADCHECKFILE;
    }

    /*******************************************
     * 局域网上传数据
     * @return
     *******************************************/
    public static String getLANUploadData() {
        // Built the same LAN-only way as getLANUploadFile, but with the uploadStHomeWork data
        // path.
        return getLanBaseUrl() + UPLOADCHEKDATA;
    }

    /*******************************************
     * 专递课堂上传数据
     * @return
     *******************************************/
    public static String getUploadstudentwork() {
        // Uses getBaseUrl, not the LAN base, even though the two LAN upload getters above use
        // getLanBaseUrl.
        return getBaseUrl() + "homework/AreaNet-upload";
    }

    /*******************************************
     * 微课详情
     * @return
     *******************************************/
    private static final String GetLecDetails = "/learn/Lecture-GetLecDetails";

    /**
     * The field and the method share the name GetLecDetails. Java keeps fields and methods in
     * separate namespaces, so the return expression reads the field.
     */
    public static String GetLecDetails() {
        return getBaseUrl() + GetLecDetails;
    }

    /*******************************************
     * 微课支付
     * @return
     *******************************************/
    private static final String MCV_PAY_URL = "learn/LectureBuy-AddPayOrder";

    public static String getMcvPaySignUrl() {
        return getBaseUrl() + MCV_PAY_URL;
    }

    /*******************************************
     * 读取主题
     * @return
     *******************************************/
    private static final String GET_MCVTHEME = "/learn/Lecture-GetLecDetails";

    public static String getMcvTheme() {
        // GET_MCVTHEME holds the same path as the GetLecDetails field, so this method returns the
        // same string as GetLecDetails().
        return getBaseUrl() + GET_MCVTHEME;
    }

    /*******************************************
     * 读取微课
     * @return
     *******************************************/
    private static final String GET_MCV = "/learn/Lecture-GetMicroLessonById";

    public static String getMcv() {
        return getBaseUrl() + GET_MCV;
    }

    /*******************************************
     * 根据微课Id 获取批注列表
     * @return
     *******************************************/
    private static final String GET_LEC_COMMENTS = "learn/Lecture-GetLecComments";

    public static String GetLecComments() {
        // GET_LEC_COMMENTS and ADD_COMMENT have no leading slash, unlike GetLecDetails and GET_MCV
        // above, even though all four use learn/Lecture paths.
        return getBaseUrl() + GET_LEC_COMMENTS;
    }

    /*******************************************
     * 批注
     * @return
     *******************************************/
    private static final String ADD_COMMENT = "learn/Lecture-AddComment";

    public static String AddComment() {
        return getBaseUrl() + ADD_COMMENT;
    }

    /*******************************************
     * 开始答疑
     * @return
     *******************************************/
    private static final String START_SESS = "Netease/NESess-startSess";

    public static String startSession() {
        // The Netease/ prefix used from here on groups the session and tutor getters. Their base
        // is the same getBaseUrl value used by every other remote getter.
        return getBaseUrl() + START_SESS;
    }

    /*******************************************
     * 结束答疑
     * @return
     *******************************************/
    private static final String END_SESS = "Netease/NESess-endSess";

    public static String endSession() {
        return getBaseUrl() + END_SESS;
    }

    /*******************************************
     * 获取辅导老师点评标签
     * @return
     *******************************************/
    private static final String GET_TEACHERCOMMENTTAGS = "Netease/NEUser-getTeacherCommentTags";

    public static String getTeacherCommentTags() {
        // Different from getTeacherComment and getTeacherTags further down, which read
        // NEUser-getTeacherComment and NEUser-getTeacherTags.
        return getBaseUrl() + GET_TEACHERCOMMENTTAGS;
    }

    /*******************************************
     * 通过用户Id 获取辅导老师信息
     * @return
     *******************************************/
    private static final String GET_TEACHERINFO = "Netease/NEUser-teacherInfo";

    public static String getTeacherInfo() {
        return getBaseUrl() + GET_TEACHERINFO;
    }

    /*******************************************
     * 设置收款方式（保存辅导老师信息）
     * @return
     *******************************************/
    private static final String SAVETEACHERINFO = "Netease/NEUser-setNETeacher";

    public static String saveTeacherInfo() {
        return getBaseUrl() + SAVETEACHERINFO;
    }

    /*******************************************
     * 辅导老师关注
     * @return
     *******************************************/
    private static final String FOCUS_ADDTEACHER = "Netease/NEUser-focusAdd";

    public static String focusAddTeacher() {
        // Following and unfollowing are separate endpoints, focusAdd and focusCancel. Callers pick
        // one by calling the matching getter.
        return getBaseUrl() + FOCUS_ADDTEACHER;
    }

    /*******************************************
     * 辅导老师取消关注
     * @return
     *******************************************/
    private static final String FOCUS_CANCELTEACHER = "Netease/NEUser-focusCancel";

    public static String focusCancelTeacher() {
        return getBaseUrl() + FOCUS_CANCELTEACHER;
    }

    /*******************************************
     * 判断答疑老师是否点评过
     * @return
     *******************************************/
    private static final String JUDGE_DANYIISREPLY = "Netease/NESess-commentSess";

    public static String judgeTeacher() {
        return getBaseUrl() + JUDGE_DANYIISREPLY;
    }

    /*******************************************
     * 辅导老师登入
     * @return
     *******************************************/
    private static final String NETEACHER_LOGIN = "Netease/NEUser-neTeacherLogin";

    public static String neTeacherLogin() {
        // Tutor login and logout use NEUser paths, separate from the jcservice/Login/ paths used
        // by getLoginUrl and getLoginoutUrl.
        return getBaseUrl() + NETEACHER_LOGIN;
    }

    /*******************************************
     * 辅导老师登出
     * @return
     *******************************************/
    private static final String NETEACHER_LOGOUT = "Netease/NEUser-neTeacherLogout";

    public static String neTeacherLogout() {
        return getBaseUrl() + NETEACHER_LOGOUT;
    }

    /*******************************************
     * 注册/刷新辅导老师(审核未通过)
     * @return
     *******************************************/
    private static final String REGISTERNETEACHER = "Netease/NEUser-registerNETeacher";

    public static String registerNETeacher() {
        return getBaseUrl() + REGISTERNETEACHER;
    }

    /*******************************************
     * 获取支付协议
     * @return
     *******************************************/

    public static String getAgreementHtml() {
        // Returns a static HTML page under Netease/html/ rather than an API action. getHelpUrl and
        // getReward build their pages the same way.
        return getBaseUrl() + "Netease/html/agreement.html";

    }

    /*******************************************
     * 读取答疑引导
     * @return
     *******************************************/
    private static final String SET_READPRO = "Netease/NEUser-setReadPro";

    public static String setReadPro() {
        return getBaseUrl() + SET_READPRO;

    }

    /*******************************************
     * 获取辅导教师可答疑时间段
     * @return
     *******************************************/
    private static final String GET_TUTORTIMEINFO = "Netease/NEUser-getTutorTime";

    public static String getTutorTime() {
        return getBaseUrl() + GET_TUTORTIMEINFO;

    }

    /*******************************************
     * 获取辅导教师列表
     * @return
     *******************************************/
    private static final String GET_TEACHERLIST = "Netease/NEUser-getTutorList";

    public static String getTutorList() {
        return getBaseUrl() + GET_TEACHERLIST;
    }

    /*******************************************
     * 获取老师的微课列表
     * @return
     *******************************************/
    private static final String GET_TEALECTURES = "learn/Lecture-GetTeaLectures";

    public static String getTeaLectures() {
        // Uses a learn/ path, like the lecture getters above, even though it sits among the
        // Netease getters.
        return getBaseUrl() + GET_TEALECTURES;
    }

    /*******************************************
     * 获取老师评论标签
     * @return
     *******************************************/
    private static final String GET_TEACHERCOMMENT = "Netease/NEUser-getTeacherComment";

    public static String getTeacherComment() {
        return getBaseUrl() + GET_TEACHERCOMMENT;
    }

    /*******************************************
     * 获取辅导老师标签
     * @return
     *******************************************/
    private static final String GET_TEACHERTAGS = "Netease/NEUser-getTeacherTags";

    public static String getTeacherTags() {
        return getBaseUrl() + GET_TEACHERTAGS;
    }

    /*******************************************
     * 获取所有开户行
     * @return
     *******************************************/
    private static final String GETBANK = "Netease/NEUser-getBank";

    public static String getBank() {
        // The bank list comes from Netease/NEUser-getBank. getAllBanks further down reads
        // jcservice/Common/listBankIflyCode, which is a different endpoint.
        return getBaseUrl() + GETBANK;
    }

    /*******************************************
     * 保存用户开户行
     * @return
     *******************************************/
    private static final String SETUSERBANKID = "forum/UserHome-setUserBankId";

    public static String setUserBankId() {
        // Saving the chosen bank goes to the forum UserHome module, not to Netease, even though
        // the bank list is read from Netease.
        return getBaseUrl() + SETUSERBANKID;
    }

    /*******************************************
     * online 班级统计
     * @return
     *******************************************/
    private static final String GETONLINEACT = "Netease/NewbieTask-getOnlineAct";

    public static String getOnlineAct() {
        return getBaseUrl() + GETONLINEACT;
    }

    /*******************************************
     * 获取帮助链接
     * @return
     *******************************************/
    public static String getHelpUrl() {
        return getBaseUrl() + "Netease/html/help.html";
    }

    /*******************************************
     * 看单页获取点赞总数,课件数，分享数等
     * @return
     *******************************************/
    public static String getCoursewareDynamicData() {
        return getBaseUrl() + "jcservice/courseware/oprateShareDynamicInfo";
    }

    /*******************************************
     * 获取悬赏集市
     * @return
     *******************************************/
    public static String getReward() {
        return getBaseUrl() + "Netease/html/reward.html";
    }

    /*******************************************
     * 获取私人书城列表
     * @return
     *******************************************/
    public static String getPersonBooks() {
        // The CBook getters from here on use two forms, homework/CBook- paths and jcservice/CBook/
        // paths. Follow the form of the endpoint being changed.
        return getBaseUrl() + "homework/CBook-getPersonBooks";
    }

    /*******************************************
     * 获取网络教研班级对应的书名
     * @return
     *******************************************/
    public static String getBooks() {
        return getBaseUrl() + "homework/CBook-getBooks";
    }

    /*******************************************
     * 获取学校书城
     * @return
     *******************************************/
    public static String getLocalStoreBooks() {
        return getBaseUrl() + "jcservice/CBook/listSchoolBooks";
    }

    /*******************************************
     * 获取公共书城列表
     * @return
     *******************************************/
    public static String getPublicStoreBooks() {
        return getBaseUrl() + "jcservice/CBook/listPublicBooks";
    }

    /*******************************************
     * 检测最新的电子作业
     * @return
     *******************************************/
    public static String checkNewElectronic() {
        // Shares jcservice/CBook/ with the school and public store getters. The personal-shelf
        // getters around it use homework/CBook- instead.
        return getBaseUrl() + "jcservice/CBook/getBookMsg";
    }

    /*******************************************
     * 添加到个人书城
     * @return
     *******************************************/
    public static String addToPersonal() {
        return getBaseUrl() + "homework/CBook-addToPersonal";
    }

    /*******************************************
     * 从个人书城删除书籍
     * @return
     *******************************************/
    public static String removeFromPersonal() {
        return getBaseUrl() + "homework/CBook-removeFromPersonal";
    }

    /*******************************************
     * 获取书籍的目录
     * @return
     *******************************************/
    public static String getCatas() {
        return getBaseUrl() + "homework/CBook-getCatas";
    }

    /*******************************************
     * 电子作业练习题
     *
     * @return
     *******************************************/
    public static String getWorkDetails() {
        return getBaseUrl() + "homework/CBook-getWorkDetails";
    }

    /*******************************************
     * 电子作业反馈
     *
     * @return
     *******************************************/
    public static String addFeedBack() {
        return getBaseUrl() + "homework/CBook-addFeedBack";
    }

    /*******************************************
     * 获取辅导老师提示
     *
     * @return
     *******************************************/
    public static String getFuDaoTip() {
        // Written in lower case as netease/neuser-, whereas the other tutor paths use
        // Netease/NEUser-. The string is sent exactly as written.
        return getBaseUrl() + "netease/neuser-getTeaNotice";
    }

    /*******************************************
     * 上传
     *
     * @return
     *******************************************/
    public static String uploadUrl() {
        // Shares the lesson/ module with the token path of getUploadMvcTokensUrl and with the edit
        // path of updateUrl below.
        return getBaseUrl() + "lesson/Home-Upload";
    }

    /*******************************************
     * 更新
     *
     * @return
     *******************************************/
    public static String updateUrl() {
        return getBaseUrl() + "lesson/home-editLessonInfos";
    }

    /*******************************************
     * 获取更正的图片
     *
     * @return
     *******************************************/
    public static String getReviseOldPath() {

        // Begins with HomeWork/ in mixed case, as do getElectronicList and getQuestionByMainId.
        // This class never changes the case of a path.
        return getBaseUrl() + "HomeWork/TeaWork-getoldRevisePics";
    }

    /*******************************************
     * 看板已阅读学生的名字和是否评论
     *
     * @return
     *******************************************/
    public static String getNoticeReadStu() {
        return getBaseUrl() + "forum/FSNoticeHome-getNoticeReadStu";
    }

    /*******************************************
     * 看板已阅读学生人数和谈论数量
     *
     * @return
     *******************************************/
    public static String getReadandCommentCount() {
        return getBaseUrl() + "forum/FSNoticeHome-getReadandCommentCount";
    }

    /*******************************************
     * 电子作业 题目列表
     *
     * @return
     *******************************************/
    public static String getElectronicList() {
        return getBaseUrl() + "HomeWork/CBooK-getWorkDetailsForChoice";
    }

    /*******************************************
     * 根据主题id获取题目
     *
     * @return
     *******************************************/
    public static String getQuestionByMainId() {
        return getBaseUrl() + "HomeWork/Works-getQuestionByMainId";
    }

    /*******************************************
     * 获取所有年级信息
     *
     * @return
     *******************************************/
    public static String getAllGrades() {
        return getBaseUrl() + "jcservice/Common/listAllGrades";
    }

    /*******************************************
     * 获取所有银行编码
     *
     * @return
     *******************************************/
    public static String getAllBanks() {
        return getBaseUrl() + "jcservice/Common/listBankIflyCode";
    }

    /*******************************************
     * 获取启动页面信息
     *
     * @return
     *******************************************/
    public static String getStartActivtiyUrl() {
        // There are two start-page sources: this homework/startPage path and the jcservice/Start
        // path returned by getNewStartActivtiyUrl.
        return getBaseUrl() + "homework/startPage/getQuotes";
    }

    /*******************************************
     * 获取启动页面信息新
     *
     * @return
     *******************************************/
    public static String getNewStartActivtiyUrl() {
        return getBaseUrl() + "jcservice/Start/getStartPic";
    }

    /*******************************************
     * ShareListFragment  获取微课列表
     * @return
     *******************************************/
    public static String getMicLessonlist() {
        return getBaseUrl() + "homework/home-getMicLessonList";
    }

    /*******************************************
     * 设置提醒状态
     *
     * @return
     *******************************************/
    public static String getSetNeedSattus() {
        return getBaseUrl() + "homework/StudentHome-setQuestionNeedSattus";
    }

    /*******************************************
     * 根据题目id获取试题详情
     *
     * @return
     *******************************************/
    public static String getBankQuestions() {
        return getBaseUrl() + "Epditembank/Epditembank-getLatestQuestionsByIdNew";
    }

    /*******************************************
     * 满分卡片
     *
     * @return
     *******************************************/
    public static String getBankCard() {
        return getBaseUrl() + "homework/home-getTeaHwFromMongo";
    }

    /*******************************************
     * 已达标的人数
     *
     * @return
     *******************************************/
    public static String getHomeworkDetailRank() {
        return getBaseUrl() + "jcservice/StuHomeWork/getShwScoreInfo";
    }

    /*******************************************
     * 作业成绩详情
     *
     * @return
     *******************************************/
    public static String getHomeworkDetailInfo() {
        return getBaseUrl() + "jcservice/StuHomeWork/getHomeWorkDetail";
    }

    /*******************************************
     * 分享列表
     *
     * @return
     *******************************************/
    public static String getShareDetailInfo() {
        return getBaseUrl() + "jcservice/StuHomeWork/getShareDetail";
    }

    /*******************************************
     * 收藏列表
     *
     * @return
     *******************************************/
    public static String getCollectDetailInfo() {
        return getBaseUrl() + "jcservice/StuHomeWork/getCollectDetail";
    }

    /*******************************************
     * 选中的收藏详情列表
     *
     * @return
     *******************************************/
    public static String getShareOrCollectDetailInfo() {
        return getBaseUrl() + "jcservice/StuHomeWork/getStuPicsByQue";
    }

    /*******************************************
     * 获取作业附件
     *
     * @return
     *******************************************/
    public static String getHomeworkAttachment() {
        return getBaseUrl() + "jcservice/StuHomeWork/getHomeWorkAttachment";
    }

    /*******************************************
     * 当前作业添加提问
     *
     * @return
     *******************************************/
    public static String addStuHomeworkAsk() {
        return getBaseUrl() + "jcservice/StuHomeWork/addStuHomeworkAsk";
    }

    /*******************************************
     * 上传批改
     *
     * @return
     *******************************************/
    public static String uploadCorrect() {
        // Distinct from getUploadcheckhomeworktextUrl. This one posts to
        // jcservice/StuHomeWork/submitDZInfos.
        return getBaseUrl() + "jcservice/StuHomeWork/submitDZInfos";
    }

    /*******************************************
     * 获取图片加文字批改题目列表
     *
     * @return
     *******************************************/
    public static String getImgText() {
        // This getter and the three after it read jcservice/CompositionCorrect/ paths, each with
        // its own inline action name.
        return getBaseUrl() + "jcservice/CompositionCorrect/getImgText";
    }

    /*******************************************
     * 根据题目id获取批改题目对象
     *
     * @return
     *******************************************/
    public static String getTextCorrectInfo() {
        return getBaseUrl() + "jcservice/CompositionCorrect/getTextCorrectInfo";
    }

    /*******************************************
     * 获取批改题目列表通过ID
     *
     * @return
     *******************************************/
    public static String getCorrectInfoById() {
        return getBaseUrl() + "jcservice/CompositionCorrect/compositionInfo";
    }

    /*******************************************
     * 获取批改题目列表
     *
     * @return
     *******************************************/
    public static String getCorrectInfoList() {
        return getBaseUrl() + "jcservice/CompositionCorrect/listCompositionCorrect";
    }

    /*******************************************
     * 批量禁言
     *
     * @return
     *******************************************/
    public static String getSomeBanner() {
        return getBaseUrl() + "jcservice/User/batchSilence";
    }

    /*******************************************
     * 获取系统消息列表
     *
     * @return
     *******************************************/
    public static String getSysMessageList() {
        // Listing and deleting system messages share the jcservice/Message/ prefix. The FsMessage
        // getters further down use a different module.
        return getBaseUrl() + "jcservice/Message/getSysMessageList";
    }

    /*******************************************
     * 删除系统消息
     *
     * @return
     *******************************************/
    public static String delSysMessageByUser() {
        return getBaseUrl() + "jcservice/Message/delSysMessageByUser";
    }

    /*******************************************
     * 班级学生平均成绩
     *
     * @return
     *******************************************/
    public static String getClassAveScore() {
        return getBaseUrl() + "jcservice/StuHomeWork/getReadingWorkResultList";
    }

    /*******************************************
     * 获取区域设定信息
     *
     * @return
     *******************************************/
    public static String getAreaConstrain() {
        return getBaseUrl() + "jcservice/User/getAreaConstrain";
    }

    /*******************************************
     * 获取课件已听懂的学生列表
     *
     * @return
     *******************************************/
    public static String LessionDynamicId() {
        return getBaseUrl() + "jcservice/lesson/listUnderstandStu";
    }

    /*******************************************
     * 老师端上传文件
     *
     * @return
     *******************************************/
    public static String teacherUpload() {
        // teacher-upload and teacher-TransForm (teacherTransForm) are separate homework/
        // endpoints, so an upload and its conversion need two requests.
        return getBaseUrl() + "homework/teacher-upload";
    }

    /*******************************************
     * 发送课件消息
     *
     * @return
     *******************************************/
    public static String sendShareDocMsg() {
        return getBaseUrl() + "jcservice/FsMessage/sendShareDocMsg";
    }


    /*******************************************
     * 转码
     *
     * @return
     *******************************************/
    public static String teacherTransForm() {
        return getBaseUrl() + "homework/teacher-TransForm";
    }


    /*******************************************
     * 作业单列表
     *
     * @return
     *******************************************/
    public static String jobList() {
        // Returns an HTML page under online_new/ on the same base, not an API action.
        return getBaseUrl() + "online_new/html/statistics/listlink.html";
    }

    /*******************************************
     * 微课关联备课
     *
     * @return
     *******************************************/
    public static String setLessonRelation() {
        return getBaseUrl() + "jcservice/lesson/setLessonRelation";
    }

    /*******************************************
     * 请求基础报告
     *
     * @return
     *******************************************/
    public static String requestEvalReport() {
        // requestEvalReport and getExcellentDetails both append jcservice/report/getEvalReport, so
        // they return identical strings. Any difference in results comes from what the caller
        // sends.
        return getBaseUrl() + "jcservice/report/getEvalReport";
    }

    /*******************************************
     * 获取优秀生报告
     *
     * @return
     *******************************************/
    public static String getExcellentDetails() {
        return getBaseUrl() + "jcservice/report/getEvalReport";
    }

    /*******************************************
     * 根据主题id分享学生作业
     *
     * @return
     *******************************************/
    public static String ShareStuhomeworkByMainid() {
        return getBaseUrl() + "jcservice/ReadHomeWork/shareStuhomeworkByMainid";
    }

    /*******************************************
     * 获取阅读作业主信息
     *
     * @return
     *******************************************/
    public static String getReadWorkMainInfo() {
        return getBaseUrl() + "jcservice/ReadHomeWork/getReadWorkMainInfo";
    }

    /*******************************************
     * 获取作业分享学生列表
     *
     * @return
     *******************************************/
    public static String getExcellentList() {
        return getBaseUrl() + "jcservice/StuHomeWork/getShareEmployeeByWorkId";
    }

    /*******************************************
     * 获取日志域名
     *
     * @return
     *******************************************/
    public static String getLoggerDomain() {
        // Does not use getBaseUrl. The host depends only on CommonUtils.STATIC_IS_TEST, so
        // changing the stored base does not move log traffic.
        return (CommonUtils.STATIC_IS_TEST) ? "http://test.logservice.platform.example" : "http://logservice.platform.example";
    }

    /*******************************************
     * 获取上传域名
     *
     * @return
     *******************************************/
    public static String getFileUploadDomain() {
        // Makes the same test-flag choice as getLoggerDomain. This method and the two after it
        // return the same pair of hosts, so one of them cannot change alone without editing its
        // own literals.
        return (CommonUtils.STATIC_IS_TEST) ? "http://test.open.platform.example" : "http://open.platform.example";
    }

    /*******************************************
     * 获取文件回调域名
     *
     * @return
     *******************************************/
    public static String getFileCallbackDomain() {
        return (CommonUtils.STATIC_IS_TEST) ? "http://test.open.platform.example" : "http://open.platform.example";
    }

    /*******************************************
     * 上传时间
     *
     * @return
     *******************************************/
    public static String getUploadTimeDomain() {
        return (CommonUtils.STATIC_IS_TEST) ? "http://test.open.platform.example" : "http://open.platform.example";
    }

    /*******************************************
     * 动态加载评价标签
     *
     * @return
     *******************************************/
    public static String getReviceLabel() {
        return getBaseUrl() + "jcservice/EvaluateSystem/reviceLabel";
    }


    /*******************************************
     * 经验等级规则页
     *
     * @return
     *******************************************/
    public static String getExpRuler() {
        // Rule pages are static HTML under homework/html/honor/html/, loaded from the same base as
        // the API calls.
        return getBaseUrl() + "homework/html/honor/html/jobLv-rule.html";
    }

    /*******************************************
     * 勋章获取规则页
     *
     * @return
     *******************************************/
    public static String getMedalRuler() {
        return getBaseUrl() + "homework/html/honor/html/badgeAccess-rule.html";
    }

    /*******************************************
     * 领取荣誉
     *
     * @return
     *******************************************/
    public static String obtainMedal() {
        return getBaseUrl() + "jcservice/user/receiveHonor";
    }

    /*******************************************
     * 获取老师分享的课件动态
     *
     * @return
     *******************************************/
    public static String getTeacherDynamicCourseware() {
        return getBaseUrl() + "jcservice/Courseware/listTeaShareDynamic";
    }

    /*******************************************
     * 获取老师已派分详情
     *
     * @return
     *******************************************/
    public static String getSentedDetailUrl() {
        return getBaseUrl() + SENTEDDETAIL;
    }

    /*******************************************
     * 获取老师布置图片
     *
     * @return
     *******************************************/
    public static String getMaterialUrl() {
        return getBaseUrl() + GETMATERIAL;
    }

    /*******************************************
     * 获取老师布置语音
     *
     * @return
     *******************************************/
    public static String getSounds() {
        return getBaseUrl() + GETSOUND;
    }

    /*******************************************
     * 添加升级信息
     *
     * @return
     *******************************************/
    public static String addAppUpdate() {
        return getBaseUrl() + "jcservice/Update/addUpdate";
    }

    /*******************************************
     * 移除升级提醒
     *
     * @return
     *******************************************/
    public static String removeAppUpdate() {
        return getBaseUrl() + "jcservice/Update/removeUpdate";
    }


    /*******************************************
     * 获取时间信息
     *
     * @return
     *******************************************/
    public static String getTimeInfo() {
        return getBaseUrl() + "jcservice/report/getTimeInfo";
    }

    /*******************************************
     * 本地volume主页面
     *
     * @return
     *******************************************/
    public static String getVolumeMainPage() {
        return "file:///android_asset/volume/html/mainpage.html";
    }

    /*******************************************
     * 云端智能：获取年级班级信息
     *
     * @return
     *******************************************/
    public static String getKnowledgeClass() {
        // This getter and the CyCore getters after it share the jcservice/ prefix. The new catalog
        // getter further down switches from CyCore/listBook to WrongBook/listBook.
        return getBaseUrl() + "jcservice/Common/listTeacherCentralBank";
    }

    /*******************************************
     * 云端智能：获取云端年级
     *
     * @return
     *******************************************/
    public static String getKnowledgeGrade() {
        return getBaseUrl() + "jcservice/CyCore/listGrade";
    }

    /*******************************************
     * 云端智能：获取云端版本
     *
     * @return
     *******************************************/
    public static String getKnowledgeEdition() {
        return getBaseUrl() + "jcservice/CyCore/listEdition";
    }

    /*******************************************
     * 云端智能：获取云端书目
     *
     * @return
     *******************************************/
    public static String getKnowledgeCatalog() {
        return getBaseUrl() + "jcservice/CyCore/listBook";
    }

    /*******************************************
     * 云端智能：获取云端书目单元
     *
     * @return
     *******************************************/
    public static String getKnowledgeBookUnit() {
        return getBaseUrl() + "jcservice/CyCore/listBookUnit";
    }

    /*******************************************
     * 云端智能：上传班级选择书目
     *
     * @return
     *******************************************/
    public static String saveKnowledgeHwBook() {
        return getBaseUrl() + "jcservice/TeaHomeWork/setHwBook";
    }

    /*******************************************
     * 云端智能：获取统计数据
     *
     * @return
     *******************************************/
    public static String getChartData() {
        return getBaseUrl() + "jcservice/report/getDstributeForm";
    }

    /*******************************************
     * 云端智能：获取单元信息新接口
     *
     * @return
     *******************************************/
    public static String getNewKnowledgeBookUnit() {
        // Uses listCoreBookUnit where getKnowledgeBookUnit uses listBookUnit. Both getters remain
        // and return different paths.
        return getBaseUrl() + "jcservice/CyCore/listCoreBookUnit";
    }

    /*******************************************
     * 云端智能：获取云端书目新接口
     *
     * @return
     *******************************************/
    public static String getNewKnowledgeCatalog() {
        return getBaseUrl() + "jcservice/WrongBook/listBook";
    }


    /*******************************************
     * 获取各层级学生人数
     *
     * @return
     *******************************************/
    public static String getStuLevCount() {
        return getBaseUrl() + "jcservice/report/getLevStuCount";
    }

    /*******************************************
     * 设备登录历史记录查询
     *
     * @return
     *******************************************/
    public static String getLoginHistoryUrl() {
        // Three device getters here share jcservice/usermac/, and getDefaultLockStateUrl further
        // down uses the same prefix.
        return getBaseUrl() + "jcservice/usermac/listUserMac";
    }

    /*******************************************
     * 设备加锁
     *
     * @return
     *******************************************/
    public static String lockDeciceUrl() {
        return getBaseUrl() + "jcservice/usermac/lockDevice";
    }

    /*******************************************
     * 设备禁止
     *
     * @return
     *******************************************/
    public static String forbidMacUrl() {
        return getBaseUrl() + "jcservice/usermac/forbidMac";
    }

    /*******************************************
     * 信息安全消息
     *
     * @return
     *******************************************/
    public static String getLastSafeMsg() {
        return getBaseUrl() + "jcservice/SafeMessage/getLastContent";
    }

    /*******************************************
     * 信息安全消息列表
     *
     * @return
     *******************************************/
    public static String getMsgList() {
        return getBaseUrl() + "jcservice/SafeMessage/getMsgList";
    }

    /*******************************************
     * 登录接口
     *
     * @return
     *******************************************/
    public static String getLoginUrl() {
        // Login and logout (getLoginoutUrl) both use jcservice/Login/ paths, on the same base as
        // every other getter.
        return getBaseUrl() + "jcservice/Login/clientLogin";
    }

    /*******************************************
     * 获取用户信息接口
     *
     * @return
     *******************************************/
    public static String getUserDetailInfo() {
        return getBaseUrl() + "jcservice/User/getUserDetailInfo";
    }

    /*******************************************
     * 设置设备管理的老师或管理员
     *
     * @return
     *******************************************/
    public static String manageStuByClassId() {
        return getBaseUrl() + "jcservice/User/manageStudentByClassId";
    }

    /*******************************************
     * 获取所有模板的管理状态
     *
     * @return
     *******************************************/
    public static String getModuleManagerUrl() {
        // moduleManage and the checkStatus path returned by checkModuleStatus below both sit under
        // jcservice/SafeManage/.
        return getBaseUrl() + "jcservice/SafeManage/moduleManage";
    }

    /*******************************************
     * 退出登录接口
     *
     * @return
     *******************************************/
    public static String getLoginoutUrl() {
        return getBaseUrl() + "jcservice/Login/loginout";
    }

    /*******************************************
     * 获取用户默认锁定设备接口
     *
     * @return
     *******************************************/
    public static String getDefaultLockStateUrl() {
        return getBaseUrl() + "jcservice/usermac/isOpenDeviceLock";
    }

    /*******************************************
     * 获取系统时间接口
     *
     * @return
     *******************************************/
    public static String getDateTimeNow() {
        return getBaseUrl() + "jcservice/Common/getDateTimeNow";
    }

    /*******************************************
     * 获取半对学生列表(老师端)
     *
     * @return
     *******************************************/
    public static String getAllHalfRightStuList() {
        return getBaseUrl() + "jcservice/TeaHomeWork/optionStudents";
    }

    /*******************************************
     *根据消息类型清空聊天内容
     * @return
     *******************************************/
    public static String getClearMessage() {
        // Shares jcservice/FsMessage/ with deleteMessage below and with sendShareDocMsg above.
        return getBaseUrl() + "jcservice/FsMessage/clearMessage";
    }

    /*******************************************
     *删除消息
     * @return
     *******************************************/
    public static String getDeleteMessage() {
        return getBaseUrl() + "jcservice/FsMessage/deleteMessage";
    }

    /*******************************************
     *根据模板id和类型校验模板权限
     * @return
     *******************************************/
    public static String checkModuleStatus() {
        return getBaseUrl() + "jcservice/SafeManage/checkStatus";
    }

    /*******************************************
     *删除课件内容（老师端）
     * @return
     *******************************************/
    public static String deleteCoursewareByDynamicId() {
        return getBaseUrl() + "jcservice/courseware/delDynamicByTea";
    }

    /*******************************************
     * 标签评论接口
     * @return
     ========================================*/
    public static String getTagsUrl() {
        return getBaseUrl() + "jcservice/Common/getLabelComment";
    }

    public static String searchStudentsByUser() {
        // Student search goes to jcservice/User/, the same module as getUserDetailInfo and
        // manageStuByClassId.
        return getBaseUrl() + "jcservice/User/searchStudentsByUser";
    }

    /*******************************************
     *点赞加评论检测
     * @return
     *******************************************/
    public static String lessonRemindSee() {
        return getBaseUrl() + "jcservice/lesson/remindSee";
    }

    public static String WebShareMcvPicUrl() {
        // Returns the path of an image file on the base rather than an API endpoint.
        // lesson/themes/default/img/video.png is fetched as a static resource.
        return getBaseUrl() + "lesson/themes/default/img/video.png";
    }
}
