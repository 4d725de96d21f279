package com.cyvoria.yeyq.bean;

import java.io.Serializable;

public class StudentS implements Serializable {
    /**
     * user_id : 180
     * user_name : 学员姓名
     * exam_stage : 码5
     * head_pic : 头像地址
     */
    public String user_id;
    public String user_name;
    public String exam_stage;
    public String head_pic;
    public int state;
}
