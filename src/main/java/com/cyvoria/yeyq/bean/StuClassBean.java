/*
 * Groups StudentList entries under one realname_py and one course_name.
 */
package com.cyvoria.yeyq.bean;

import java.util.List;

public class StuClassBean {
	public String realname_py;
	public String course_name;//"course_name": "A1级手动档C1手动档",
	public List<StudentList> user_infos;
}
