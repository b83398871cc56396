/*
 * Serializable record for one service organization: identity, address and region, coordinates,
 * contact number, descriptive text and counters. Every field is private and exposed only through
 * getters and setters that store or return the value as given, with no checks or conversion.
 * Besides the received data it keeps an isSelected flag that setSelected changes; as a
 * non-transient field it goes through Java serialization with the rest.
 */
package cn.rongcloud.im.model;

import java.io.Serializable;

public class ServiceOrgResult implements Serializable {
    /**
     * Primitive int, so an unset id reads as 0, not null; the same holds for couponcount,
     * libraryid and locationstype.
     */
    private int id;
    private String address;
    private String addtime;
    private String appointment;
    private String area;
    private String attachid;
    private String brokerage;
    private String city;
    private int couponcount;
    private String egroup;
    private String etype;
    private String idbase64;
    /**
     * ismain is a string, not a boolean, so any test on it must compare its text.
     */
    private String ismain;
    /**
     * Latitude and longitude are kept as text; anyone needing numbers must parse them and handle
     * null or malformed strings.
     */
    private String latitude;
    private int libraryid;
    private int locationstype;
    private String longitude;
    private String name;
    private String profile;
    private String province;
    private String recommendname;
    private String special;
    private String storeattributes;
    private String tel;
    /**
     * Defaults to false and is changed only through setSelected.
     */
    private boolean isSelected;
    private String listimg;

    public String getListimg() {
        return listimg;
    }

    public void setListimg(String listimg) {
        this.listimg = listimg;
    }

    /**
     * JavaBeans naming: the is-prefixed getter and setSelected together describe one boolean
     * property called selected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this qualifier.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAppointment(String appointment) {
        this.appointment = appointment;
    }

    public String getAppointment() {
        return appointment;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getArea() {
        return area;
    }

    public void setAttachid(String attachid) {
        this.attachid = attachid;
    }

    public String getAttachid() {
        return attachid;
    }

    public void setBrokerage(String brokerage) {
        this.brokerage = brokerage;
    }

    public String getBrokerage() {
        return brokerage;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    /**
     * Couponcount is a plain count held as an int; negative values are not rejected.
     */
    public void setCouponcount(int couponcount) {
        this.couponcount = couponcount;
    }

    public int getCouponcount() {
        return couponcount;
    }

    public void setEgroup(String egroup) {
        this.egroup = egroup;
    }

    public String getEgroup() {
        return egroup;
    }

    public void setEtype(String etype) {
        this.etype = etype;
    }

    public String getEtype() {
        return etype;
    }

    /**
     * Takes a primitive int, so a caller passing a null Integer would get a NullPointerException
     * on unboxing.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * The idbase64 text is stored as given; no encoding or decoding happens here.
     */
    public void setIdbase64(String idbase64) {
        this.idbase64 = idbase64;
    }

    public String getIdbase64() {
        return idbase64;
    }

    public void setIsmain(String ismain) {
        this.ismain = ismain;
    }

    public String getIsmain() {
        return ismain;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLibraryid(int libraryid) {
        this.libraryid = libraryid;
    }

    public int getLibraryid() {
        return libraryid;
    }

    public void setLocationstype(int locationstype) {
        this.locationstype = locationstype;
    }

    public int getLocationstype() {
        return locationstype;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getProfile() {
        return profile;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince() {
        return province;
    }

    public void setRecommendname(String recommendname) {
        this.recommendname = recommendname;
    }

    public String getRecommendname() {
        return recommendname;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public String getSpecial() {
        return special;
    }

    public void setStoreattributes(String storeattributes) {
        this.storeattributes = storeattributes;
    }

    public String getStoreattributes() {
        return storeattributes;
    }

    /**
     * The phone number is stored as free text with no format check.
     */
    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTel() {
        return tel;
    }
}
