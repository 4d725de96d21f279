/*
 * One training ground's id and name, the element type of DriverSchool.grounds.
 */
package com.cyvoria.yeyq.bean;

public class TrainingSite {
    /**
     * ground_id : 47
     * ground_name : 第一驾校场地2
     */
    public String ground_id;
    public String ground_name;


}
