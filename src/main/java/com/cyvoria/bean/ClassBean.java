/*
 * Public classname, int id and classTime, with no methods or checks.
 */
package com.cyvoria.bean;

public class ClassBean {
	public String classname;
	public int id;
	public String classTime;

}
