/*
 * Holds one record of 24 string fields: identifiers, source and link fields, summary and image
 * fields, timestamps, a status, five counters, a second id and a content body. Each field has a
 * getter and setter that store and return the value unchanged, so no method validates, trims or
 * converts anything. toString prints every field in declaration order, including the full content
 * body.
 */
package com.bratato.bean;

/**
 * 新闻资讯
 *
 */
public class NewsInfoBean {

    /**
     * Every field starts as null, because nothing assigns a default.
     */
    private String id;
    private String art_title;
    private String art_institution_id;
    private String art_create_user_id;
    private String art_region_id;
    private String art_cate_id;
    /**
     * The source and link fields are plain strings, and no URL form is checked when they are set.
     */
    private String art_from;
    private String art_source;
    private String art_from_url;
    private String art_url;
    private String art_index;
    private String art_summary;
    private String art_pic;
    private String art_thumb;
    /**
     * The timestamps are text with no enforced format, so any parsing or ordering of dates is left
     * to the caller.
     */
    private String art_create_time;
    private String art_update_time;
    private String status;

    /**
     * The five counters are text, not numbers: "7" stays "7". Adding to one needs a parse by the
     * caller, who must also handle null, empty or non-numeric text.
     */
    private String art_visit_num;
    private String art_collection_num;
    private String art_share_num;
    private String art_comment_num;
    private String art_prefect_num;

    /**
     * art_id is separate from id, and the class never copies one into the other. Setting id
     * therefore leaves art_id null, and the reverse is also true.
     */
    private String art_id;
    /**
     * Holds the body text with no length limit imposed by this class.
     */
    private String art_content;

    public String getArt_visit_num() {
        return art_visit_num;
    }

    public void setArt_visit_num(String art_visit_num) {
        this.art_visit_num = art_visit_num;
    }

    public String getArt_collection_num() {
        return art_collection_num;
    }

    public void setArt_collection_num(String art_collection_num) {
        this.art_collection_num = art_collection_num;
    }

    public String getArt_share_num() {
        return art_share_num;
    }

    public void setArt_share_num(String art_share_num) {
        this.art_share_num = art_share_num;
    }

    public String getArt_comment_num() {
        return art_comment_num;
    }

    public void setArt_comment_num(String art_comment_num) {
        this.art_comment_num = art_comment_num;
    }

    public String getArt_prefect_num() {
        return art_prefect_num;
    }

    /**
     * Accepts any string, so a counter can be set to text that is not a number.
     */
    public void setArt_prefect_num(String art_prefect_num) {
        this.art_prefect_num = art_prefect_num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArt_title() {
        return art_title;
    }

    public void setArt_title(String art_title) {
        this.art_title = art_title;
    }

    public String getArt_institution_id() {
        return art_institution_id;
    }

    public void setArt_institution_id(String art_institution_id) {
        this.art_institution_id = art_institution_id;
    }

    public String getArt_create_user_id() {
        return art_create_user_id;
    }

    public void setArt_create_user_id(String art_create_user_id) {
        this.art_create_user_id = art_create_user_id;
    }

    public String getArt_region_id() {
        return art_region_id;
    }

    public void setArt_region_id(String art_region_id) {
        this.art_region_id = art_region_id;
    }

    public String getArt_cate_id() {
        return art_cate_id;
    }

    public void setArt_cate_id(String art_cate_id) {
        this.art_cate_id = art_cate_id;
    }

    public String getArt_from() {
        return art_from;
    }

    public void setArt_from(String art_from) {
        this.art_from = art_from;
    }

    public String getArt_source() {
        return art_source;
    }

    public void setArt_source(String art_source) {
        this.art_source = art_source;
    }

    public String getArt_from_url() {
        return art_from_url;
    }

    public void setArt_from_url(String art_from_url) {
        this.art_from_url = art_from_url;
    }

    public String getArt_url() {
        return art_url;
    }

    public void setArt_url(String art_url) {
        this.art_url = art_url;
    }

    public String getArt_index() {
        return art_index;
    }

    public void setArt_index(String art_index) {
        this.art_index = art_index;
    }

    public String getArt_summary() {
        return art_summary;
    }

    public void setArt_summary(String art_summary) {
        this.art_summary = art_summary;
    }

    public String getArt_pic() {
        return art_pic;
    }

    public void setArt_pic(String art_pic) {
        this.art_pic = art_pic;
    }

    public String getArt_thumb() {
        return art_thumb;
    }

    public void setArt_thumb(String art_thumb) {
        this.art_thumb = art_thumb;
    }

    public String getArt_create_time() {
        return art_create_time;
    }

    public void setArt_create_time(String art_create_time) {
        this.art_create_time = art_create_time;
    }

    public String getArt_update_time() {
        return art_update_time;
    }

    public void setArt_update_time(String art_update_time) {
        this.art_update_time = art_update_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getArt_id() {
        return art_id;
    }

    /**
     * Changes only art_id; id keeps whatever value it already had.
     */
    public void setArt_id(String art_id) {
        this.art_id = art_id;
    }

    public String getArt_content() {
        return art_content;
    }

    /**
     * Stores the reference as given, so an empty string and null stay distinct values.
     */
    public void setArt_content(String art_content) {
        this.art_content = art_content;
    }

    /**
     * The whole art_content is concatenated into the output, so a long body makes a long line.
     * Null fields print as "null", giving for an unfilled instance "NewsInfoBean [id=null,
     * art_title=null, " and so on.
     */
    @Override
    public String toString() {
        return "NewsInfoBean [id=" + id + ", art_title=" + art_title + ", art_institution_id=" + art_institution_id
                + ", art_create_user_id=" + art_create_user_id + ", art_region_id=" + art_region_id + ", art_cate_id="
                + art_cate_id + ", art_from=" + art_from + ", art_source=" + art_source + ", art_from_url="
                + art_from_url + ", art_url=" + art_url + ", art_index=" + art_index + ", art_summary=" + art_summary
                + ", art_pic=" + art_pic + ", art_thumb=" + art_thumb + ", art_create_time=" + art_create_time
                + ", art_update_time=" + art_update_time + ", status=" + status + ", art_visit_num=" + art_visit_num
                + ", art_collection_num=" + art_collection_num + ", art_share_num=" + art_share_num
                + ", art_comment_num=" + art_comment_num + ", art_prefect_num=" + art_prefect_num + ", art_id=" + art_id
                + ", art_content=" + art_content + "]";
    }

}
