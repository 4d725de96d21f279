/*
 * Mutable record of one coach's profile, held in private fields with a plain getter and setter for
 * each and no validation, defaults or derived values. Every numeric field is a wrapper type
 * (Integer or Double), so each can be null and reads null until set; unboxing such a value into an
 * int or double throws NullPointerException. Times, pay-way values and picture references are kept
 * as raw strings, so any parsing or format checks fall to the caller. The class overrides neither
 * equals nor hashCode, so two instances compare by identity.
 */
package com.cyvoria.bean;

public class CoachInfo {
	/**
	 * Integer rather than int, so a value never set stays null instead of reading as 0.
	 */
	private Integer recommendStatus;
	private Integer coachSex;
	private Integer ifPickSign;
	
	private Integer ifPickLearn;
	private String headPic;
	private Integer isSelfRun;
	private String carId;
	private String carBrand;
	private String drivingLicensePic;
	private String driverIdPic;
	private String coachType;
	private String driveLicenceTime;
	private String coachConst;
	private String id2Pic;
	private Integer ifEveningCourse;
	private String idPic;
	private String serviceArea;
	private String regTime;
	private String remark;
	private Integer commentScore;
	private String lastLoginTime;
	/**
	 * auditStatus and recommendStatus are stored as given; no transition rules between their
	 * values are enforced by this class.
	 */
	private Integer auditStatus;

	/**
	 * amount and basePrice are Double, so they can be null and hold binary floating-point values;
	 * sums may carry rounding error, e.g. 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private Double amount;
	private Double basePrice;
	private String payWayStage;
	private String payWayFull;
	private String idNumber;
	/**
	 * The day and evening start and end times are unparsed strings; nothing here checks their
	 * format or that a start precedes its end.
	 */
	private String learnDayStartTime;
	private String learnDayEndTime;
	private String learnEveningStartTime;

	private String learnEveningEndTime;
	private String coachIdPic;
	private String province;
	/**
	 * coachId is a separate field from id further down; neither setter touches the other, so
	 * keeping the two consistent is up to the caller.
	 */
	private String coachId;
	private String city;
	/**
	 * accumulateStudentNum is a stored Integer, not counted from any list; callers must update it
	 * themselves.
	 */
	private Integer accumulateStudentNum;
	private String teachLicenceTime;

	/**
	 * These accessors sit between field declarations; Java allows members in any order, and these
	 * fields have no initializers, so the placement does not change behavior.
	 */
	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	private Integer trainPeriod;
	/**
	 * passRate is a String, so any arithmetic on it needs parsing by the caller, whereas
	 * trainPeriod above is an Integer.
	 */
	private String passRate;
	private String openId;
	private String unionId;
	private String coachName;
	private String coachQQ;
	private String coachPhone;
	private String coachWX;
	private String jxName;
	private String jxId;
	/**
	 * id is a plain String with no generation or uniqueness check here.
	 */
	private String id;
	private String addTime;
	private String coachBirth;
	private String addUser;

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	
	
	public String getCoachId() {
		return coachId;
	}

	public void setCoachId(String coachId) {
		this.coachId = coachId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public Integer getAccumulateStudentNum() {
		return accumulateStudentNum;
	}

	public void setAccumulateStudentNum(Integer accumulateStudentNum) {
		this.accumulateStudentNum = accumulateStudentNum;
	}

	public String getTeachLicenceTime() {
		return teachLicenceTime;
	}

	public void setTeachLicenceTime(String teachLicenceTime) {
		this.teachLicenceTime = teachLicenceTime;
	}

	public Integer getTrainPeriod() {
		return trainPeriod;
	}

	public void setTrainPeriod(Integer trainPeriod) {
		this.trainPeriod = trainPeriod;
	}

	public String getPassRate() {
		return passRate;
	}

	public void setPassRate(String passRate) {
		this.passRate = passRate;
	}

	/**
	 * The accessor name makes the JavaBeans property openid, while the field is openId; tools that
	 * bind by property name see openid, and tools that bind by field name see openId.
	 */
	public String getOpenid() {
		return openId;
	}

	public void setOpenid(String openId) {
		this.openId = openId;
	}

	/**
	 * Same split as above: property unionid, field unionId.
	 */
	public String getUnionid() {
		return unionId;
	}

	public void setUnionid(String unionId) {
		this.unionId = unionId;
	}

	public String getCoachName() {
		return coachName;
	}

	public void setCoachName(String coachName) {
		this.coachName = coachName;
	}

	public String getCoachQQ() {
		return coachQQ;
	}

	public void setCoachQQ(String coachQQ) {
		this.coachQQ = coachQQ;
	}

	public String getCoachPhone() {
		return coachPhone;
	}

	public void setCoachPhone(String coachPhone) {
		this.coachPhone = coachPhone;
	}

	public String getCoachWX() {
		return coachWX;
	}

	public void setCoachWX(String coachWX) {
		this.coachWX = coachWX;
	}

	public String getJxName() {
		return jxName;
	}

	public void setJxName(String jxName) {
		this.jxName = jxName;
	}

	public String getJxId() {
		return jxId;
	}

	public void setJxId(String jxId) {
		this.jxId = jxId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getRecommendStatus() {
		return recommendStatus;
	}

	public void setRecommendStatus(Integer recommendStatus) {
		this.recommendStatus = recommendStatus;
	}

	public String getCoachType() {
		return coachType;
	}

	public void setCoachType(String coachType) {
		this.coachType = coachType;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getCarBrand() {
		return carBrand;
	}

	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}

	public String getDrivingLicensePic() {
		return drivingLicensePic;
	}

	public void setDrivingLicensePic(String drivingLicensePic) {
		this.drivingLicensePic = drivingLicensePic;
	}

	public String getDriverIdPic() {
		return driverIdPic;
	}

	public void setDriverIdPic(String driverIdPic) {
		this.driverIdPic = driverIdPic;
	}

	public String getDriveLicenceTime() {
		return driveLicenceTime;
	}

	public void setDriveLicenceTime(String driveLicenceTime) {
		this.driveLicenceTime = driveLicenceTime;
	}

	/**
	 * coachSex is an Integer with no range check; any value, including null, is stored as given.
	 */
	public Integer getCoachSex() {
		return coachSex;
	}

	public void setCoachSex(Integer coachSex) {
		this.coachSex = coachSex;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getCoachIdPic() {
		return coachIdPic;
	}

	public void setCoachIdPic(String coachIdPic) {
		this.coachIdPic = coachIdPic;
	}

	public String getCoachConst() {
		return coachConst;
	}

	public void setCoachConst(String coachConst) {
		this.coachConst = coachConst;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getLearnDayStartTime() {
		return learnDayStartTime;
	}

	public void setLearnDayStartTime(String learnDayStartTime) {
		this.learnDayStartTime = learnDayStartTime;
	}

	public String getLearnDayEndTime() {
		return learnDayEndTime;
	}

	public void setLearnDayEndTime(String learnDayEndTime) {
		this.learnDayEndTime = learnDayEndTime;
	}

	public String getLearnEveningStartTime() {
		return learnEveningStartTime;
	}

	public void setLearnEveningStartTime(String learnEveningStartTime) {
		this.learnEveningStartTime = learnEveningStartTime;
	}

	public String getLearnEveningEndTime() {
		return learnEveningEndTime;
	}

	public void setLearnEveningEndTime(String learnEveningEndTime) {
		this.learnEveningEndTime = learnEveningEndTime;
	}

	public String getIdPic() {
		return idPic;
	}

	public void setIdPic(String idPic) {
		this.idPic = idPic;
	}

	public String getId2Pic() {
		return id2Pic;
	}

	public void setId2Pic(String id2Pic) {
		this.id2Pic = id2Pic;
	}

	/**
	 * The three if-prefixed flags accept any Integer; nothing restricts them to a fixed set of
	 * values.
	 */
	public Integer getIfEveningCourse() {
		return ifEveningCourse;
	}

	public void setIfEveningCourse(Integer ifEveningCourse) {
		this.ifEveningCourse = ifEveningCourse;
	}

	public Integer getIfPickLearn() {
		return ifPickLearn;
	}

	public void setIfPickLearn(Integer ifPickLearn) {
		this.ifPickLearn = ifPickLearn;
	}

	public Integer getIfPickSign() {
		return ifPickSign;
	}

	public void setIfPickSign(Integer ifPickSign) {
		this.ifPickSign = ifPickSign;
	}

	public Integer getIsSelfRun() {
		return isSelfRun;
	}

	public void setIsSelfRun(Integer isSelfRun) {
		this.isSelfRun = isSelfRun;
	}

	public String getServiceArea() {
		return serviceArea;
	}

	public void setServiceArea(String serviceArea) {
		this.serviceArea = serviceArea;
	}

	public String getRegTime() {
		return regTime;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getCommentScore() {
		return commentScore;
	}

	public void setCommentScore(Integer commentScore) {
		this.commentScore = commentScore;
	}

	public Integer getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(Integer auditStatus) {
		this.auditStatus = auditStatus;
	}

	public Double getBasePrice() {
		return basePrice;
	}

	public void setBasePrice(Double basePrice) {
		this.basePrice = basePrice;
	}

	public String getPayWayStage() {
		return payWayStage;
	}

	public void setPayWayStage(String payWayStage) {
		this.payWayStage = payWayStage;
	}

	public String getPayWayFull() {
		return payWayFull;
	}

	public void setPayWayFull(String payWayFull) {
		this.payWayFull = payWayFull;
	}

	/**
	 * amount has no link to basePrice in code: setting one never updates the other.
	 */
	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getCoachBirth() {
		return coachBirth;
	}

	public void setCoachBirth(String coachBirth) {
		this.coachBirth = coachBirth;
	}

	public String getAddUser() {
		return addUser;
	}

	/**
	 * addUser and addTime are set only by callers, never stamped automatically.
	 */
	public void setAddUser(String addUser) {
		this.addUser = addUser;
	}
}
