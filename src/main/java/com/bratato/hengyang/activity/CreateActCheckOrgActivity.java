/*
 * Shows a list of institutions fetched from the server and hands the tapped one back to the
 * calling screen. initView attaches an adapter to the list and starts the POST to
 * /api.php/get_institutions. The success callback replaces actCheckOrgBeanList and refreshes the
 * adapter, which reads that field on every call. A row tap puts the name and id into the result
 * intent under code 3 and closes the screen.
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

import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class CreateActCheckOrgActivity extends BaseDetailActivity{

    LayoutInflater inflater;
    BaseAdapter adapter;
    ListView lv_check_org;

    /**
     * Starts empty, so the adapter reports zero rows until the response arrives; a failed request
     * leaves it empty.
     */
    ArrayList<CheckOrg> actCheckOrgBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DisplayUtil.initSystemBar(this);
        setContentView(R.layout.create_act_check_org_layout);
        // initView uses tv_title from the base class, so it runs only after super.onCreate has
        // returned.
        super.onCreate(savedInstanceState);

        inflater = LayoutInflater.from(this);
        initView();
        initListener();
    }

    private void initView() {
        adapter = new MyAdapter();
        tv_title.setText("审核机构");
        lv_check_org = (ListView) findViewById(R.id.lv_check_org);
        lv_check_org.setAdapter(adapter);
        // The request starts after setAdapter, so the refresh in the callback always has a list to
        // redraw.
        initNetData();
    }

    private void initListener() {
        lv_check_org.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list whose size the adapter reports, so a visible row
                // always maps to an entry.
                String check_org = actCheckOrgBeanList.get(position).getInstitutionName();
                String check_org_id = actCheckOrgBeanList.get(position).getId();
                Intent intent = new Intent();
                intent.putExtra("CheckOrg",check_org);
                intent.putExtra("org_id",check_org_id);
                // The caller must read the extras "CheckOrg" (name) and "org_id" under result code
                // 3.
                setResult(3, intent);
                finish();
            }
        });
    }

    private void initNetData() {
        RequestParams requestParams = new RequestParams();
        application.sendPost("/api.php/get_institutions", requestParams, new MyAsyncHttpResponseHandler() {
            @Override
            public void callSuccess(byte[] bytes) {
                // The list is replaced rather than appended to, so a repeated request never
                // duplicates rows.
                actCheckOrgBeanList = GsonParser.parseRows2ObjList(bytes,new CheckOrg());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void callFailure() {
                // Failure is only logged; the user sees an empty list with no message.
                StaLog.i("连接失败");
            }
        });
    }


    /**
     * Row type for the institution list; instances are filled by GsonParser, and a fresh one is
     * passed in as the sample for each row.
     */
    class CheckOrg {
        String id;
        String institution_name;

        public String getId() {
            return id;
        }

        public String getInstitutionName() {
            return institution_name;
        }
    }

    /**
     * getItem and getItemId return placeholders, so the click handler reads actCheckOrgBeanList
     * directly by position.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return actCheckOrgBeanList.size();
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
                tvItem.setText(actCheckOrgBeanList.get(position).getInstitutionName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
