package com.cyvoria.yeyq.bean;

import java.io.Serializable;

public class TrainGrop implements Serializable {

    /**
     * id : 24
     * city : 340100
     * time_hhmm:09:45 - 11:15
     * time : 上午
     * subject : 科二
     * add_time : 1434963329
     * add_user : 647
     * status : 1
     * reducible_num : -1
     * is_trainarrange : 1
     * students : []
     */
    public String id;
    public String city;
    public String time;
    public String time_hhmm;    //增加的属性字段
    public String subject;
    public String add_time;
    public String add_user;
    public int status;
    public String reducible_num;
    public String is_trainarrange;
    public String students;


}
