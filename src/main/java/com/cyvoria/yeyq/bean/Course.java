package com.cyvoria.yeyq.bean;

public class Course {
    /**
     * id : 1
     * name : ㄖĸ杂志社M1地V
     * label : 从业资格证
     * value : 1001
     * order : 0
     * attribute :
     * desc :
     * parentid : 0
     */
    //获取车辆所属课程
    public String id;
    public String name;
    public String label;
    public String value;
    public String order;
    public String attribute;
    public String desc;
    public String parentid;
}
