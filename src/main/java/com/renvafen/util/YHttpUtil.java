/*
 * Holds the endpoint addresses the client calls, each built by appending a fixed path to one of
 * three base addresses. The main base comes from the renvafen.server system property. The video
 * base comes from renvafen.video.server and the payment base from renvafen.pay.server, and both
 * fall back to renvafen.server and then to a built-in default. These string fields are initialised
 * through System.getProperty, so they are not compile-time constants. They are computed once, when
 * the class is first initialised, so a property set after that has no effect. The int fields at
 * the end are plain response codes.
 */
package com.renvafen.util;

/**
 * Addresses whose path ends in a slash, such as discount, order validation, listen-trial delete,
 * note delete, note update and note save, take text concatenated onto them as a further path
 * segment, for example URL_DELETE_MYNOTE + id. The CDN switch-state address uses the main base,
 * while the CDN video, video lookup and play-key addresses use the video base. URL_FREE_EXAM and
 * URL_GET_FREE_EXAMPAPER resolve to the same address. The payment address already ends in a full
 * query string, so text concatenated to it extends the dosubmit value.
 */
public class YHttpUtil
{
	// 所用接口的基本URL (system property renvafen.server overrides it)
	public static final String URL_HEADER_STRING = System.getProperty("renvafen.server", "https://app.exam-school.example");

	// 登录URL
	public static final String URL_LOGIN_STRING = URL_HEADER_STRING+ "/checkUser/login";
	// 提交验证码
	public static final String URL_REGISTER_IS_CODE_CORRECT = URL_HEADER_STRING+ "/register/checkCode";
	// 获取验证码
	public static final String URL_REGISTER_GET_CODE = URL_HEADER_STRING+"/register/sendMessage";
	// 注册页面提交所需信息
	public static final String URL_REGISTER_TO= URL_HEADER_STRING+"/register/regist";
	// 首页公告和活动图
	public static final String URL_GETHOT_IMAGE=URL_HEADER_STRING+"/goods/noticePic";
	// 首页课程分类
	public static final String URL_GETMAIN_TYPE = URL_HEADER_STRING+"/goods/category";
	// 课程分类下属具体课程
	public static final String URL_MAIN_COURSE_TYPE = URL_HEADER_STRING+"/goods/goodsList";
	// 单个课程的具体详情
	public static final String URL_ONE_GOODSINFO = URL_HEADER_STRING+"/goods/goodsInfo";
	//获取价格折扣规则
	public static final String URL_DISCOUNT = URL_HEADER_STRING+"/order/discount/";
	//获取预付单
	public static final String URL_GET_PEENUMBER = URL_HEADER_STRING+"/order/pay";
	//验证支付结果的url
	public static final String URL_PEE_VALIDATE = URL_HEADER_STRING+"/order/validOrder/";
	//支付接口
	public static final String URL_PAY_INPUT = System.getProperty("renvafen.pay.server", System.getProperty("renvafen.server", "https://pay.exam-school.example"))+"/api.php?op=cmbchina&pat=1&code=Alipay&source=1&dosubmit=callback";
	
	//已经购买的所有课程的信息
	public static final String URL_MY_BUY_COURSE = URL_HEADER_STRING+"/home/memberGoods";
	//已经试听的所有课程的信息
	public static final String URL_MY_Listen_COURSE = URL_HEADER_STRING+"/home/memberListenList";
	//收藏的课程信息
	public static final String	URL_MY_COLLECTION_COURSE = URL_HEADER_STRING+"/home/collectList";
	//删除已经试听的url
	public static final String URL_DELETE_LISTENER_TRY = URL_HEADER_STRING+"/home/deleteMemberListen/";
	//首页课程收藏
	public static final String URL_ADD_MAIN_COLLECTION = URL_HEADER_STRING+"/home/collect";
	//首页意见反馈
	public static final String URL_FEED_BACK = URL_HEADER_STRING+"/suggest/create";
	//我的笔记url
	public static final String URL_MYNOTE = URL_HEADER_STRING+"/courseNote/findCourseNoteList";
	//根据Id删除note
	public static final String URL_DELETE_MYNOTE = URL_HEADER_STRING+"/courseNote/deleteById/";
	//根据Id更新相应笔记
	public static final String URL_UPDATE_MYNOTE = URL_HEADER_STRING+"/courseNote/updateById/";
	//在视频课程中提交一条课程笔记
	public static final String URL_SEND_NOTE = URL_HEADER_STRING+"/courseNote/save/";
	//得到获取答疑区信息的URL
	public static final String	URL_MY_QUESTION_LIST = URL_HEADER_STRING+"/courseQuestion/findCourseQuestionList";
	//答疑区添加问题的URL
	public static final String	URL_MY_QUESTION_GETTYPE = URL_HEADER_STRING+"/courseQuestion/add";
	//提交答疑区内容的url
	public static final String	URL_MY_QUESTION_SUBMIT = URL_HEADER_STRING+"/courseQuestion/save";
	
	
	
	//我的题库(收藏题) URL_MY_EXAM_COLLECTION
	public static final String	URL_MY_EXAM_COLLECTION = URL_HEADER_STRING+"/myQuestionBank/listMyCollect";
	//我的做题记录 URL_MY_EXAM_RECORD
	public static final String	URL_MY_EXAM_RECORD = URL_HEADER_STRING+"/myQuestionBank/listExerciseRecord";
	//我的题库(试卷) URL_MY_EXAM_STORE
	public static final String	URL_MY_EXAM_STORE = URL_HEADER_STRING+"/myQuestionBank/listExamPaper";
	//我的错题集 URL_MY_EXAM_ERROR
	public static final String	URL_MY_EXAM_ERROR = URL_HEADER_STRING+"/myQuestionBank/listExerciseErrorRecord";
	//我的错题集 分页 URL_MY_EXAM_ERROR_PAGES
	public static final String	URL_MY_EXAM_ERROR_PAGES = URL_HEADER_STRING+"/myQuestionBank/listExerciseErrorRecordDetail";
	//我的错题集 移除试题 URL_MY_EXAM_ERROR_REMOVE
	public static final String	URL_MY_EXAM_ERROR_REMOVE = URL_HEADER_STRING+"/myQuestionBank/removeErrorQuestion";
	//免费题库URL_FREE_EXAM
	public static final String	URL_FREE_EXAM = URL_HEADER_STRING+"/myQuestionBank/listFreeExamPaper";
	//我的智能题库URL_ZHINENG_EXAM
	public static final String	URL_ZHINENG_EXAM = URL_HEADER_STRING+"/myQuestionBank/listAllSubjectCapacity";
	//我的十大类别 URL_ALL_TEN_TYPE
	public static final String	URL_ALL_TEN_TYPE = URL_HEADER_STRING+"/myQuestionBank/listCourseType";
	//收藏题目 URL_ADD_MY_EXAM_COLLECTION
	public static final String	URL_ADD_MY_EXAM_COLLECTION = URL_HEADER_STRING+"/myQuestionBank/addCollect";
	//取消收藏题目 URL_CANCEL_MY_EXAM_COLLECTION
	public static final String	URL_CANCEL_MY_EXAM_COLLECTION = URL_HEADER_STRING+"/myQuestionBank/cancelCollect";
	//课程表我的课程表 URL_COURSE_TABLE_MY
	public static final String	URL_COURSE_TABLE_MY = URL_HEADER_STRING+"/timeTable/listTimeTable";
	//课程表授课老师建议 URL_COURSE_TABLE_SUGGEST
	public static final String	URL_COURSE_TABLE_SUGGEST = URL_HEADER_STRING+"/timeTable/getExpertsSuggest";
	//视频列表URL_ALL_VIDEOLIST
	public static final String	URL_ALL_VIDEOLIST = URL_HEADER_STRING+"/home/videoList";
	//免费试卷URL_GET_FREE_EXAMPAPER
	public static final String	URL_GET_FREE_EXAMPAPER = URL_HEADER_STRING+"/myQuestionBank/listFreeExamPaper";
	//获取考试时间 URL_GET_EXAM_TIME_DAY
	public static final String	URL_GET_EXAM_TIME_DAY = URL_HEADER_STRING+"/timeTable/getExamTime";
	//创建考试 URL_CREATE_EXAM
	public static final String	URL_CREATE_EXAM = URL_HEADER_STRING+"/exam/create";
	//提交考试试卷 URL_SUBMIT_EXAM
	public static final String	URL_SUBMIT_EXAM = URL_HEADER_STRING+"/exam/submit";
	// 创建课程表
	public static final String	URL_CREATE_MYCOURSE = URL_HEADER_STRING+"/timeTable/createTimeTable";
	// 获取考试结果的url
	public static final String	URL_GET_EXAM_RESULT = URL_HEADER_STRING+"/exam/getResult";
	// 检查新版本的url
	public static final String	URL_CHECK_NEW_VERSION = URL_HEADER_STRING+"/version/checkVersion";
	// 获取题库试卷正确结果的url
	public static final String	URL_GET_PAPER_RESULT = URL_HEADER_STRING+"/exam/getExamResult";
	// 获取试卷内容的url
	public static final String	URL_GET_EXAM_CONTENT = URL_HEADER_STRING+"/exam/getContent";	
	
	// 视频服务的基本URL (system property renvafen.video.server, else renvafen.server)
	public static final String URL_VIDEO_HEADER_STRING = System.getProperty("renvafen.video.server", System.getProperty("renvafen.server", "https://api.159jh.com"));
	// 获取CDN加速拿到视频的URL
	public static final String	URL_GET_CDN_VIDEO = URL_VIDEO_HEADER_STRING+"/scheduling2/getVideo";
	// 视频地址查询的URL (vid_key is appended)
	public static final String URL_GET_VIDEO = URL_VIDEO_HEADER_STRING+"/scheduling/getVideo?from=3";
	// 获取CDN开关状态的URL
	public static final String  URL_GET_CDN_STATE = URL_HEADER_STRING + "/cdn/cdnSwitchState";
	
	//获得用户信息的URL
	public static final String URL_GETUSERMEESSAGE = URL_HEADER_STRING +"/checkUser/getMemberInfo";
	// 视频播放验证key的url
	public static final String URL_VIDEO_PLAY_GET_KEY = URL_VIDEO_HEADER_STRING+"/token/validKey";
	
	
	/**
	 * 学习记录上传url
	 */
	public static final String URL_ADD_LEARN_RECORD = URL_HEADER_STRING+"/learnRecord/save";
	/**
	 * 学习记录查询url
	 */
	public static final String URL_GET_LEARN_RECORD = URL_HEADER_STRING+"/learnRecord/getList";
	/**
	 * 学习记录删除url
	 */
	public static final String URL_DELETE_LEARN_RECORD = URL_HEADER_STRING+"/learnRecord/delete";
	
	/**
	 * 消息中心消息发送的URL
	 */
	public static final String URL_MESSAGE_SEND = URL_HEADER_STRING + "/messageCenter/send";
	/**
	 * 消息中心消息查询所有消息得URL
	 */
	public static final String URL_MESSAGE_CENTER = URL_HEADER_STRING + "/messageCenter/listSender";
	
	/**
	 * 消息中心查看具体每一条得具体内容
	 */
	public static final String URL_MESSAGE_DETAIL = URL_HEADER_STRING + "/messageCenter/listGroupMessage";
	
	/**
	 * Unlike the strings above, these int fields are compile-time constants, so javac copies their
	 * values into every class that reads them; changing one requires recompiling those callers as
	 * well.
	 */
	public static final int HTTP_RESPONSE_INT_FALSE = 0;
	/**
	 * The true counterpart of HTTP_RESPONSE_INT_FALSE; the two differ only in value, so checks
	 * against them are plain int equality.
	 */
	public static final int HTTP_RESPONSE_INT_TRUE = 1;
	/**
	 * A success code kept apart from the 0/1 pair; at 40000 it lies outside the three-digit range
	 * of HTTP status codes, so it can never equal a status line's code.
	 */
	public static final int HTTP_RESPONSE_OK = 40000;
}
