/*
 * Server endpoint addresses, each made by appending a path to BASE_URL. Callers reference these
 * strings directly when sending requests, so the server address or a route can be changed here in
 * one place.
 */
package com.cyvoria.yeyq;

public class Urls {

    /**
     * BASE_URL and every derived constant are static final Strings built from literals, so they
     * are compile-time constants that Java inlines into the classes using them; after changing the
     * address, those classes must be recompiled or they keep the old value.
     */
    public static final String BASE_URL = "http://appservice.school.example:8080/app/";


    /**
     * The paths are joined to BASE_URL by plain concatenation with no separator handling, so each
     * resulting string is exactly the base followed by the path as written.
     */
    public static final String REQUEST_UPDATE_STUDENT = BASE_URL + "/mobile/student/updateclass";
    public static final String LOGIN_URL = BASE_URL + "/mobile/common/login";// 登陆
    public static final String REQUEST_CODE = BASE_URL + "mobile/common/verifycode";// 验证码
    public static final String REQUEST_CITY = BASE_URL + "/mobile/common/loadregion";//请求所有城市
    public static final String REQUEST_SHARE_COMMET = BASE_URL + "mobile/common/wxmsg";
    public static final String REQUEST_STUDENT_COUNT = BASE_URL + "mobile/common/wxstudentcount";
    public static final String REQUEST_STUDENT = BASE_URL + "/mobile/coach/liststudent";
    public static final String REQUEST_ALL_STU = BASE_URL + "/mobile/coach/allstudent";
    public static final String REQUEST_DELET_STU = BASE_URL + "/mobile/coach/deletestudent";
    public static final String REQUEST_ADD_STU = BASE_URL + "/mobile/coach/appendstudent";
    public static final String REQUEST_SEARCH = BASE_URL + "/mobile/coach/searchstudent";
    public static final String REQUEST_TOP = BASE_URL + "/mobile/student/topstudent";
    public static final String REQUEST_UPDATE_COACH_INFO = BASE_URL + "/mobile/coach/modifycoach";
    public static final String REQUEST_WXINFO = BASE_URL + "mobile/coach/modifycoach";
    public static final String REQUEST_UPWX_PIC = BASE_URL + "mobile/coach/upwxpic";
    public static final String REQUEST_UPDATE_PIC = BASE_URL + "/mobile/coach/upheadpic";
    public static final String REQUEST_SCHOOL = BASE_URL + "/mobile/common/loadjx";
    public static final String REQUEST_UPUSINFO = BASE_URL + "/mobile/coach/modifycoach";

    public static final String REQUEST_WX_LOGIN = BASE_URL + "/mobile/common/wxlogin";//微信登陆
    public static final String REQUEST_STUDENT_NUM = BASE_URL + "/mobile/coach/stagestudentcount";
     public static final String REQUEST_UPDATE_V= BASE_URL + "/mobile/common/index/getEcoachVersion";
    public static final String REQUEST_FEEDBACK=BASE_URL+"mobile/common/feedback";

}
