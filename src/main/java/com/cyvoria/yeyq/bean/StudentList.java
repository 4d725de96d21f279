package com.cyvoria.yeyq.bean;

public class StudentList {
	/**
	 * 教练学员列表
	 * course_name:"C1手动档",
	 * realname  学员名字
	 * exam_stage    码4  //学员拿证时间
	 * exam_date     1     		//考几科
	 * state           1     		//是否拿到证
	 * head_pic	:头像
	 * is_active	:绑定状态
	 * addr		:地址
	 * phone		:电话
	 * learn_drive_stage	:学车阶段
	 * model_time		拿证时间
	 * course_name		课程名称
	 * id			学员的id
	 * kaoshi_sj			考试时间
	 * lianche_cs			练车次数
	 * learn_drive_stage
	 */

	public String id;
	public String realname;
	public int exam_stage;
	public String exam_date;
	public int state;
	public String head_pic;
	public int is_active;
	public String addr;
	public String phone;
	public int learn_drive_stage;
	public String model_time;     //学员拿证时间
	public String course_name;
	public String kaoshi_sj;
	public String lianche_cs;

}
