/*
 * Opens an activity's detail screen when a help item is clicked. onClick rejects items whose
 * act_title_id is "0". Otherwise it posts the title id, the charger id and the cached volunteer id
 * to /api.php/get_activity_detail. The success callback parses four JSON sections into beans and
 * copies their values into the shared Act. It then builds an Intent for the Act's detail activity,
 * closes the request dialog and starts it. Parse errors and network failures close the dialog and
 * show a toast.
 */
package com.bratato.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.GsonParser;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.valmevik.util.Utils;
import com.bratato.bean.Act;
import com.bratato.bean.ActApplyBean;
import com.bratato.bean.ActBean;
import com.bratato.bean.ActContentBean;
import com.bratato.bean.Help;
import com.bratato.bean.VolunteerBean;
import com.bratato.hengyang.activity.GlobalApplication;
import com.loopj.android.http.RequestParams;

public class MyHelpitemClickListener1 implements View.OnClickListener {
    public Help help;
    public Context context;
    public Act act;
    ActBean actBean;
    public String act_charge_auth;
    /**
     * These beans start as empty instances, but callSuccess replaces each one with whatever
     * GsonParser returns for its key, so after a response they may be null.
     */
    ActContentBean actContentBean = new ActContentBean();
    ActApplyBean actApplyBean = new ActApplyBean();
    VolunteerBean volunteerBean = new VolunteerBean();



    /**
     * onClick uses context and act, which only the three-argument constructor sets, so a listener
     * built here has neither.
     */
    public MyHelpitemClickListener1(Help help) {
        this.help = help;
    }

    public MyHelpitemClickListener1(Help help, Context context, Act act) {
        this.context = context;
        this.help = help;
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        // An act_title_id of "0" means the help item has no linked activity, so no request is
        // sent.
        if ("0".equals(help.getAct_title_id())) {
            Toast.makeText(context, "没相应的活动", Toast.LENGTH_SHORT).show();
        } else {
            final RequestParams params = new RequestParams();
            params.add("act_title_id", help.getAct_title_id());
            params.add("act_charger_id", help.getFrom_volunteer_id() + "");
            // The "id" cache entry is written by LoginAsyncTask after a successful login; before
            // that, concatenating with "" turns whatever the cache returns into the sent string.
            params.add("volunteer_id", CacheHelper.getFromCacheAsString("id") + "");
            StaLog.i("act_charger_id  " + help.getFrom_volunteer_id());
            // The handler's callbacks run after the response arrives, so everything below fills
            // the Act asynchronously and then navigates from there.
            GlobalApplication.sendPost("/api.php/get_activity_detail", params, new MyAsyncHttpResponseHandler() {
                @Override
                public void callSuccess(byte[] arg2) {

                    try {


                        // Each call re-decodes the whole body and picks out one top-level key:
                        // act_title, act_content, act_apply or act_charger.
                        actBean = GsonParser.getSpecify2Obj(new String(arg2), "act_title", new ActBean());
                        actContentBean = GsonParser.getSpecify2Obj(new String(arg2), "act_content", new ActContentBean());
                        actApplyBean = GsonParser.getSpecify2Obj(new String(arg2), "act_apply", new ActApplyBean());

                        volunteerBean = GsonParser.getSpecify2Obj(new String(arg2), "act_charger", new VolunteerBean());
                        act_charge_auth = GsonParser.getJsonValue(new String(arg2), "act_charge_auth");

                        // A missing or non-numeric act_charge_auth makes parseInt throw, which
                        // jumps to the catch below and skips navigation entirely.
                        act.setAct_charge_auth(Integer.parseInt(act_charge_auth));

                        // Order matters: the id set here from act_content is overwritten by the
                        // act_title id in the next block whenever actBean is present.
                        if (actContentBean != null) {
                            act.setContent(actContentBean.getAct_content());
                            act.setId(Integer.parseInt(actContentBean.getId()));
                        }
                        if (actBean != null) {
                            act.setActStats(Integer.parseInt(actBean.getAct_process_status()));
                            act.setStats(Integer.parseInt(actBean.getStatus()));
                            act.setTimeFrom(actBean.getAct_time_from());
                            act.setTimeTo(actBean.getAct_time_to());
                            act.setActPlace(actBean.getAct_place());
                            act.setTitle(actBean.getAct_title());

                            act.setJoined_num(actBean.getAct_joined_num());
                            act.setThumbPath(actBean.getAct_pic());

                            act.setAct_lat(actBean.getAct_lat());
                            act.setAct_lng(actBean.getAct_lng());
                            act.setAct_charger_id(actBean.getAct_charger_id());
                            act.setId(Integer.parseInt(actBean.getId()));
                        }
                        // Runs after the act_title block, so the charger id from act_charger
                        // replaces the act_charger_id taken from act_title.
                        if (volunteerBean != null) {
                            act.setVolunteer_real_name(volunteerBean.getVolunteer_real_name());
                            act.setLeaderPhone(volunteerBean.getVolunteer_phone());
                            act.setAct_charger_id(volunteerBean.getId());
                        }

                        // Join and sign statuses arrive as strings and are parsed to ints. With no
                        // act_apply section, both default to 0.
                        if (actApplyBean != null) {
                            act.setAct_join_status(Integer.parseInt(actApplyBean.getAct_join_status()));
                            act.setAct_sign_status(Integer.parseInt(actApplyBean.getAct_sign_status()));
                            act.setSignInNum(actBean.getAct_sign_num());
                            act.setSignOutNum(actBean.getAct_signout_num());
                        } else {


                            act.setAct_join_status(0);
                            act.setAct_sign_status(0);
                        }

                        // Navigation happens only when the Act names a detail activity class.
                        if (act.getDetailActivity() != null) {
                            Intent intent = new Intent(context, act.getDetailActivity());
                            if (act != null) {
                                intent.putExtra("act_lng", act.getAct_lng());
                                intent.putExtra("act_lat", act.getAct_lat());

                                intent.putExtra("act_time_from", act.getTimeFrom());
                                intent.putExtra("act_time_to", act.getTimeTo());
                                intent.putExtra("id", act.getId());

                                intent.putExtra("act_place", act.getActPlace());
                                intent.putExtra("act_title", act.getTitle());
                                intent.putExtra("act_content", act.getContent());
                                intent.putExtra("act_joined_num", act.getJoined_num());
                                intent.putExtra("volunteer_real_name", act.getVolunteer_real_name());
                                intent.putExtra("act_thumb", act.getThumbPath());
                                intent.putExtra("leader_phone", act.getLeaderPhone());
                                intent.putExtra("act_signout_num", act.getSignOutNum());
                                intent.putExtra("act_sign_num", act.getSignInNum());
                                intent.putExtra("act_charger_id", act.getAct_charger_id());

                                StaLog.i("act.getAct_charger_id() " + act.getAct_charger_id());
                                // These two extras carry the raw strings from act_apply, not the
                                // ints stored on the Act.
                                if (actApplyBean != null) {
                                    intent.putExtra("act_sign_status", actApplyBean.getAct_sign_status());
                                    intent.putExtra("act_join_status", actApplyBean.getAct_join_status());
                                }
                            }
                            // The dialog is closed before the new screen starts, so it does not
                            // outlive this one.
                            Utils.closeRequestDialog();
                            context.startActivity(intent);
                        }

                    } catch (Exception e) {
                        // Any parse or null error in callSuccess ends here. The dialog is closed
                        // and no screen is opened.
                        Utils.closeRequestDialog();
                        Toast.makeText(context, "MyHelpitemCLickListener1 加载失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }


                }

                @Override
                public void callFailure() {
                    // On a network failure the Act is left unchanged and only a toast is shown.
                    Utils.closeRequestDialog();
                    Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }
}
