/*
 * Holds one new student record in public fields named exactly like the keys in the sample JSON, so
 * a parser that matches by name can fill it. The subject exam times, pay time and input time are
 * kept as raw strings. Only isActive, isAccept and learnDriveStage are ints.
 */
package com.cyvoria.yeyq.bean;

public class NewStudent {
    /**
     * 新的学员
     * <p/>
     * {"id":"37",
     * "userName":"",
     * "coachName":"",
     * "userPhone":"",
     * "fourSubjectTime":"",//4科考试时间
     * "oneSubjectTime":"",//1科考试时间
     * "city":"",
     * "addrs":"",
     * "payTime":"",//交费时间
     * "coachId":"",
     * "courseName":"C1手动档",
     * "threeSubjectTime":"",//3科考试时间
     * "inputTime":"2015-05-28",
     * "userId":"0",
     * "modelTime":"",//拿证时间
     * "yradName":"",//考试场地
     * "isActive":2,//绑定状态：2为已激活，1为未激活
     * "courseId":"10",
     * "yradId":"1",
     * "isAccept":2,//是否接受驾校发学员,1为未接受，2为已接受
     * "twoSubjectTime":"",//2科考试时间
     * "learnDriveStage":"0",
     * "head_pic":""
     * }
     */

    public String id;
    public String userName;
    public String coachName;
    public String userPhone;
    public String fourSubjectTime;
    public String oneSubjectTime;
    public String city;
    public String addrs;
    public String payTime;
    public String coachId;
    public String courseName;
    public String threeSubjectTime;
    public String inputTime;
    public String userId;
    public String modelTime;
    public String yradName;
    public int isActive;
    public String courseId;
    public String yradId;
    public int isAccept;
    public String twoSubjectTime;
    /**
     * The sample shows this value quoted as "0", but the field is an int, so whatever parser fills
     * it must accept quoted numbers.
     */
    public int learnDriveStage;
    public String head_pic;
}
