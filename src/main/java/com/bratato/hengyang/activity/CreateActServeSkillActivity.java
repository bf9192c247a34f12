/*
 * Shows the service skills offered in the cached region and returns the tapped one to the calling
 * screen. initView attaches an adapter and posts region_id to /api.php/get_skill. The success
 * callback replaces actServeSkillBeanList, logs the first entry and refreshes the adapter, which
 * reads that field on every call. A row tap puts the skill name and id into the result intent
 * under code 2 and closes the screen.
 */
package com.bratato.hengyang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.bratato.bean.ActServeSkillBean;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class CreateActServeSkillActivity extends BaseDetailActivity{

    LayoutInflater inflater;
    BaseAdapter adapter;
    ListView lv_server_skill;

    /**
     * Starts empty, so the list shows no rows until the response arrives and stays empty if the
     * request fails.
     */
    ArrayList<ActServeSkillBean> actServeSkillBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DisplayUtil.initSystemBar(this);
        setContentView(R.layout.create_act_serve_skill_layout);
        // initView uses tv_title from the base class, so it runs only after super.onCreate has
        // returned.
        super.onCreate(savedInstanceState);

        inflater = LayoutInflater.from(this);
        initView();
        initListener();
    }

    private void initView() {
        adapter = new MyAdapter();
        tv_title.setText("服务技能");
        lv_server_skill = (ListView) findViewById(R.id.lv_server_skill);
        lv_server_skill.setAdapter(adapter);
        // The request starts after setAdapter, so the refresh in the callback always has a list to
        // redraw.
        initNetData();
    }

    private void initListener() {
        lv_server_skill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list whose size the adapter reports, so a visible row
                // always maps to an entry.
                String serve_skill = actServeSkillBeanList.get(position).getSkill_name();
                String serve_skill_id = actServeSkillBeanList.get(position).getId();
                Intent intent = new Intent();
                intent.putExtra("ServeSkill",serve_skill);
                intent.putExtra("skill_id",serve_skill_id);
                // The caller must read the extras "ServeSkill" (name) and "skill_id" under result
                // code 2.
                setResult(2, intent);
                finish();
            }
        });
    }

    private void initNetData() {
        RequestParams requestParams = new RequestParams();
        // Concatenating with "" turns a null cache value into the text "null", so the request
        // always carries a region_id.
        requestParams.add("region_id",CacheHelper.getFromCacheAsString("region_id")+"");
        application.sendPost("/api.php/get_skill", requestParams, new MyAsyncHttpResponseHandler() {
            @Override
            public void callSuccess(byte[] bytes) {
                // The list is replaced rather than appended to, so a repeated request never
                // duplicates rows.
                actServeSkillBeanList = GsonParser.parseRows2ObjList(bytes,new ActServeSkillBean());
                // The guard keeps get(0) from throwing when the server returns no skills.
                if (!actServeSkillBeanList.isEmpty()) {
                    StaLog.i(actServeSkillBeanList.get(0).toString());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void callFailure() {
                // Failure is only logged; the user sees an empty list with no message.
                StaLog.i("连接失败败败");
            }
        });
    }



    /**
     * getItem and getItemId return placeholders, so the click handler reads actServeSkillBeanList
     * directly by position.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return actServeSkillBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tvItem;
            // The row's TextView is stored in the view tag, so a recycled row skips findViewById.
            // The row layout is the same one used for the category list.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.create_act_category_layout_item, null);
                tvItem = (TextView) convertView.findViewById(R.id.tv_category_item);
                convertView.setTag(tvItem);
            } else {
                tvItem = (TextView) convertView.getTag();
            }
            // If setting the text throws, the trace is printed and a recycled row keeps the text
            // of its previous position.
            try {
                tvItem.setText(actServeSkillBeanList.get(position).getSkill_name());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
