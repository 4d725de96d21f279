/*
 * Collects server endpoint addresses as static final String constants, each made by appending a
 * path literal to BASE_URL. Because BASE_URL and every path are literals, each concatenation is a
 * compile-time constant that the Java compiler copies into the classes that read it. A change here
 * therefore reaches those classes only after they are recompiled as well. The class has no methods
 * or state, and callers just read the constants.
 */
package com.cyvoria.yeyq.applation;

public class Urls
{
    /**
     * Every other constant in this class begins with this value, so changing it moves all
     * endpoints to a new server at once.
     */
    public static final String BASE_URL = "http://appservice.example:8080/app/";

    /**
     * 新学员招生
     */
    public static final String NEWSTIDENG = BASE_URL+"/mobile/coach/getNewUserList";
    /**
     * 新学员招生--详情接口
     */
    public static final String HANDLENEW = BASE_URL+"/mobile/coach/getNewUserHandle";
    /**
     * 登录验证码
     */
    public static final String REQUEST_LOGIN_CODE = BASE_URL + "/mobile/common/verifycode";

    /**
     * 登录
     */
    public static final String REQUEST_LOGIN = BASE_URL + "/mobile/common/login";

    /**
     * 上传通讯录
     */
    public static final String UPLIADE_MAIL = BASE_URL+"/mobile/coach/getcoach_txl";

    /**
     * 意见反馈
     */
    public static final String FEEDBACK = BASE_URL+"mobile/common/feedback";

    /**
     * 上传头像
     */
    public static final String UPDATE_PHOTO = BASE_URL+"/mobile/coach/upheadpic";

    /**
     * 解除绑定
     */
    public static final String UPDATE_RELATION = BASE_URL+"/mobile/coach/RelieveBinding";

    /**
     * 请求版本号
     */
    public static final String REQUEST_UPDATE_V = BASE_URL + "/mobile/common/index/getEcoachVersion";

    /**
     * 教练班级列表信息
     */
    public static final String REQUEST_CLASS_LIST = BASE_URL + "/mobile/coach/getcourse_info_fzy";

    /**
     * 查询用户信息
     */
    public static final String REQUEST_STU_DETAIL =  BASE_URL+"/mobile/coach/coach_student_info";

    /**
     *查询所有学员
     */
    public static final String SEARCH_STU_ALL =  BASE_URL+"/mobile/coach/coach_find_student";

    /**教练学员管理*/
    public static final String REQUEST_STU_NUM =  BASE_URL+"/mobile/coach/coach_student_head";

    /**
     * Carries no doc comment of its own. It shares the coach_student_ path prefix with
     * REQUEST_STU_NUM above.
     */
    public static final String REQUEST_STU_LIST =  BASE_URL+"/mobile/coach/coach_student_grid";

    /**报名*/
    public static final String ADD_STUDENT =  BASE_URL+"/mobile/coach/getImpUsers";


    /**获驾校 场地*/
    public static final String GET_TRAINING_SITE =  BASE_URL+"/mobile/coach/getjx_name_groud";
    /**获城市列表*/
    public static final String GET_CITY =  BASE_URL+"/mobile/coach/getcity";
    /**获汽车品牌*/
    public static final String GET_CAR_BRAND =  BASE_URL+"/mobile/coach/getcar_brand";
    /**获个人信息*/
    public static final String GET_PERSONAL_DATA =  BASE_URL+"/mobile/coach/getCoach_info";
    /**编辑个人信息  */
    public static final String UPDATE_INFO = BASE_URL+"mobile/coach/coach_info";
    /**注册 保存个人信息*/
    public static final String REGISTER =  BASE_URL+"/mobile/coach/save_coach_info";
    /**获取评价统计*/
    public static final String COMMENT_COUNT =  BASE_URL+"/mobile/student/coach/comments_tj";
    /**获取评价列表*/
    public static final String COMMENT_LIST =  BASE_URL+"/mobile/student/coach/comments";

    /**获取最近预约教学学员列表*/
    public static final String STUDENT_SY =  BASE_URL+"/mobile/coach/student_sy";

    /**
     * 培训安排
     */
    public static final String TRAIN_LIST = BASE_URL+"/mobile/coach/coach_train_arrange";
    /**
     * DATE_TAB and ADD_TRAIN carry no doc comment and sit with TRAIN_LIST under the same
     * mobile/coach path segment.
     */
    public static final String DATE_TAB = BASE_URL+"/mobile/coach/coach_pagetag";
    public static final String ADD_TRAIN = BASE_URL+"/mobile/coach/add_train_arrange";

    /**
     * 处理未处理的培训预约
     */
    public static final String TRAIN_OK = BASE_URL+"/mobile/coach/UpdateUntreatedTrainList";
    /**
     * From here to the end of the class the constants carry no doc comment. Each one still
     * resolves to BASE_URL followed by a mobile/coach path.
     */
    public static final String UPDATE_MEMU = BASE_URL+"/mobile/coach/update_kumu";
    public static final String ADD_EXAM = BASE_URL+"mobile/coach/add_exam_student";
    public static final String KAOSHI_LIST = BASE_URL+"/mobile/coach/exam";
    public static final String UNTRAINLIST = BASE_URL+"/mobile/coach/getUntreatedTrainList";
    public static final String FIND_SUBJET_STU = BASE_URL+"/mobile/coach/findcoach_subject_student";
    public static final String SAVE_EXAM = BASE_URL+"/mobile/coach/exam_update";
    public static final String EXAM_STULIST = BASE_URL+"/mobile/coach/exam_kemu_studentlist";
    public static final String TARD_API = BASE_URL+"/mobile/coach/exam_yard";
    public static final String UPLOAD_EXAM = BASE_URL+"/mobile/coach/exam_uphead";
    public static final String CURRENT_LIST = BASE_URL+"/mobile/coach/yuyuelist";
    public static final String CONNENT_UNREAD = BASE_URL+"/mobile/coach/countCoachCommentIsRead";

}
