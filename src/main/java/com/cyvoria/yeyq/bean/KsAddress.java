package com.cyvoria.yeyq.bean;

public class KsAddress {
    //考试地点
    /**
     * id : 1
     * state:0//默认地点
     * name : ㄖĸ杂志社M1地V
     * label : 所在地区
     * value : 1001
     * order : 0
     * attribute :
     * desc :
     * parentid : 0
     */

    public int state;
    public String id;
    public String name;
    public String label;
    public String value;
    public String order;
    public String attribute;
    public String desc;
    public String parentid;
}
