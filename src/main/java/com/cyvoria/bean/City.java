/*
 * Seven public String fields with no methods; callers read and write them directly.
 */
package com.cyvoria.bean;

public class City {
	public String id;
	public String parentId;
	public String regionId;
	public String regionName;
	public String regionOrder;
	public String regionType;
	public String agencyId;
}
