package com.cyvoria.yeyq.bean;

public class Comment {
    /**
     * 评论列表
     * score : 4.5
     * head_pic : 头像路径
     * name : 评论人
     * time : 2014-07-09 09:43
     * comment : 评论内容
     */
    public float score;
    public String head_pic;
    public String name;
    public String time;
    public String comment;
}
