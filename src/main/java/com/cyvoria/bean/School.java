/*
 * Eighteen public String fields with no methods, including longitude and latitude kept as text.
 */
package com.cyvoria.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape and a field change
 * makes older serialized streams unreadable.
 */
public class School implements Serializable {
	public String id;
	public String province;
	public String city;
	public String area;
	public String areapoint;
	public String name;
	public String fullName;
	public String nameNew;
	public String fullNameNew;
	public String longitude;
	public String latitude;
	public String py;
	public String is_activity;
	public String vip;
	public String renzheng;
	public String hits;
	public String hot;
	public String status;
}
