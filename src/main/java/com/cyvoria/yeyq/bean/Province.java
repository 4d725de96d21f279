/*
 * Pairs a province name with its list of City entries, matching the city array in the sample JSON.
 */
package com.cyvoria.yeyq.bean;

import java.util.List;

public class Province {
    /**
     * 获取省下的市
     * province : 北京市
     * city : [{"id":"110100","name":"110100","label":"北京市","value":"1101","order":"0","attribute":"","desc":"","parentid":"110000"}]
     */
    public String province;
    public List<City> city;
}
