/*
 * Five public fields: VersionCode is an int, the rest plain strings.
 */
package com.cyvoria.bean;

public class UpdateInfo {
	
	
	public int VersionCode ;
	public String VersionName ;
	public String VersionContent ;
	public String Url ;
	public String IsForcedUpdate;

}
