/*
 * Serializable record of one student: private fields with getter and setter pairs, plus five
 * public fields with no accessors. Unlike most fields, sex, isTop and amount are primitives, so an
 * unset value reads as 0 or 0.0 rather than null, while payType and learnDriveStage are Integer
 * and can be null. Money appears both as a double (amount) and as strings (receivable,
 * collectedMoney), with no conversion between them.
 */
package com.cyvoria.bean;

import java.io.Serializable;

public class StudentInfo implements Serializable {
	/**
	 * A fixed serialVersionUID lets Java serialization read streams written by earlier compiles as
	 * long as field changes stay compatible; changing it makes older streams fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String coachId;
	private String username;
	private String phone;
	private String userBirth;
	/**
	 * These five public fields have no getters or setters, so JavaBeans introspection does not
	 * list them; code reaches them by direct field access.
	 */
	public String signTime;
	public String km1ExamDate;
	public String km2ExamDate;
	public String km3ExamDate;
	public String km4ExamDate;

	private Integer payType;

	private int isTop;// 是否置顶

	private String remark;
	private String id;
	private String regTime;

	private String userConst;
	private Integer learnDriveStage;
	private String cartype;
	private String realname;
	private String city;
	private int sex;
	private String province;
	private String openId;
	/**
	 * Coordinates are kept as strings; any distance calculation must parse them first, and nothing
	 * checks their range.
	 */
	private String familyAddressLongtitude;
	private String familyAddressLatitude;
	/**
	 * setAmount stores the value as given; negative or NaN amounts are accepted.
	 */
	private double amount;
	private String receivable;
	private String collectedMoney;
	private String headPic;
	private String familyAddress;
	private String inviteCode;

	public String getCoachId() {
		return coachId;
	}

	public void setCoachId(String coachId) {
		this.coachId = coachId;
	}

	public String getCollectedMoney() {
		return collectedMoney;
	}

	public void setCollectedMoney(String collectedMoney) {
		this.collectedMoney = collectedMoney;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getFamilyAddress() {
		return familyAddress;
	}

	public void setFamilyAddress(String familyAddress) {
		this.familyAddress = familyAddress;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserConst() {
		return userConst;
	}

	public void setUserConst(String userConst) {
		this.userConst = userConst;
	}

	public String getCartype() {
		return cartype;
	}

	public void setCartype(String cartype) {
		this.cartype = cartype;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	/**
	 * The accessor names keep the field's spelling Longtitude, so the bean property is
	 * familyAddressLongtitude.
	 */
	public String getFamilyAddressLongtitude() {
		return familyAddressLongtitude;
	}

	public void setFamilyAddressLongtitude(String familyAddressLongtitude) {
		this.familyAddressLongtitude = familyAddressLongtitude;
	}

	public String getFamilyAddressLatitude() {
		return familyAddressLatitude;
	}

	public void setFamilyAddressLatitude(String familyAddressLatitude) {
		this.familyAddressLatitude = familyAddressLatitude;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRegTime() {
		return regTime;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	public String getUserBirth() {
		return userBirth;
	}

	public void setUserBirth(String userBirth) {
		this.userBirth = userBirth;
	}

	public String getReceivable() {
		return receivable;
	}

	public void setReceivable(String receivable) {
		this.receivable = receivable;
	}

	/**
	 * Unlike CoachInfo's getOpenid, these accessors match the field, so the property name here is
	 * openId.
	 */
	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public Integer getPayType() {
		return payType;
	}

	public void setPayType(Integer payType) {
		this.payType = payType;
	}

	public Integer getLearnDriveStage() {
		return learnDriveStage;
	}

	public void setLearnDriveStage(Integer learnDriveStage) {
		this.learnDriveStage = learnDriveStage;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	/**
	 * Static, so bean introspection does not treat it as a property; it just returns the constant
	 * 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
