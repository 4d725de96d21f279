/*
 * One exam record, with all four values kept as strings, including exam_result_status.
 */
package com.cyvoria.yeyq.bean;

public class KaoShi {
	/**
	 * "subject":""科二","exam_result_status":"0","exam_stage":"1","date":"2014-07-09 09:43"
	 * 考试信息
	 */
	public String subject;
	public String exam_result_status;
	public String exam_stage;
	public String date;

}
