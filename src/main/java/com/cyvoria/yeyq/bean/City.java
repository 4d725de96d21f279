package com.cyvoria.yeyq.bean;

public class City {
    /**
     * id : 330010
     * name : 330010
     * label : 杭州市
     * value : 330100
     * order : 0
     * attribute :
     * desc :
     * parentid : 330000
     */
    public String id;
    public String name;
    public String label;
    public String value;
    public String order;
    public String attribute;
    public String desc;
    public String parentid;
}
