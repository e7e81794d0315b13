/*
 * Holds each server endpoint the app calls as a compile-time string constant, formed from a host
 * plus a service query parameter written as Module.Method, such as User.Login. Java inlines static
 * final String literals into the classes that read them, so changing a value means recompiling
 * those callers. Most entries share one host, while the video-fetch, the two video-list and the
 * SMS-code entries use a second one, so a server move touches both groups.
 */
package com.tordenex.http;

/**
 * Has no methods or instance state and is read only through its static fields.
 */
public class API {
    /**
     * First of the four second-host entries; NETWORK_GET_VIDEO_LIST, NETWORK_GET_VIDEO_LIST_NEW
     * and NETWORK_SMS_CODE are the others.
     */
    public static final String NETWORK_GET_VIDEO = "https://service.example/?service=Video.GetVideo";   //获视频
    /**
     * The Order-module endpoints are this one, the two score entries below and NETWORK_PUT_ORDER
     * further down.
     */
    public static final String NETWORK_CONFIRMORDER = "https://203.0.113.10/?service=Order.ConfirmOrder";   //专业对比接口
    public static final String NETWORK_GET_TIME_SCORE = "https://203.0.113.10/?service=Order.GetTimeScore";   //成绩推算接口
    public static final String NETWORK_TIME_TO_SCORE = "https://203.0.113.10/?service=Order.TimeToScore";   //时间查成绩
    /**
     * Shares the Video module with NETWORK_GET_VIDEO, yet it is served from the main host, as
     * NETWORK_GET_SHOW is.
     */
    public static final String NETWORK_SUBS = "https://203.0.113.10/?service=Video.AndroidSubs";
    public static final String NETWORK_LOGIN = "https://203.0.113.10/?service=User.Login";   //密码登陆
    public static final String NETWORK_OAUTH_LOGIN = "https://203.0.113.10/?service=User.Oauthlogin";   //第三方登录
    public static final String NETWORK_USER_UPDATE_JIGUANG = "https://203.0.113.10/?service=User.Jiguang_update";   //极光推送更新
    public static final String NETWORK_GET_VERSION = "https://203.0.113.10/?service=Home.GetVersion";   //更新
    public static final String NETWORK_GET_AI = "https://203.0.113.10/?service=Home.GetAi";   //ai学情分析
    public static final String NETWORK_REGIS = "https://203.0.113.10/?service=User.Regis";   //注册
    public static final String NETWORK_GET_NEWS = "https://203.0.113.10/?service=Home.GetNews";   //首页消息
    public static final String NETWORK_GET_VIDEO_LIST = "https://service.example/?service=Video.GetList";   //首页视屏
    /**
     * Differs from the entry above only by the New suffix on the method; both stay defined and
     * neither replaces the other.
     */
    public static final String NETWORK_GET_VIDEO_LIST_NEW= "https://service.example/?service=Video.GetListNew";   //首页视频课程
    /**
     * This entry and the next carry the same comment but call different methods, GetAllNews and
     * GetAllMessage.
     */
    public static final String NETWORK_GET_ALL_NEWS= "https://203.0.113.10/?service=Home.GetAllNews";   //所有消息
    public static final String NETWORK_GET_ALL_MESSAGE= "https://203.0.113.10/?service=Home.GetAllMessage";   //所有消息
    public static final String NETWORK_GET_MESSAGE= "https://203.0.113.10/?service=Home.GetMessage" ;  //消息详情
    public static final String NETWORK_GET_USER= "https://203.0.113.10/?service=User.GetUser";  //用户详情
    public static final String NETWORK_EDIT_USER= "https://203.0.113.10/?service=User.EditUser";  //用户编辑
    public static final String NETWORK_UPTOKEN= "https://203.0.113.10/?service=User.UpToken"; //获取7牛的 upToken
    public static final String NETWORK_HOME= "https://203.0.113.10/?service=Home.Home";   //主页
    public static final String NETWORK_GET_CERT_EXAMS= "https://203.0.113.10/?service=Exam.GetCertExamS";   //答题一级
    public static final String NETWORK_PUT_CERT_EXAMS= "https://203.0.113.10/?service=Exam.PutCertExamS";   //答题第二级提交
    public static final String NETWORK_GET_CERT_EXAM= "https://203.0.113.10/?service=Exam.GetCertExam"; //获取考试信息
    public static final String NETWORK_GET_CERT_HOT_CONTENT = "https://203.0.113.10/?service=Home.GetCertHotContent"; //获得考试热度信息
    /**
     * The method here starts lower-case, unlike its neighbours; each value is sent exactly as
     * written, so keep the casing when editing.
     */
    public static final String NETWORK_GET_CERT_EXAM_NEW= "https://203.0.113.10/?service=Exam.getCertExamNew"; // 证书模拟考试
    /**
     * The trailing 1 marks User-module endpoints whose names resemble Exam-module ones, as in the
     * study-exam pairs below.
     */
    public static final String NETWORK_GET_MY_CERT_EXAM1= "https://203.0.113.10/?service=User.GetMyCertExam"; //获取我的考试信息
    /**
     * This pair shares a comment but targets different modules, Exam and User, with differently
     * cased methods, GetMystudyExam and GetMyStudyExam.
     */
    public static final String NETWORK_GET_MY_STUDY_EXAM= "https://203.0.113.10/?service=Exam.GetMystudyExam"; //获取操作考试信息
    public static final String NETWORK_GET_MY_STUDY_EXAM1= "https://203.0.113.10/?service=User.GetMyStudyExam"; //获取操作考试信息
    /**
     * Same split as the pair above: the plain name goes to the Exam module and the 1 suffix goes
     * to the User module.
     */
    public static final String NETWORK_GET_MY_STUDY_EXAMS= "https://203.0.113.10/?service=Exam.GetMystudyExamS"; //我的考试列表
    public static final String NETWORK_GET_MY_STUDY_EXAMS1= "https://203.0.113.10/?service=User.GetMyStudyExamS"; //我的考试列表
    public static final String NETWORK_PUT_MY_STUDY_EXAMS= "https://203.0.113.10/?service=Exam.PutMystudyExamS"; //提交操作考试试卷
    public static final String NETWORK_GET_TECHER_LICENCE= "https://203.0.113.10/?service=Home.GetTecherLicence"; //教师资格
    public static final String NETWORK_GET_MY_CERT= "https://203.0.113.10/?service=Home.getMyCert"; //我的证书理论列表
    public static final String NETWORK_GET_MY_CERT_NEW= "https://203.0.113.10/?service=Home.getMyCertNew"; //我的证书理论列表视频课程
    public static final String NETWORK_GET_MY_CERT_SUBJECT= "https://203.0.113.10/?service=Home.getMyCertSubject"; //我的证书理论列表科目
    public static final String NETWORK_GET_MY_STUDY= "https://203.0.113.10/?service=Home.GetMystudy"; //我的操作列表
    public static final String NETWORK_GET_MY_STUDY_HOT_CONTENT= "https://203.0.113.10/?service=Home.GetMystudyHotContent"; //我的操作证明
    public static final String NETWORK_GET_MY_STUDY_SUBJECT= "https://203.0.113.10/?service=Home.getMystudySubject"; //我的操作列表科目
    /**
     * The only Study-module endpoint in the class.
     */
    public static final String NETWORK_PUT_STUDY_HISTORY= "https://203.0.113.10/?service=Study.PutStudyHistory"; //学习统计列表科目

    /**
     * The six entries from here share one scheme, with the suffixes YearS, YearSY and YearSYS
     * applied first to the cert series and then to the study series.
     */
    public static final String NETWORK_GET_MY_CERT_YEARS= "https://203.0.113.10/?service=Home.GetMycertYearS"; //理论成绩
    public static final String NETWORK_GET_MY_CERT_YEARSY= "https://203.0.113.10/?service=Home.GetMycertYearSY"; //理论成绩考试试卷
    public static final String NETWORK_GET_MY_CERT_YEARSYS= "https://203.0.113.10/?service=Home.GetMycertYearSYS"; //理论成绩考试回答
    public static final String NETWORK_GET_MY_STUDY_YEARS= "https://203.0.113.10/?service=Home.GetMystudyYearS"; //操作成绩
    public static final String NETWORK_GET_MY_STUDY_YEARSY= "https://203.0.113.10/?service=Home.GetMystudyYearSY"; //操作成绩试卷
    public static final String NETWORK_GET_MY_STUDY_YEARSYS= "https://203.0.113.10/?service=Home.GetMystudyYearSYS"; //操作成绩回答

    public static final String NETWORK_RESET_PASSWORD= "https://203.0.113.10/?service=User.ResetPassword"; //忘记密码
    public static final String NETWORK_FIND= "https://203.0.113.10/?service=User.Find"; //修改密码
    public static final String NETWORK_PUT_FEED_BACK= "https://203.0.113.10/?service=User.PutFeedback"; //意见反馈
    public static final String NETWORK_PUT_AI= "https://203.0.113.10/?service=Home.putAi"; //我要学习
    public static final String NETWORK_SMS_CODE= "https://service.example/?service=User.Smscode"; //短信验证码
    public static final String NETWORK_GET_EDUCATION= "https://203.0.113.10/?service=User.GetEducation"; //学历
    public static final String NETWORK_GET_PROVINCE= "https://203.0.113.10/?service=User.GetProvince"; //省
    public static final String NETWORK_GET_SCHOOL= "https://203.0.113.10/?service=User.GetSchool"; //学校
    public static final String NETWORK_GET_MAJOR= "https://203.0.113.10/?service=User.GetMajor"; //专业
    /**
     * This entry and the next differ only by a trailing s; the spelling is part of the service
     * name, so changing it changes which service is requested.
     */
    public static final String NETWORK_HOT_MARJOR= "https://203.0.113.10/?service=Home.Hotmarjor"; //理论热门专业
    public static final String NETWORK_HOT_MARJORS= "https://203.0.113.10/?service=Home.Hotmarjors"; //操作热门专业
    public static final String NETWORK_PUT_ORDER= "https://203.0.113.10/?service=Order.PutOrder"; //生成订单
    public static final String NETWORK_GET_MY_BUY= "https://203.0.113.10/?service=User.GetMybuy"; //用户的购买历史
    public static final String NETWORK_GET_ALL_CERT= "https://203.0.113.10/?service=User.GetAllCert"; //获得全部证书

    /**
     * Video-module endpoint on the main host, like NETWORK_SUBS.
     */
    public static final String NETWORK_GET_SHOW= "https://203.0.113.10/?service=Video.GetShow";
    /**
     * Plural counterpart of NETWORK_GET_MY_CERT_EXAM1, following the trailing S and trailing 1
     * naming of the study-exam constants.
     */
    public static final String NETWORK_GET_MY_CERT_EXAMS1= "https://203.0.113.10/?service=User.GetMyCertExamS";

    //学习记录
    public static final String NETWORK_USER_UPLOAD_EXAM = "https://203.0.113.10/?service=User.UpExam";
}
