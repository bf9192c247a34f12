/*
 * Holds one organization record of 20 string fields, each with a getter and setter that store and
 * return values unchanged. Two fields, org_style_url and org_establish_time, are declared partway
 * through the class beside their accessors but otherwise behave like the rest. toString covers the
 * other 18 fields and leaves these two out, so a logged instance does not show them.
 */
package com.bratato.bean;

/**
 * 组织架构
 *
 */
public class OrgBean {
    /**
     * Every field here, including id, is a String that starts null, whereas MineOrgBean.RowsBean
     * holds id and org_volunteer_count as int.
     */
    private String id;
    private String org_name;
    private String org_code;
    private String org_create_institution;
    private String org_charger_name;
    private String org_create_user_id;
    private String org_region_id;
    /**
     * org_pid and org_isleaf are plain strings. The class builds no tree and checks no link
     * between parent and child records.
     */
    private String org_pid;
    private String org_isleaf;
    private String org_icon;
    private String org_thumb;
    private String org_desc;
    private String org_app_show;
    /**
     * The create and update times are unformatted text, and any date parsing is up to the caller.
     */
    private String org_create_time;
    private String org_update_time;
    private String org_allow_apply;
    /**
     * The count is kept as text: "30" stays "30". A caller must parse it before comparing or
     * summing and must handle null.
     */
    private String org_volunteer_count;
    private String status;

    /**
     * Declared after status and reached only through its own accessors; toString does not print
     * it.
     */
    private String org_style_url;

    public String getOrg_style_url() {
        return org_style_url;
    }

    public void setOrg_style_url(String org_style_url) {
        this.org_style_url = org_style_url;
    }

    /**
     * Like org_style_url, this field is set and read through its accessors but is absent from the
     * toString output.
     */
    private String org_establish_time;

    public String getOrg_establish_time() {
        return org_establish_time;
    }

    public void setOrg_establish_time(String org_establish_time) {
        this.org_establish_time = org_establish_time;
    }

    public String getOrg_charger_name() {
        return org_charger_name;
    }

    public void setOrg_charger_name(String org_charger_name) {
        this.org_charger_name = org_charger_name;
    }

    public String getOrg_volunteer_count() {
        return org_volunteer_count;
    }

    /**
     * Any string is accepted, so a count can hold non-numeric text.
     */
    public void setOrg_volunteer_count(String org_volunteer_count) {
        this.org_volunteer_count = org_volunteer_count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getOrg_code() {
        return org_code;
    }

    public void setOrg_code(String org_code) {
        this.org_code = org_code;
    }

    public String getOrg_create_institution() {
        return org_create_institution;
    }

    public void setOrg_create_institution(String org_create_institution) {
        this.org_create_institution = org_create_institution;
    }

    public String getOrg_create_user_id() {
        return org_create_user_id;
    }

    public void setOrg_create_user_id(String org_create_user_id) {
        this.org_create_user_id = org_create_user_id;
    }

    public String getOrg_region_id() {
        return org_region_id;
    }

    public void setOrg_region_id(String org_region_id) {
        this.org_region_id = org_region_id;
    }

    public String getOrg_pid() {
        return org_pid;
    }

    public void setOrg_pid(String org_pid) {
        this.org_pid = org_pid;
    }

    public String getOrg_isleaf() {
        return org_isleaf;
    }

    public void setOrg_isleaf(String org_isleaf) {
        this.org_isleaf = org_isleaf;
    }

    public String getOrg_icon() {
        return org_icon;
    }

    public void setOrg_icon(String org_icon) {
        this.org_icon = org_icon;
    }

    public String getOrg_thumb() {
        return org_thumb;
    }

    public void setOrg_thumb(String org_thumb) {
        this.org_thumb = org_thumb;
    }

    public String getOrg_desc() {
        return org_desc;
    }

    public void setOrg_desc(String org_desc) {
        this.org_desc = org_desc;
    }

    public String getOrg_app_show() {
        return org_app_show;
    }

    public void setOrg_app_show(String org_app_show) {
        this.org_app_show = org_app_show;
    }

    public String getOrg_create_time() {
        return org_create_time;
    }

    public void setOrg_create_time(String org_create_time) {
        this.org_create_time = org_create_time;
    }

    public String getOrg_update_time() {
        return org_update_time;
    }

    public void setOrg_update_time(String org_update_time) {
        this.org_update_time = org_update_time;
    }

    public String getOrg_allow_apply() {
        return org_allow_apply;
    }

    public void setOrg_allow_apply(String org_allow_apply) {
        this.org_allow_apply = org_allow_apply;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Prints the fields from id through status in declaration order and shows null as "null", for
     * example "OrgBean [id=null, org_name=null, ". org_style_url and org_establish_time never
     * appear.
     */
    @Override
    public String toString() {
        return "OrgBean [id=" + id + ", org_name=" + org_name + ", org_code=" + org_code + ", org_create_institution="
                + org_create_institution + ", org_charger_name=" + org_charger_name + ", org_create_user_id="
                + org_create_user_id + ", org_region_id=" + org_region_id + ", org_pid=" + org_pid + ", org_isleaf="
                + org_isleaf + ", org_icon=" + org_icon + ", org_thumb=" + org_thumb + ", org_desc=" + org_desc
                + ", org_app_show=" + org_app_show + ", org_create_time=" + org_create_time + ", org_update_time="
                + org_update_time + ", org_allow_apply=" + org_allow_apply + ", org_volunteer_count="
                + org_volunteer_count + ", status=" + status + "]";
    }

}
