package com.cyvoria.yeyq.bean;

public class CarType {
    /**
     * id : 110
     * name : 123
     * label : 奥迪
     * value : aad
     * order : 0
     * attribute :
     * desc :
     * parentid : 0
     */
    //车辆品牌
    public String id;
    public String name;
    public String label;
    public String value;
    public String order;
    public String attribute;
    public String desc;
    public String parentid;
}
