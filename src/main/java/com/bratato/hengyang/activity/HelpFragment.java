package com.bratato.hengyang.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.GsonParser;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.bratato.bean.HelpGroupBean;
import com.bratato.hengyang.adapter.HelpPartAdapter;
import com.bratato.hengyang.adapter.HelpPartMainAdapter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * Description: 互助（社区）：前4个分类带图片和描述显示在上方列表，其余分类以标签显示在下方；点击进入该分类的帖子列表
 */
public class HelpFragment extends BaseFragment {

    private ListView lv_help_main;
    private GridView gv_help_part;
    private TextView tv_nodata;
    private ProgressBar pb_load_help;

    private ArrayList<HelpGroupBean> helpGroupList = new ArrayList<HelpGroupBean>();
    private HelpPartMainAdapter helpPartMainAdapter;
    private HelpPartAdapter helpPartAdapter;

    public HelpFragment() {
        layout_id = R.layout.community_help_fragment;
    }

    public HelpFragment(MainActivity mainActivity) {
        this();
        this.mainActivity = mainActivity;
    }

    @Override
    public void initView() {
        lv_help_main = (ListView) rooView.findViewById(R.id.lv_help_main);
        gv_help_part = (GridView) rooView.findViewById(R.id.gv_help_part);
        tv_nodata = (TextView) rooView.findViewById(R.id.tv_nodata);
        pb_load_help = (ProgressBar) rooView.findViewById(R.id.pb_load_help);

        helpPartMainAdapter = new HelpPartMainAdapter(_this, helpGroupList, application);
        lv_help_main.setAdapter(helpPartMainAdapter);
        helpPartAdapter = new HelpPartAdapter(_this, helpGroupList);
        gv_help_part.setAdapter(helpPartAdapter);
    }

    @Override
    public void initListener() {
        // 前4个分类：点击进入帖子列表（其余分类的点击在HelpPartAdapter里）
        lv_help_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(_this, BbsListActivity.class);
                intent.putExtra("helpClassId", helpGroupList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        RequestParams params = new RequestParams();
        params.add("region_id", GlobalApplication.region_id);
        GlobalApplication.sendPost("/api.php/get_thread_class", params, new MyAsyncHttpResponseHandler() {
            @Override
            public void callSuccess(byte[] response) {
                ArrayList<HelpGroupBean> list = GsonParser.parseRows2ObjList(response, new HelpGroupBean());
                helpGroupList.clear();
                if (list != null) {
                    helpGroupList.addAll(list);
                }
                pb_load_help.setVisibility(View.GONE);
                tv_nodata.setVisibility(helpGroupList.isEmpty() ? View.VISIBLE : View.GONE);
                helpPartMainAdapter.notifyDataSetChanged();
                helpPartAdapter.notifyDataSetChanged();
            }

            @Override
            public void callFailure() {
                pb_load_help.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
                Toast.makeText(_this, "互助分类获取失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 服务器无数据
    @Override
    public void dealNoData() {
        helpGroupList.clear();
        helpPartMainAdapter.notifyDataSetChanged();
        helpPartAdapter.notifyDataSetChanged();
        pb_load_help.setVisibility(View.GONE);
        tv_nodata.setVisibility(View.VISIBLE);
    }
}
