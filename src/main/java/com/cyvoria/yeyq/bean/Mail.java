package com.cyvoria.yeyq.bean;

public class Mail {
	/**
	 * 通讯录联系人
	 * name phone state(0没保存过,1保存过) is_addstudent(是否是自己学员 0不是 1是)
	 */
	public String name;
	public String phone;
	public int state;
	public int is_addstudent;



}
