/*
 * One coach's training for a single date, with its TrainGrop entries held in infos.
 */
package com.cyvoria.yeyq.bean;

import java.util.List;

public class Train {
    /**
     * coach_name
     * coach_id
     * date
     * infos
     */
    public String coach_name;
    public String coach_id;
    public String date;
    public List<TrainGrop> infos;
}
