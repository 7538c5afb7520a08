/*
 * Carries one assignment record as a flat set of string properties that callers fill through
 * setters and read back through getters; nothing is derived, converted or checked. Because it
 * implements Serializable and every field is a String, an instance can go into an intent extra
 * whole, and the receiving screen works on its own deserialized copy, not the sender's object.
 * Dates, times, coordinates, budget and status all stay text, so any sorting, comparison or
 * arithmetic must parse them first and cope with null, which every field holds until its setter
 * runs.
 */
package com.nornero.model;

import java.io.Serializable;

/**
 * An assignment (service request); travels in intents.
 */
public class AssignmentData implements Serializable {
    private String allowstatus;
    private String applied;
    /**
     * asignMentReqId and asmentcreatid are two separate fields with separate accessors; setting
     * one leaves the other null, so code that needs both must set both.
     */
    private String asignMentReqId;
    private String asmentcreatid;
    private String assignMentApplied;
    /**
     * budget is text, so "500" and "500.00" are different values and ordering by it is lexical:
     * "1000" sorts before "900" unless the caller parses both to numbers first.
     */
    private String budget;
    /**
     * createdDate, createdTime, date, deadlineDate, modifiedDate and time are independent strings
     * with no enforced format; none is kept in step with another, so updating date leaves
     * createdDate and modifiedDate as they were.
     */
    private String createdDate;
    private String createdTime;
    private String date;
    private String deadlineDate;
    private String email;
    /**
     * id is one of several identifier fields (userId, login_user_id, ownner_id, reciverId,
     * serviceId, placeId); each is set on its own and this class never copies one into another.
     */
    private String id;
    private String image;
    private String lable;
    private String location;
    private String login_user_id;
    private String mobileNo;
    private String modifiedDate;
    /**
     * name, user_name and userName are three distinct fields; writing one through its setter
     * leaves the other two untouched.
     */
    private String name;
    private String ownner_id;
    private String place_name;
    private String placeId;
    /**
     * Coordinates are held as text; building a numeric position needs Double.parseDouble on each,
     * which throws NullPointerException for null and NumberFormatException for a malformed value
     * such as an empty string.
     */
    private String placeLatitude;
    private String placeLongitude;
    private String read_status;
    private String reciverId;
    private String service_image;
    private String serviceId;
    private String serviceName;
    /**
     * status, read_status and allowstatus are separate text fields; the class attaches no allowed
     * values to any of them.
     */
    private String status;
    private String time;
    private String type;
    private String uniqueNumber;
    private String user_name;
    private String userId;
    private String userName;
    private String userprofile;

    public String getAllowstatus() {
        return allowstatus;
    }

    /**
     * Each setter stores the reference it is given with no validation, so passing null clears the
     * field.
     */
    public void setAllowstatus(String allowstatus) {
        this.allowstatus = allowstatus;
    }

    public String getApplied() {
        return applied;
    }

    public void setApplied(String applied) {
        this.applied = applied;
    }

    public String getAsignMentReqId() {
        return asignMentReqId;
    }

    public void setAsignMentReqId(String asignMentReqId) {
        this.asignMentReqId = asignMentReqId;
    }

    public String getAsmentcreatid() {
        return asmentcreatid;
    }

    public void setAsmentcreatid(String asmentcreatid) {
        this.asmentcreatid = asmentcreatid;
    }

    public String getAssignMentApplied() {
        return assignMentApplied;
    }

    public void setAssignMentApplied(String assignMentApplied) {
        this.assignMentApplied = assignMentApplied;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeadlineDate(String deadlineDate) {
        this.deadlineDate = deadlineDate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLogin_user_id() {
        return login_user_id;
    }

    public void setLogin_user_id(String login_user_id) {
        this.login_user_id = login_user_id;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwnner_id() {
        return ownner_id;
    }

    public void setOwnner_id(String ownner_id) {
        this.ownner_id = ownner_id;
    }

    public String getPlace_name() {
        return place_name;
    }

    public void setPlace_name(String place_name) {
        this.place_name = place_name;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getPlaceLatitude() {
        return placeLatitude;
    }

    public void setPlaceLatitude(String placeLatitude) {
        this.placeLatitude = placeLatitude;
    }

    public String getPlaceLongitude() {
        return placeLongitude;
    }

    public void setPlaceLongitude(String placeLongitude) {
        this.placeLongitude = placeLongitude;
    }

    public String getRead_status() {
        return read_status;
    }

    public void setRead_status(String read_status) {
        this.read_status = read_status;
    }

    public String getReciverId() {
        return reciverId;
    }

    public void setReciverId(String reciverId) {
        this.reciverId = reciverId;
    }

    public String getService_image() {
        return service_image;
    }

    public void setService_image(String service_image) {
        this.service_image = service_image;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUniqueNumber(String uniqueNumber) {
        this.uniqueNumber = uniqueNumber;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserprofile() {
        return userprofile;
    }

    public void setUserprofile(String userprofile) {
        this.userprofile = userprofile;
    }
}
