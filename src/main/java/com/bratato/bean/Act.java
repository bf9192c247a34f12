/*
 * Models a volunteer activity as shown in lists and detail pages, carrying the viewer's role, join
 * status and sign-in status alongside the activity's own status code. The numeric actStats code
 * drives several derived values: getActStatus turns it into a string resource, getSourceId into a
 * color, and getDistinct decides whether a distance label is shown. getDetailActivity combines it
 * with act_charge_auth, act_join_status, act_sign_status and a cached login flag to choose which
 * Activity class opens the detail screen. Equality is by id only.
 */
package com.bratato.bean;

import android.graphics.Color;
import android.util.Log;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.LogUtil;
import com.bratato.hengyang.activity.ActCancleActivity;
import com.bratato.hengyang.activity.ActCompleteActivity;
import com.bratato.hengyang.activity.ActCompleteWithoutLoginActivity;
import com.bratato.hengyang.activity.ActDetailLeaderBeginActivity;
import com.bratato.hengyang.activity.ActDetailLeaderBeginWithoutEndActActivity;
import com.bratato.hengyang.activity.ActDetailLeaderCancleActivity;
import com.bratato.hengyang.activity.ActDetailLeaderFinishActivity;
import com.bratato.hengyang.activity.ActDetailLeaderRecruitmentEndActivity;
import com.bratato.hengyang.activity.ActDetailLeaderRecruitmentEndWithoutBeginActActivity;
import com.bratato.hengyang.activity.ActDetailLeaderRecruittmentActivity;
import com.bratato.hengyang.activity.ActDetailLeaderRecruittmentWithoutActCtrActivity;
import com.bratato.hengyang.activity.ActDetailLeaderTimeOutActivity;
import com.bratato.hengyang.activity.ActJoinActivity;
import com.bratato.hengyang.activity.ActJoinEndActivity;
import com.bratato.hengyang.activity.ActNonAuditAndNonPassActivity;
import com.bratato.hengyang.activity.ActSignInActivity;
import com.bratato.hengyang.activity.ActSignOutActivity;
import com.bratato.hengyang.activity.ActTimeOutActivity;
import com.bratato.hengyang.activity.ActUnJoinActivity;
import com.bratato.hengyang.activity.ActUnderWayActivity;
import com.bratato.hengyang.activity.R;

import java.io.Serializable;

public class Act  extends Common implements Serializable{
    /**
     * Server id; equals compares only this field, and an id of 0 on the compared object is treated
     * as unset.
     */
    private int  id;
    public String title;
    public String content;
    private String detail_url;
    public int num;
    public String joined_num;
    public String timeFrom;
    public String timeTo;
    public String place;
    /**
     * Integer coordinates; act_lat and act_lng below hold coordinates as strings and are not
     * derived from these.
     */
    public int x;   //latitude
    public int y;
    /**
     * Distance label, set either verbatim or built from meters by setDistinct(int), and hidden by
     * getDistinct once the activity is under way or over.
     */
    public String distinct;
    private String actPlace;
    private String act_charger_id;

    //志愿者的状态
    public int actStats;   //活动状态  0-未审核 1-未通过 3-等待招募 4-报名截止5-正在进行 6-已结束
    public int act_charge_auth; //0普通人员 1活动发布者 2-管理员
    public int act_join_status;  //是否是参与人员  0-未参与 1-已参与
    /**
     * Read by getDetailActivity only while actStats is 5: 0 not signed in, 1 signed in, 2 signed
     * out, 3 treated like 2; other values fall through to the finished-activity handling.
     */
    public int act_sign_status; //志愿者的签到状态

    public String act_desc;
    
    public String volunteer_real_name;
    
    private String act_lng;
    private String act_lat;
    
    private String signInNum;
    private String leaderPhone; //负责人电话
    private String signOutNum;

    //订单相关字段
    private String  order_sheet_title;//订单名称
    private String  order_sheet_provide_unit;//服务单位
    private String  order_sheet_pic;//单位logo
    private String  order_sheet_prefect_num;//期望人数
    private int     volunteer_is_perfect;//是否达到人数，1为满员，1之外都是未满员


    public String getorder_sheet_title() {
        return order_sheet_title;
    }
    public void setorder_sheet_title(String order_sheet_title) {
        this.order_sheet_title =order_sheet_title;
    }

    public String getorder_sheet_provide_unit() {
        return order_sheet_provide_unit;
    }
    public void setorder_sheet_provide_unit(String order_sheet_provide_unit) {
        this.order_sheet_provide_unit =order_sheet_provide_unit;
    }

    public String getorder_sheet_pic() {
        return order_sheet_pic;
    }
    public void setorder_sheet_pic(String order_sheet_pic) {
        this.order_sheet_pic =order_sheet_pic;
    }

    public String getorder_sheet_prefect_num() {
        return order_sheet_prefect_num;
    }
    public void setorder_sheet_prefect_num(String order_sheet_prefect_num) {
        this.order_sheet_prefect_num =order_sheet_prefect_num;
    }

    public String getdetail_url() {

        return detail_url;
    }

    public void setdetail_url(String detail_url) {

        this.detail_url = detail_url;
    }

    public int getvolunteer_is_perfect() {

        return volunteer_is_perfect;
    }

    public void setvolunteer_is_perfect(int volunteer_is_perfect) {
        this.volunteer_is_perfect = volunteer_is_perfect;
    }
    public String getAct_desc() {

        return act_desc;
    }



    public void setAct_desc(String act_desc) {
        this.act_desc = act_desc;
    }
    

	public String getLeaderPhone() {
		return leaderPhone;
	}

	public void setLeaderPhone(String leaderPhone) {
		this.leaderPhone = leaderPhone;
	}
    
    
    public String getSignInNum() {
		return signInNum;
	}

	public void setSignInNum(String signInNum) {
		this.signInNum = signInNum;
	}

	public String getSignOutNum() {
		return signOutNum;
	}

	public void setSignOutNum(String signOutNum) {
		this.signOutNum = signOutNum;
	}

	/**
	 * Alias of getSignInNum: this pair reads and writes the same signInNum field, so the two can
	 * never differ.
	 */
	public String getScanIn() {
		return signInNum;
	}

	public void setScanIn(String signInNum) {
		this.signInNum = signInNum;
	}
	
	public String getVolunteer_real_name() {
		return volunteer_real_name;
	}

	public void setVolunteer_real_name(String volunteer_real_name) {
		this.volunteer_real_name = volunteer_real_name;
	}
	
	public int getAct_charge_auth() {
		return act_charge_auth;
	}

	public void setAct_charge_auth(int act_charge_auth) {
		this.act_charge_auth = act_charge_auth;
	}

	public int getAct_join_status() {
		return act_join_status;
	}

	public void setAct_join_status(int act_join_status) {
		this.act_join_status = act_join_status;
	}

	public int getAct_sign_status() {
		return act_sign_status;
	}

	public void setAct_sign_status(int act_sign_status) {
		this.act_sign_status = act_sign_status;
	}

	public String getAct_lng() {
		return act_lng;
	}

	public void setAct_lng(String act_lng) {
		this.act_lng = act_lng;
	}

	public String getAct_lat() {
		return act_lat;
	}

	public void setAct_lat(String act_lat) {
		this.act_lat = act_lat;
	}
	
    public String getJoined_num() {
		return joined_num;
	}

	public void setJoined_num(String joined_num) {
		this.joined_num = joined_num;
	}
	
	public String getAct_charger_id() {
		return act_charger_id;
	}

	public void setAct_charger_id(String act_charger_id) {
		this.act_charger_id = act_charger_id;
	}

	public String getActPlace() {
		return actPlace;
	}

	public void setActPlace(String actPlace) {
		this.actPlace = actPlace;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Returns a string resource id, not the code itself; code 2 and unknown codes show the same
	 * awaiting-review text as 0.
	 */
	public int getActStatus() {
        switch (actStats){
            case 0:
                return R.string.act_audit_txt;  //'等待审核';
            case 1:
                return R.string.act_no_pass_txt; //'未通过';
            case 3:
                return R.string.act_recruitment_txt;  //等待招募
            case 4:
                return R.string.act_recruitment_end_txt; //'报名截止';
            case 5:
                return R.string.act_begin_txt; //活动正在进行中
            case 6:
                return R.string.act_finish_txt; //'已结束';
            case 7:
                return R.string.act_timeout_txt; //'未开始即超时';
            case 8:
                return R.string.act_cancle_txt; //'未开始即取消';
            default:
                return R.string.act_audit_txt;  //'未审核';
        }
    }

    public int getRawStatus(){
        return actStats;
    }

    /**
     * Returns an ARGB color int rather than a resource id: gray for codes 6 and 7, white for every
     * other code.
     */
    public int getSourceId() {
        switch (actStats){
            case 3:
            case 4:
            case 5:
                return Color.WHITE;
            case 6:
            case 7:
                return  Color.GRAY;  //'已结束、未开始即超时';
            default:
                return  Color.WHITE;
        }
    }

    /**
     * Picks the detail screen by the status code first, then the viewer's role in act_charge_auth
     * (0 ordinary, 1 publisher, other values take the default branches), then join and sign-in
     * status. Codes 0 and 1 break out of the switch to the final return, and unknown codes hit
     * default, so all of them open ActNonAuditAndNonPassActivity.
     */
    public Class getDetailActivity(){

        // Logs every input that decides the result, at error level, on each call.
        Log.e("ActDetial","actStats--"+actStats+"--act_charge_auth--"+act_charge_auth+"--act_join_status--"+act_join_status+"--sign_status--"+act_sign_status);
        switch (actStats) {
            //活动正在前等待审批
            case 0:
                break;
            //活动未通过
            case 1:
                break;

            //等待招募
            case 3:
                switch (act_charge_auth) {
                    case 0:
                        // A joined viewer gets the screen for withdrawing, a non-joined viewer the
                        // join screen; any join value other than 0 or 1 is treated as joined.
                        if (act_join_status == 1) {
                            return ActUnJoinActivity.class;
                        } else if (act_join_status == 0) {
                            return ActJoinActivity.class;
                        } else {
                            return ActUnJoinActivity.class;
                        }
                    case 1:

                        return ActDetailLeaderRecruittmentWithoutActCtrActivity.class;
                    default:
                        // Covers role 2 and any other role value.
                        return ActDetailLeaderRecruittmentActivity.class;
                }
            //报名截止
            case 4:
                switch (act_charge_auth) {
                    case 0:
                        return ActJoinEndActivity.class;
                    case 1:
                        return ActDetailLeaderRecruitmentEndWithoutBeginActActivity.class;
                    default:
                        return ActDetailLeaderRecruitmentEndActivity.class;
                }


            // There is no break before case 6: an ordinary viewer who joined but whose sign status
            // is outside 0 to 3, or a role other than 0, 1 or 2, continues into the
            // finished-activity logic. Example: actStats 5, act_charge_auth 0, act_join_status 1,
            // act_sign_status 4 ends on ActCompleteActivity when the cached login flag is "1".
            case 5:
                LogUtil.i("ActDetial","ActDetial_ACT_BEGIN--5--"+"ActDetail_ACT_SIGN_STATUS--"+act_sign_status);
                switch (act_charge_auth) {
                    //普通人员
                    case 0:
                        //未参与，未报名
                        if (act_join_status == 0) {
                            return ActUnderWayActivity.class;
                        }
                        //已参与，可以签到或者签退
                        switch (act_sign_status) {
                            //已经签到
                            case 1:
                                return ActSignOutActivity.class;
                            //已经签退
                            case 2:
                            case 3:
                                return ActCompleteActivity.class;
                            case 0:
                                return ActSignInActivity.class;

                        }
                        // Leaves only the role switch, not the status switch, so execution
                        // continues into case 6.
                        break;

                    //活动发布者
                    case 1:
                        return ActDetailLeaderBeginWithoutEndActActivity.class;

                    case 2:
                        return ActDetailLeaderBeginActivity.class;
                }
                // 其余情况按已结束处理

                
            case 6:
            	LogUtil.i("ActDetial","ActDetial-ACT_FINISH--6");            	
                switch (act_charge_auth) {
                    //普通人员
                    case 0:
                    	// Calling equals on the constant avoids an exception if the cache has no
                    	// entry; when not logged in, or join status is neither 0 nor 1, the
                    	// without-login completion screen is used.
                    	if("1".equals(CacheHelper.getFromCacheAsString("is_logined"))){
                    		if(act_join_status ==1){
                                return ActCompleteActivity.class;
                            }else if(act_join_status ==0){
                                return ActCompleteWithoutLoginActivity.class;
                            }
                    	}

                        return ActCompleteWithoutLoginActivity.class;


                    case 1: return ActDetailLeaderFinishActivity.class;
                    default: return ActDetailLeaderFinishActivity.class;
                }

            // Ordinary viewers get the timeout screen and every other role the leader version;
            // case 8 mirrors this for cancellation, so neither case ever falls through.
            case 7: 
            	switch (act_charge_auth) {
                //普通人员
                case 0:
                    return ActTimeOutActivity.class;
                default: 
                	return ActDetailLeaderTimeOutActivity.class;
                }
                 //未开始即超时
                
            case 8: 
            	switch (act_charge_auth) {
                //普通人员
                case 0:
                    return ActCancleActivity.class;
                default: 
                	return ActDetailLeaderCancleActivity.class;
                }//未开始即取消
                
            default: return ActNonAuditAndNonPassActivity.class;
        }
        // Reached only from codes 0 and 1, since every other case returns or falls into case 6,
        // which always returns.
        return ActNonAuditAndNonPassActivity.class;
    }

    public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	/**
	 * Converts the int count to text, e.g. 12 becomes "12"; the result is never null.
	 */
	public String getNum() {
		return ""+num;
	}
	public String getTimeFrom() {
		return timeFrom;
	}
	public String getTimeTo() {
		return timeTo;
	}
	public String getPlace() {
		return place;
	}
	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}
	public int getActStats() {
	    return actStats;
    }
    /**
     * Returns the role code act_charge_auth, the same value as getAct_charge_auth; setUserActStats
     * writes that field too, while getActStats and getRawStatus both return the raw status code.
     */
    public int getUserActStats() {
        return act_charge_auth;
    }


    public void setTitle(String title) {
		this.title = title;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * Returns an empty string for codes 5 to 8, so no distance shows for activities under way,
	 * finished, timed out or cancelled; otherwise returns the stored label, which is null if never
	 * set.
	 */
	public String getDistinct() {

        switch (actStats){
            case 5:
            case 6:
            case 7:
            case 8:
                return  "";
            default:
                return distinct;
        }
    }
    
	public void setTimeFrom(String timeFrom) {
		this.timeFrom = timeFrom;
	}
	public void setTimeTo(String timeTo) {
		this.timeTo = timeTo;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public void setX(int x) {
		this.x = x;
	}
	public void setY(int y) {
		this.y = y;
	}
    
    /**
     * Formats meters as an upper-bound label, e.g. 350 becomes "<350m".
     */
    public void setDistinct(int distinct) {
        this.distinct = "<"+distinct +"m";
    }

    public void setDistinct(String distinct) {
        this.distinct = distinct;
    }

    public void setActStats(int actStats) {
        this.actStats =actStats;
    }
    public void setUserActStats(int userActStats) {
        this.act_charge_auth =userActStats;
    }
	@Override
	public String toString() {
		// Leaves out detail_url, volunteer_is_perfect and the order sheet fields.
		return "Act [id=" + id + ", title=" + title + ", content=" + content
				+ ", num=" + num + ", joined_num=" + joined_num
				+ ", timeFrom=" + timeFrom + ", timeTo=" + timeTo + ", place="
				+ place + ", x=" + x + ", y=" + y + ", distinct=" + distinct
				+ ", actPlace=" + actPlace + ", act_charger_id="
				+ act_charger_id + ", actStats=" + actStats
				+ ", act_charge_auth=" + act_charge_auth
				+ ", act_join_status=" + act_join_status
				+ ", act_sign_status=" + act_sign_status + ", act_desc="
				+ act_desc + ", volunteer_real_name=" + volunteer_real_name
				+ ", act_lng=" + act_lng + ", act_lat=" + act_lat
				+ ", signInNum=" + signInNum + ", leaderPhone=" + leaderPhone
				+ ", signOutNum=" + signOutNum + "]";
	}

	/**
	 * Compares ids only and ignores every other field; an argument with id 0 never matches, so an
	 * Act with id 0 does not equal even itself.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == null){
			return false;
		}
		if(!(o instanceof Act)){
			return false;
		}
		Act actTemp = (Act)o;
		if(actTemp.getId() == 0){
			return false;
		}
		return this.id ==  actTemp.getId();
	}
    
}
