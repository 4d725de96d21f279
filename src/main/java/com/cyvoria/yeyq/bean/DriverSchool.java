package com.cyvoria.yeyq.bean;

import java.util.List;

/**驾校 场地*/
public class DriverSchool {


    /**
     * jx_id : 79
     * jx_name : 第一驾校
     * grounds : [{"ground_id":"47","ground_name":"第一驾校场地2"},{"ground_id":"48","ground_name":"第一驾校场地3"}]
     */
    public String jx_id;
    public String jx_name;
    public List<TrainingSite> grounds;
}
