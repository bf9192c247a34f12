/*
 * Holds a list result made of an int Total, a String result and a list of RowsBean entries, where
 * each entry is a flat set of organization fields. The outer object only stores and hands back
 * these three values. RowsBean is a static nested class, so entries can be built on their own and
 * then passed to setRows. Neither class defines toString, so printing one shows only the class
 * name and hash.
 */
package com.bratato.bean;

import java.util.List;

/**
 * 我的组织架构
 *
 */
public class MineOrgBean {

    /**
     * Total is a primitive int, so it reads 0 when never set. Nothing ties it to the size of Rows,
     * so a caller should not assume that Total equals getRows().size().
     */
    private int Total;
    /**
     * The result text is stored unchanged, and the class gives no meaning to its values.
     */
    private String result;
    /**
     * Rows stays null until setRows is called, so iterating getRows() on an unset instance without
     * a null check fails.
     */
    private List<RowsBean> Rows;

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Returns the same list object that was set, so changes made through it are seen both by this
     * bean and by whoever passed the list in.
     */
    public List<RowsBean> getRows() {
        return Rows;
    }

    public void setRows(List<RowsBean> Rows) {
        this.Rows = Rows;
    }

    /**
     * Because the class is static, a row holds no reference to an outer MineOrgBean and can be
     * created or reused without one.
     */
    public static class RowsBean {

        /**
         * id and org_volunteer_count are int here and default to 0, while the other fields are
         * strings that default to null. OrgBean keeps the same two values as strings, so moving
         * data between the two types needs a conversion.
         */
        private int id;
        private String org_name;
        private String org_code;
        private String org_create_institution;
        private String org_create_user_id;
        private String org_region_id;
        private String org_pid;
        /**
         * org_isleaf, org_app_show and org_allow_apply are kept as strings, and the class defines
         * no allowed values for them.
         */
        private String org_isleaf;
        private String org_icon;
        private String org_thumb;
        private String org_desc;
        private String org_app_show;
        private String org_allow_apply;
        private int org_volunteer_count;
        private String org_charger_name;
        private String org_charger_icon;
        /**
         * The phone value is stored and returned unchanged, with no format check.
         */
        private String org_charger_phone;
        private String org_cate_id;
        private String org_establish_time;
        private String status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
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

        public String getOrg_allow_apply() {
            return org_allow_apply;
        }

        public void setOrg_allow_apply(String org_allow_apply) {
            this.org_allow_apply = org_allow_apply;
        }

        public int getOrg_volunteer_count() {
            return org_volunteer_count;
        }

        /**
         * Any int is accepted as given, including a negative count.
         */
        public void setOrg_volunteer_count(int org_volunteer_count) {
            this.org_volunteer_count = org_volunteer_count;
        }

        public String getOrg_charger_name() {
            return org_charger_name;
        }

        public void setOrg_charger_name(String org_charger_name) {
            this.org_charger_name = org_charger_name;
        }

        public String getOrg_charger_icon() {
            return org_charger_icon;
        }

        public void setOrg_charger_icon(String org_charger_icon) {
            this.org_charger_icon = org_charger_icon;
        }

        public String getOrg_charger_phone() {
            return org_charger_phone;
        }

        public void setOrg_charger_phone(String org_charger_phone) {
            this.org_charger_phone = org_charger_phone;
        }

        public String getOrg_cate_id() {
            return org_cate_id;
        }

        public void setOrg_cate_id(String org_cate_id) {
            this.org_cate_id = org_cate_id;
        }

        public String getOrg_establish_time() {
            return org_establish_time;
        }

        public void setOrg_establish_time(String org_establish_time) {
            this.org_establish_time = org_establish_time;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Status is free text here as in the other beans, with no allowed set enforced.
         */
        public void setStatus(String status) {
            this.status = status;
        }
    }
}
