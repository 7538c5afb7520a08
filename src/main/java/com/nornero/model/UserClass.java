/*
 * Models a user as a Realm-persisted object that also implements Serializable, so the same type
 * can be stored in the local database and handed between screens. On a managed instance each
 * getter and setter reads or writes the stored row; setters must run inside a Realm write
 * transaction, and the object may only be used on the thread of the Realm that returned it, or
 * Realm throws IllegalStateException. A plain new UserClass() is unmanaged and acts as an ordinary
 * bean. Realm creates instances through the implicit no-argument constructor, so adding a
 * constructor with parameters also needs an explicit no-argument one.
 */
package com.nornero.model;

import java.io.Serializable;

import io.realm.RealmObject;

/**
 * The signed-in user (stored in Realm) and other users shown in lists.
 */
public class UserClass extends RealmObject implements Serializable {
    private String about_you;
    private String achievements;
    private String address;
    /**
     * age_group is stored on its own and never derived from dob, so changing one leaves the other
     * as it was.
     */
    private String age_group;
    /**
     * This is an int column: it cannot be null and reads 0 on a fresh object, so a 0 does not tell
     * "no notifications" apart from "never loaded".
     */
    private int allnotificationcount;
    private String business_name;
    private String business_title;
    /**
     * cardPayment, cashPayment, netPayment and paytmPayment are four separate strings; the class
     * never combines them, so a screen listing payment options must read each one.
     */
    private String cardPayment;
    private String cashPayment;
    private String changeEmail;
    private String changeNumber;
    /**
     * city, city_fullname, cityId, cityName, profileCity and profileCityName are six separate
     * strings; setting one never updates another, so code that changes the user's city must set
     * every one it later reads.
     */
    private String city;
    private String city_fullname;
    private String cityId;
    private String cityName;
    private String country;
    /**
     * cover_pic_link and cover_pic_link_thumb are independent, so replacing the full picture does
     * not refresh the thumbnail link.
     */
    private String cover_pic_link;
    private String cover_pic_link_thumb;
    /**
     * current_package, package_name, package_start_date and package_end_date are plain strings
     * with no fixed date format; checking whether a package has ended means parsing
     * package_end_date in whatever format the producer writes.
     */
    private String current_package;
    private String date_time_added;
    private String date_time_modified;
    /**
     * dob is text; computing an age from it needs date parsing and handling null, which Realm
     * allows for String columns.
     */
    private String dob;
    private String education;
    /**
     * email_id, profileEmail and changeEmail are three separate fields; updating one through its
     * setter leaves the others unchanged.
     */
    private String email_id;
    private String experience;
    private String facebook_link;
    private String firebase_status;
    private String gender;
    private String google_place_id;
    private String googleplus_link;
    /**
     * GPS coordinates are text; Double.parseDouble throws NullPointerException on null and
     * NumberFormatException on a malformed value, so check both before use.
     */
    private String gps_latitude;
    private String gps_longitude;
    /**
     * identity_desc and the four identity_img fields are independent strings; nothing here links
     * an image to the description or to another image.
     */
    private String identity_desc;
    private String identity_img1;
    private String identity_img11;
    private String identity_img2;
    private String identity_img22;
    /**
     * These verification flags are strings, not booleans; compare them with equals with the
     * constant on the left so that a null flag yields false rather than a NullPointerException.
     */
    private String is_email_id_verified;
    private String is_identity_verified;
    private String is_location_verified;
    private String is_mobile_verified;
    private String linkId;
    /**
     * linknotificationcount is a non-null int column that defaults to 0, like the other
     * notification counters.
     */
    private int linknotificationcount;
    /**
     * mobile_no, profileMobile and changeNumber are separate fields, and temporary_mobile_otp is
     * another; none is copied into another by this class.
     */
    private String mobile_no;
    /**
     * myFavouriteProductCount, myProductsCount and myServicesCount are ints, while
     * total_no_of_products, remaining_no_of_products, uploaded_products and upload_limit are
     * strings; comparing across the two groups needs Integer.parseInt on the string side, so "3"
     * becomes 3 before it is checked against myProductsCount.
     */
    private int myFavouriteProductCount;
    /**
     * myfrndnotificationcount is a non-null int column that reads 0 until set.
     */
    private int myfrndnotificationcount;
    private int myProductsCount;
    private int myServicesCount;
    private String name;
    private String netPayment;
    private String package_end_date;
    private String package_name;
    private String package_start_date;
    private String password;
    private String paytmPayment;
    /**
     * pincode is a String, so leading zeros survive: "012345" stays six characters, where an int
     * would become 12345.
     */
    private String pincode;
    private int productnotificationcount;
    private String profession;
    /**
     * profile_pic_link and profile_pic_link_thumb are independent; setting a new full picture does
     * not change the thumbnail link.
     */
    private String profile_pic_link;
    private String profile_pic_link_thumb;
    private String profile_tag;
    private String profileCity;
    private String profileCityName;
    private String profileEmail;
    private String profileMobile;
    /**
     * profileStatus, profileType, userProfileStatus, userProfileType, status and user_status are
     * six separate strings, and the class keeps none of them in step with another.
     */
    private String profileStatus;
    private String profileType;
    private String remaining_no_of_products;
    private String state;
    private String status;
    private String temporary_mobile_otp;
    private String total_no_of_products;
    private String twitter_link;
    private String upload_limit;
    private String uploaded_products;
    private String user_id;
    private String user_status;
    /**
     * username, name and business_name are separate fields; none falls back to another when it is
     * null.
     */
    private String username;
    private String userProfileStatus;
    private String userProfileType;
    private String verification_type;
    /**
     * website_link and the facebook, googleplus and twitter link fields are stored exactly as
     * given, with no URL checking.
     */
    private String website_link;

    public String getAbout_you() {
        return about_you;
    }

    public void setAbout_you(String about_you) {
        this.about_you = about_you;
    }

    public void setAchievements(String achievements) {
        this.achievements = achievements;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAge_group() {
        return age_group;
    }

    public void setAge_group(String age_group) {
        this.age_group = age_group;
    }

    /**
     * On a managed object this returns the currently stored value, which can change once another
     * write is committed and this Realm refreshes.
     */
    public int getAllnotificationcount() {
        return allnotificationcount;
    }

    /**
     * On a managed object this must run inside a write transaction; on an unmanaged one it only
     * sets the field, and the value reaches the database only when the object is copied into
     * Realm.
     */
    public void setAllnotificationcount(int allnotificationcount) {
        this.allnotificationcount = allnotificationcount;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public String getBusiness_title() {
        return business_title;
    }

    public void setBusiness_title(String business_title) {
        this.business_title = business_title;
    }

    public String getCardPayment() {
        return cardPayment;
    }

    public void setCardPayment(String cardPayment) {
        this.cardPayment = cardPayment;
    }

    public String getCashPayment() {
        return cashPayment;
    }

    public void setCashPayment(String cashPayment) {
        this.cashPayment = cashPayment;
    }

    public String getChangeEmail() {
        return changeEmail;
    }

    public void setChangeEmail(String changeEmail) {
        this.changeEmail = changeEmail;
    }

    public String getChangeNumber() {
        return changeNumber;
    }

    public void setChangeNumber(String changeNumber) {
        this.changeNumber = changeNumber;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCity_fullname(String city_fullname) {
        this.city_fullname = city_fullname;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCover_pic_link() {
        return cover_pic_link;
    }

    public void setCover_pic_link(String cover_pic_link) {
        this.cover_pic_link = cover_pic_link;
    }

    public void setCover_pic_link_thumb(String cover_pic_link_thumb) {
        this.cover_pic_link_thumb = cover_pic_link_thumb;
    }

    public String getCurrent_package() {
        return current_package;
    }

    public void setCurrent_package(String current_package) {
        this.current_package = current_package;
    }

    public String getDate_time_added() {
        return date_time_added;
    }

    public void setDate_time_added(String date_time_added) {
        this.date_time_added = date_time_added;
    }

    public void setDate_time_modified(String date_time_modified) {
        this.date_time_modified = date_time_modified;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getEmail_id() {
        return email_id;
    }

    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getFacebook_link() {
        return facebook_link;
    }

    public void setFacebook_link(String facebook_link) {
        this.facebook_link = facebook_link;
    }

    public void setFirebase_status(String firebase_status) {
        this.firebase_status = firebase_status;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGoogle_place_id() {
        return google_place_id;
    }

    public void setGoogle_place_id(String google_place_id) {
        this.google_place_id = google_place_id;
    }

    public String getGoogleplus_link() {
        return googleplus_link;
    }

    public void setGoogleplus_link(String googleplus_link) {
        this.googleplus_link = googleplus_link;
    }

    public String getGps_latitude() {
        return gps_latitude;
    }

    public void setGps_latitude(String gps_latitude) {
        this.gps_latitude = gps_latitude;
    }

    public String getGps_longitude() {
        return gps_longitude;
    }

    public void setGps_longitude(String gps_longitude) {
        this.gps_longitude = gps_longitude;
    }

    public void setIdentity_desc(String identity_desc) {
        this.identity_desc = identity_desc;
    }

    public void setIdentity_img1(String identity_img1) {
        this.identity_img1 = identity_img1;
    }

    public void setIdentity_img11(String identity_img11) {
        this.identity_img11 = identity_img11;
    }

    public void setIdentity_img2(String identity_img2) {
        this.identity_img2 = identity_img2;
    }

    public void setIdentity_img22(String identity_img22) {
        this.identity_img22 = identity_img22;
    }

    public String getIs_email_id_verified() {
        return is_email_id_verified;
    }

    public void setIs_email_id_verified(String is_email_id_verified) {
        this.is_email_id_verified = is_email_id_verified;
    }

    public String getIs_identity_verified() {
        return is_identity_verified;
    }

    public void setIs_identity_verified(String is_identity_verified) {
        this.is_identity_verified = is_identity_verified;
    }

    public String getIs_location_verified() {
        return is_location_verified;
    }

    public void setIs_location_verified(String is_location_verified) {
        this.is_location_verified = is_location_verified;
    }

    public String getIs_mobile_verified() {
        return is_mobile_verified;
    }

    public void setIs_mobile_verified(String is_mobile_verified) {
        this.is_mobile_verified = is_mobile_verified;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public int getLinknotificationcount() {
        return linknotificationcount;
    }

    public void setLinknotificationcount(int linknotificationcount) {
        this.linknotificationcount = linknotificationcount;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public int getMyFavouriteProductCount() {
        return myFavouriteProductCount;
    }

    public void setMyFavouriteProductCount(int myFavouriteProductCount) {
        this.myFavouriteProductCount = myFavouriteProductCount;
    }

    public int getMyfrndnotificationcount() {
        return myfrndnotificationcount;
    }

    public void setMyfrndnotificationcount(int myfrndnotificationcount) {
        this.myfrndnotificationcount = myfrndnotificationcount;
    }

    public int getMyProductsCount() {
        return myProductsCount;
    }

    public void setMyProductsCount(int myProductsCount) {
        this.myProductsCount = myProductsCount;
    }

    public int getMyServicesCount() {
        return myServicesCount;
    }

    public void setMyServicesCount(int myServicesCount) {
        this.myServicesCount = myServicesCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNetPayment() {
        return netPayment;
    }

    public void setNetPayment(String netPayment) {
        this.netPayment = netPayment;
    }

    public String getPackage_end_date() {
        return package_end_date;
    }

    public void setPackage_end_date(String package_end_date) {
        this.package_end_date = package_end_date;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getPackage_start_date() {
        return package_start_date;
    }

    public void setPackage_start_date(String package_start_date) {
        this.package_start_date = package_start_date;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPaytmPayment() {
        return paytmPayment;
    }

    public void setPaytmPayment(String paytmPayment) {
        this.paytmPayment = paytmPayment;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public int getProductnotificationcount() {
        return productnotificationcount;
    }

    public void setProductnotificationcount(int productnotificationcount) {
        this.productnotificationcount = productnotificationcount;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getProfile_pic_link() {
        return profile_pic_link;
    }

    public void setProfile_pic_link(String profile_pic_link) {
        this.profile_pic_link = profile_pic_link;
    }

    public String getProfile_pic_link_thumb() {
        return profile_pic_link_thumb;
    }

    public void setProfile_pic_link_thumb(String profile_pic_link_thumb) {
        this.profile_pic_link_thumb = profile_pic_link_thumb;
    }

    public String getProfile_tag() {
        return profile_tag;
    }

    public void setProfile_tag(String profile_tag) {
        this.profile_tag = profile_tag;
    }

    public void setProfileCity(String profileCity) {
        this.profileCity = profileCity;
    }

    public void setProfileCityName(String profileCityName) {
        this.profileCityName = profileCityName;
    }

    public void setProfileEmail(String profileEmail) {
        this.profileEmail = profileEmail;
    }

    public void setProfileMobile(String profileMobile) {
        this.profileMobile = profileMobile;
    }

    public String getProfileStatus() {
        return profileStatus;
    }

    public void setProfileStatus(String profileStatus) {
        this.profileStatus = profileStatus;
    }

    public String getProfileType() {
        return profileType;
    }

    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }

    public String getRemaining_no_of_products() {
        return remaining_no_of_products;
    }

    public void setRemaining_no_of_products(String remaining_no_of_products) {
        this.remaining_no_of_products = remaining_no_of_products;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTemporary_mobile_otp(String temporary_mobile_otp) {
        this.temporary_mobile_otp = temporary_mobile_otp;
    }

    public String getTotal_no_of_products() {
        return total_no_of_products;
    }

    public void setTotal_no_of_products(String total_no_of_products) {
        this.total_no_of_products = total_no_of_products;
    }

    public String getTwitter_link() {
        return twitter_link;
    }

    public void setTwitter_link(String twitter_link) {
        this.twitter_link = twitter_link;
    }

    public void setUpload_limit(String upload_limit) {
        this.upload_limit = upload_limit;
    }

    /**
     * uploaded_products is text; compare it with total_no_of_products or upload_limit only after
     * parsing both, since as strings "9" ranks above "10".
     */
    public String getUploaded_products() {
        return uploaded_products;
    }

    public void setUploaded_products(String uploaded_products) {
        this.uploaded_products = uploaded_products;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * On a managed object, changing user_id rewrites that row's column; because there is no
     * primary key, Realm does not check it against other rows.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserProfileStatus(String userProfileStatus) {
        this.userProfileStatus = userProfileStatus;
    }

    public void setUserProfileType(String userProfileType) {
        this.userProfileType = userProfileType;
    }

    public void setVerification_type(String verification_type) {
        this.verification_type = verification_type;
    }

    public String getWebsite_link() {
        return website_link;
    }

    public void setWebsite_link(String website_link) {
        this.website_link = website_link;
    }
}
