/*
 * Holds shared compile-time constants: integer codes that tag messages and request outcomes,
 * question-type codes, list-size limits, action and key strings, and prompt text shown to the
 * user. Every int and String here is a static final set from a constant expression, so Java copies
 * the value into each caller at compile time. A changed value only takes effect in modules that
 * are recompiled.
 */
package com.iflytek.commonlibrary.director;

/**
 * 常量管理类
 */
public class ConstDef {

	public static final int SAMPLE_RATE = 16000;

	/**
	 * Message codes are matched by value, so a new code must differ from the ones already used
	 * here. If two messages share a value, a receiver comparing on it cannot tell them apart.
	 */
	public static final int PIC_FROM_FILE = 1000;// 从文件加载图片

	public static final int REQUEST_FAILED = 1001;// 请求失败
	/**
	 * The comment, answer-card and unread-message codes sit together in the 769 to 775 block, and
	 * their declaration order does not follow numeric order.
	 */
	public static final int ADD_NOTICEREPLY = 770;//添加评论
	public static final int DEL_NOTICEREPLY = 771;//删除评论
	public static final int REFRESH_NOTICEREPLY = 773;//刷新评论
	public static final int ANSWER_CARD_REFRESH = 769;//刷新答题卡结果
	public static final int UPDATANEWMESSAGE = 772;//更新未读消息
	public static final int ANSWER_SENDED_CHANGE_TAB = 775;
	public static final int REFRESH_ALLVIEW = 774;//刷新所有
	public static final int NEXT_STEP = 1046;//下一步
	public static final int SENDNOTICEREPLYFINISH = 1035;//点击了发送评论
	/**
	 * Upload state codes run from 1047 to 1050, with UNUPLOAD at 1051 and REUPLOAD at 1052
	 * declared further down.
	 */
	public static final int UPLOADDING = 1047;
	public static final int UPLOADFAIL = 1048;
	public static final int UPLOADSUCCESS = 1049;
	public static final int UPLOADWAIT = 1050;
	/**
	 * Download states use 1058 to 1061, and DOWNLOAD_WAIT is 1070, past the 1068 and 1069 held by
	 * the date-selection codes.
	 */
	public static final int DOWNLOAD_FAIL = 1058;
	public static final int DOWNLOAD_SUCCESS = 1059;
	public static final int DOWNLOADING = 1060;
	public static final int DOWNCANCEL = 1061;
	public static final int DOWNLOAD_WAIT = 1070;
	public static final int SELECTSTARTDATE = 1068;
	public static final int SELECTENDDATE = 1069;
	public static final int REUPLOAD = 1052;
	public static final int LOADMVCDATA = 1053;
	public static final int NO_STUDENT = 1054;
	/**
	 * Written in hex, unlike its decimal neighbours, so look it up by constant name rather than by
	 * the decimal value a log or debugger prints.
	 */
	public static final int SENDNOTICFINSH = 0x1999;//点击了发送通知
	public static final int REQUEST_CLICK_STUDENT_SUC = 1057;//点击学生成功
	public static final int UNUPLOAD = 1051;
	public static final int REQUEST_LOADSTUDENT_FAIL = 1055;//加载学生失败
	public static final int PAGE_BEGIN = 1005;

	public static final int PAGE_TURNTO_PREVIOUS = 1006;//上一页
	public static final int PAGE_TURNTO_NEXT = 1007;//下一页
	public static final int SOCKET_TIME_OUT = 1038;
	public static final int UPLAOD_MVC_SEND_MSG = 1037;  //多媒体批注消息

	public static final int UPLAOD_VOICE_MSG = 1003;//开始上传录音
	public static final int UPLAOD_VOICE_SUCCESS = 1004;//上传录音成功
	
	public static final int MSG_FAILURE = 1018;
	public static final int MSG_SUCCESS = 1019;
	
	public static final int DEL_POST = 1020;
	
	public static final int ERRORBOOKLIST = 1021;
	public static final int ERRORBOOKDETAIL = 1022;
	
	public static final int ADDERRORBOOK = 1023;
	
	public static final int PAYHOMEPAGE = 1024;
	public static final int PAYBILL = 1025;
	public static final int CONTACHHOMEPAGE = 1026;
	public static final int CHATHOMEPAGE = 1028;
	public static final int SCOREINQUIRYHOMEPAGE = 1027;
	public static final int NOTICEREPLYHOMEPAGE = 1033;
	
	public static final int UPDATEMCVCOMMENR = 1029;
	public static final int UPDATEMCVLIST = 1030;
	public static final int UPDATEMCVCOMMENRCOUNT = 1031;
	public static final int UPDATANEWMCVCOUNT = 1032;

	public static final int UPLOAD_PIC_SEND_MSG = 1002;//上传图片

	/**
	 * FINISH_RECORD and MCV_PLAY_FINISH use 274 and 275, outside the 1000-and-up range that most
	 * codes here occupy.
	 */
	public static final int FINISH_RECORD = 274;
	
	public static  final int UPLOAD_PIC_SUCCESS = 1009;
	
	public static final int UPLOAD_FILE_SUCCESS = 1008;
	public static final int UPLOAD_FILE_FAILED = 1013;
	public static final int REQUEST_AIRMCV_START = 1041;
	public static final int REQUEST_AIRMCV_SUC = 1042;//多媒体批注
	public static final int REQUEST_START = 1039;//开始请求
	public static final int CLICKWEBVIEWITEM = 1036;//点击webViewitem
	public static final int REQUEST_CHECKINFO_SUC = 1040;//获取布置作业成功
	/**
	 * Action names are plain strings matched by content, so the exact spelling, case included, is
	 * what sender and receiver must agree on.
	 */
	public final static String CLEAR_ACTION = "clear_paint";// 清屏
	public final static String REDO_ACTION = "redo"; // 恢复一步
	public final static String UPLOAD_ACTION = "upload";// 上传
	public static final int MCV_PLAY_FINISH = 275;// mcv录製播放完成进入答题界面
	public static final int CLOSE_DOHOMEWORK = 1014;//关闭界面
	public static final int DISMISSDIALOG = 1011;
	public static final int SAVEWORK = 1010;// 保存作业
	public static final int UPLOAD_PROMPT = 1012;// 上传失败工具条提示消息
	public static final int PLAY_VOICE_COMPLETE = 1015;// 播放完成
	public static final int REQUEST_PIZHU = 2008;// 批注

	
	public static final String UPLOADTAG="---UpLoadDoWorkThread--";

	public final static String INTENT_FLAG = "flag";//切换type状态，1为作业室选择，2为答题卡作业提交，默认为0

	public final static String PICPRE = "题目预览";
	public final static String ANSPRE = "答案预览";
	public final static String MATERIALPRE = "素材预览";

	/**
	 * Question-type codes form their own scale from 0 to 7, with 0 as the fallback for a type that
	 * is not recognised. They are a separate family from the message codes and should not be mixed
	 * with them.
	 */
	public static final int UNKOWN_QUESTION = 0;//未知题型
	public static final int CHOICE_QUESTION = 1;//选择题
	public static final int JUDGE_QUESTION = 2;//判断题
	public static final int FILL_QUESTION = 3;//填空题
	public static final int VOICE_QUESTION = 4;//口语和听说答题卡
	public static final int EVAL_QUESTION = 5;//口语评测题
	public static final int SUBJECTIVE_QUESTION = 6;//主观题
	public static final int AUTO_FILL_QUESTION = 7;//自动识别
	public static final int QUE_TITLE_MAXCOUNT = 10;//答题卡列表题号个数
	public static final int HW_TITLE_MAXCOUNT = 50;//作业室列表题号个数
	public static final int MAIN_QUE_TITLE_MAXCOUNT = 20;//答题卡空间列表题号个数
	public static final int AREA_CONSTRAIN = 1000000;//红点集合面积的边界值
	public static final int STUDENT_COMMITPIC_MAXCOUNT = 9;//学生拍照上传答案的最大张数
	public static final String OSSAccessKeyId = "YOUR_OSS_ACCESS_KEY_ID";//对象存储访问密钥ID
	/**
	 * GETUI and GETUI2 are consecutive hex values, and the 0x1082 to 0x1085 codes further down
	 * continue the sequence.
	 */
	public static final int GETUI = 0x1080;//个推推送ID
	public static final int GETUI2 = 0x1081;//个推推送透传消息ID
	
	
	public static final int WEIXIN_PAYRESULT=1365;//微信回调消息
	
	public static final  int FINISHALLLANACTIVITY = 1648; //主动关闭所有局域网界面
	public static final int FILTERFINISH = 1649;
	public static final int TEACHERFILTERFINISH =1650;
	
	public static final int AUTO_FILL_ANSWER_CHANGE = 4230;
	public static final int OPENLOCALMATERIALS = 0x1082;
	public static final int SHOW_REVISE_OLD_PIC_SUC = 0x1083;//老师批注展示显示老图片
	public static final int SHOW_REVISE_OLD_PIC_FAI = 0x1084;
	public static final int KEYBOARD_SAVE_DATA = 0x1085;
	public static final int SENDMESSAGEFINISH = 2309;
	public static final int ADD_MCV_MSG = 1045;  //多媒体批注消息
	/**
	 * Prompt text whose names mirror the REQUEST_FAILED and SOCKET_TIME_OUT codes; these are
	 * Strings holding the message for the user, not codes.
	 */
	public static final String REQUEST_FAILED_S="请求失败，请重试";
	public static final String SOCKET_TIME_OUT_S="请求超时，请重试";

	/**
	 * A String key rather than an int code, so it has to be compared with equals, not with a
	 * numeric test.
	 */
	public static final String CLICK_STUDENT = "click_student";
}
