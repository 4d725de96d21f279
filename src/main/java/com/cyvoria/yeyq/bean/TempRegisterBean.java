/*
 * Holds registration form values as strings. The boolean tempIsCanModify is the only non-string
 * field and stays false until it is set.
 */
package com.cyvoria.yeyq.bean;

public class TempRegisterBean {
    public String id_pic;
    public String coach_id_pic;
    public String driver_id_pic;
    public String coach_mien_pic;
    public String headpic;

    public boolean tempIsCanModify;//当前是否提交审核
    public String province;
    public String city;
    public String jx_name;
    public String jx_id;
    public String coach_phone;
    public String coach_name;
    public String car_id;
    public String car_brand;
    public String train_ground;
    public String train_addr_id;
    public String id_number;
    public String home_addr;
}
