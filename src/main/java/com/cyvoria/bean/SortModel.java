/*
 * Holds one contact for a sortable contact list: display name, phone number, the key
 * PinyinComparator orders by, and a selection flag.
 */
package com.cyvoria.bean;

import java.io.Serializable;

/**
 * 通讯录联系人：姓名、电话、排序首字母，state 1 = 选中
 */
public class SortModel implements Serializable {
	private String name;
	private String phone;
	private String sortLetters;
	/**
	 * Public as well as behind getState and setState, so both paths read and write this same
	 * value.
	 */
	public int state;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
