/*
 * Holds one record of 21 string fields: thread data, counters, a status, an id and volunteer
 * display data. Each field is read and written through a plain getter and setter pair. No method
 * checks or converts a value, so whatever a caller sets, including null or an empty string, comes
 * back unchanged from the matching getter. Counters and timestamps are also kept as text, so any
 * arithmetic or date handling falls on the caller.
 */
package com.bratato.bean;

/**
 * 热点求助
 *
 */
public class HotHelpBean {
    /**
     * Every field starts as null until its setter runs, because nothing in the class assigns a
     * default.
     */
    private String thread_title;
    private String thread_institution_id;
    private String thread_volunteer_id;
    private String thread_region_id;
    private String thread_class_id;
    private String thread_url;
    private String thread_index;
    private String thread_summary;
    private String thread_pic;
    private String thread_thumb;
    /**
     * The create and update times are plain strings, and no format is parsed or enforced when they
     * are set.
     */
    private String thread_create_time;
    private String thread_update_time;

    /**
     * These counters are strings, not numbers: a value of "12" comes back as "12", so a caller
     * that wants to add one must parse it first and handle null or non-numeric text itself.
     */
    private String thread_prefect_num;
    private String thread_share_num;
    private String thread_visit_num;

    /**
     * The status is stored as free text, and the class defines no allowed values for it.
     */
    private String status;

    /**
     * id and thread_comment_num are declared apart from the other thread fields but behave the
     * same way: plain strings that are never checked.
     */
    private String id;
    private String thread_comment_num;

    /**
     * The volunteer fields sit beside the thread fields in one flat object, so a single instance
     * carries both the thread and the display data of its volunteer.
     */
    private String volunteer_real_name;
    private String volunteer_nick_name;
    private String volunteer_icon;

    /**
     * This explicit no-argument constructor leaves every field null. There is no constructor that
     * takes values, so callers fill an instance through the setters.
     */
    public HotHelpBean() {
    }

    public String getThread_prefect_num() {
        return thread_prefect_num;
    }

    /**
     * Stores the reference as given; a later call overwrites it with no merge or check.
     */
    public void setThread_prefect_num(String thread_prefect_num) {
        this.thread_prefect_num = thread_prefect_num;
    }

    public String getVolunteer_real_name() {
        return volunteer_real_name;
    }

    public void setVolunteer_real_name(String volunteer_real_name) {
        this.volunteer_real_name = volunteer_real_name;
    }

    public String getVolunteer_nick_name() {
        return volunteer_nick_name;
    }

    public void setVolunteer_nick_name(String volunteer_nick_name) {
        this.volunteer_nick_name = volunteer_nick_name;
    }

    public String getVolunteer_icon() {
        return volunteer_icon;
    }

    public void setVolunteer_icon(String volunteer_icon) {
        this.volunteer_icon = volunteer_icon;
    }

    public String getThread_comment_num() {
        return thread_comment_num;
    }

    public void setThread_comment_num(String thread_comment_num) {
        this.thread_comment_num = thread_comment_num;
    }

    public String getThread_share_num() {
        return thread_share_num;
    }

    public void setThread_share_num(String thread_share_num) {
        this.thread_share_num = thread_share_num;
    }

    public String getThread_visit_num() {
        return thread_visit_num;
    }

    public void setThread_visit_num(String thread_visit_num) {
        this.thread_visit_num = thread_visit_num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThread_title() {
        return thread_title;
    }

    public void setThread_title(String thread_title) {
        this.thread_title = thread_title;
    }

    public String getThread_institution_id() {
        return thread_institution_id;
    }

    public void setThread_institution_id(String thread_institution_id) {
        this.thread_institution_id = thread_institution_id;
    }

    public String getThread_volunteer_id() {
        return thread_volunteer_id;
    }

    public void setThread_volunteer_id(String thread_volunteer_id) {
        this.thread_volunteer_id = thread_volunteer_id;
    }

    public String getThread_region_id() {
        return thread_region_id;
    }

    public void setThread_region_id(String thread_region_id) {
        this.thread_region_id = thread_region_id;
    }

    public String getThread_class_id() {
        return thread_class_id;
    }

    public void setThread_class_id(String thread_class_id) {
        this.thread_class_id = thread_class_id;
    }

    public String getThread_url() {
        return thread_url;
    }

    public void setThread_url(String thread_url) {
        this.thread_url = thread_url;
    }

    public String getThread_index() {
        return thread_index;
    }

    public void setThread_index(String thread_index) {
        this.thread_index = thread_index;
    }

    public String getThread_summary() {
        return thread_summary;
    }

    public void setThread_summary(String thread_summary) {
        this.thread_summary = thread_summary;
    }

    public String getThread_pic() {
        return thread_pic;
    }

    public void setThread_pic(String thread_pic) {
        this.thread_pic = thread_pic;
    }

    public String getThread_thumb() {
        return thread_thumb;
    }

    public void setThread_thumb(String thread_thumb) {
        this.thread_thumb = thread_thumb;
    }

    public String getThread_create_time() {
        return thread_create_time;
    }

    public void setThread_create_time(String thread_create_time) {
        this.thread_create_time = thread_create_time;
    }

    public String getThread_update_time() {
        return thread_update_time;
    }

    public void setThread_update_time(String thread_update_time) {
        this.thread_update_time = thread_update_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Concatenates all fields in declaration order and prints a null field as the text "null". For
     * example, with only thread_title set to "A", the result starts "HotHelpBean [thread_title=A,
     * thread_institution_id=null, ". Long fields such as thread_summary appear in full.
     */
    @Override
    public String toString() {
        return "HotHelpBean [thread_title=" + thread_title + ", thread_institution_id=" + thread_institution_id
                + ", thread_volunteer_id=" + thread_volunteer_id + ", thread_region_id=" + thread_region_id
                + ", thread_class_id=" + thread_class_id + ", thread_url=" + thread_url + ", thread_index="
                + thread_index + ", thread_summary=" + thread_summary + ", thread_pic=" + thread_pic + ", thread_thumb="
                + thread_thumb + ", thread_create_time=" + thread_create_time + ", thread_update_time="
                + thread_update_time + ", thread_prefect_num=" + thread_prefect_num + ", thread_share_num="
                + thread_share_num + ", thread_visit_num=" + thread_visit_num + ", status=" + status + ", id=" + id
                + ", thread_comment_num=" + thread_comment_num + ", volunteer_real_name=" + volunteer_real_name
                + ", volunteer_nick_name=" + volunteer_nick_name + ", volunteer_icon=" + volunteer_icon + "]";
    }

}
