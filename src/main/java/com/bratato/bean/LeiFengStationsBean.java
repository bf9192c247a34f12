/*
 * Carries one record of eight string fields, each behind a getter and setter that store and return
 * the value as given. The fields are an id, a reg id, a code, a title, an address, a coordinate
 * pair and a status. toString lists all eight in declaration order.
 */
package com.bratato.bean;

public class LeiFengStationsBean {
    private String id;
    private String lei_feng_reg_id;
    private String lei_feng_code;
    private String lei_feng_title;
    private String lei_feng_address;
    /**
     * Longitude and latitude are strings, so "116.40" stays text; any caller doing numeric work
     * must parse it and handle null or malformed values.
     */
    private String lei_feng_lng;
    private String lei_feng_lat;
    /**
     * Status is free text with no allowed set defined here.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLei_feng_reg_id() {
        return lei_feng_reg_id;
    }

    public void setLei_feng_reg_id(String lei_feng_reg_id) {
        this.lei_feng_reg_id = lei_feng_reg_id;
    }

    public String getLei_feng_code() {
        return lei_feng_code;
    }

    public void setLei_feng_code(String lei_feng_code) {
        this.lei_feng_code = lei_feng_code;
    }

    public String getLei_feng_title() {
        return lei_feng_title;
    }

    public void setLei_feng_title(String lei_feng_title) {
        this.lei_feng_title = lei_feng_title;
    }

    public String getLei_feng_address() {
        return lei_feng_address;
    }

    public void setLei_feng_address(String lei_feng_address) {
        this.lei_feng_address = lei_feng_address;
    }

    public String getLei_feng_lng() {
        return lei_feng_lng;
    }

    public void setLei_feng_lng(String lei_feng_lng) {
        this.lei_feng_lng = lei_feng_lng;
    }

    public String getLei_feng_lat() {
        return lei_feng_lat;
    }

    public void setLei_feng_lat(String lei_feng_lat) {
        this.lei_feng_lat = lei_feng_lat;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Null fields print as "null", so an instance that was never filled gives "LeiFengStationsBean
     * [id=null, lei_feng_reg_id=null, " and so on for every field.
     */
    @Override
    public String toString() {
        return "LeiFengStationsBean [id=" + id + ", lei_feng_reg_id=" + lei_feng_reg_id + ", lei_feng_code="
                + lei_feng_code + ", lei_feng_title=" + lei_feng_title + ", lei_feng_address=" + lei_feng_address
                + ", lei_feng_lng=" + lei_feng_lng + ", lei_feng_lat=" + lei_feng_lat + ", status=" + status + "]";
    }


}
