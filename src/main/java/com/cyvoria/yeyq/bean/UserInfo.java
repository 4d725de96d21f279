/*
 * Student detail with user_info and px_sum as strings, plus a list of PeiXun entries and a list of
 * KaoShi entries.
 */
package com.cyvoria.yeyq.bean;

import java.util.List;

public class UserInfo {
	/**
	 * 学员详情：用户信息、培训次数、培训信息集合(px_list)、考试信息集合(ks_list)
	 */
	public String user_info;
	public String px_sum;
	public List<PeiXun> px_list;
	public List<KaoShi> ks_list;
}
