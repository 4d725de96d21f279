package com.cyvoria.yeyq.bean;

public class UpdateInfo {
	/**
	 * 	VersionCode 	    		int 			版本号
	 VersionName 				String 			版本名称
	 VersionContent 			String 		更新内容 ， 每条用\r\n隔开
	 IsForcedUpdate 			String 		是否强制更新（Y=是， N=否） 
	 */
	public int VersionCode;
	public String VersionName;
	public String VersionContent;
	public String IsForcedUpdate;
	public String Url;

}
