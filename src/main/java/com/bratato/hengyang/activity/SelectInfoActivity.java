/*
 * A picker fetches a list of options from the server and returns the chosen one to the caller
 * through setResult. The InfoType extra selects the bean type used to parse the reply and is also
 * used as the result code. Types 6 and 7 show checkboxes and return every ticked id and label when
 * the save button is pressed. Types 4 and 9 walk down a province, then city, then lower-level
 * region list, posting a new request on each tap. The other types return the tapped row at once.
 * Every request goes through initBaseInfos, whose callback replaces regsBeanList and the adapter,
 * so row positions refer to the latest non-empty reply.
 */
package com.bratato.hengyang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.LogUtil;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.bratato.bean.RegsBaseBean;
import com.bratato.bean.RegsCertificateBean;
import com.bratato.bean.RegsCountryBean;
import com.bratato.bean.RegsEduBean;
import com.bratato.bean.RegsJobBean;
import com.bratato.bean.RegsPolityFaceBean;
import com.bratato.bean.RegsRegionBean;
import com.bratato.bean.RegsServiceCateBean;
import com.bratato.bean.RegsVolkBean;
import com.bratato.bean.RegsVolunteerCateBean;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectInfoActivity extends BaseDetailActivity {

	LayoutInflater inflater;

	ListView lv_info;

	ArrayList<String> infoList;

	/**
	 * This holds the last tapped region row. The response callback reuses it when a level comes
	 * back empty, so the row tapped at the previous level is returned.
	 */
	private int position;

	/**
	 * This is the level of the region list now shown: null before any region reply, then
	 * "province", "city" and "" as replies arrive.
	 */
	private String regionType;

	private ArrayList<RegsBaseBean> regsBeanList;
	private MyAdapter myAdapter;

	private String result_txt;

	/**
	 * Each checkbox row view made by the adapter maps to "id/label"; the save button reads these
	 * entries to collect ticked rows.
	 */
	private HashMap<View, String> resultMap = new HashMap<View, String>();
	private String url;

	/**
	 * These are filled only on save for types 6 and 7, with labels and ids at matching indexes.
	 */
	private ArrayList<String> strResultList, idResultList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DisplayUtil.initSystemBar(this);
		setContentView(R.layout.select_rgs_info);
		super.onCreate(savedInstanceState);

		initData();
		initView();
		initListener();

	}

	private int infoType;

	private void initData() {
		// A missing extra gives -1, which matches no branch, so no request is sent and the list
		// stays empty.
		infoType = getIntent().getIntExtra("InfoType", -1);
		infoList = getIntent().getStringArrayListExtra("StringList");
		url = getIntent().getStringExtra("url");
		strResultList = new ArrayList<String>();
		idResultList = new ArrayList<String>();
	}

	private void initView() {
		inflater = LayoutInflater.from(this);
		lv_info = (ListView) findViewById(R.id.lv_regs_info);
		if (infoType == 4
				|| infoType == 7
				|| infoType == 6
				|| infoType == 9) {

			if (infoType == 6) {
				initBaseInfos(url, null, new RegsServiceCateBean());
				tv_add.setText("\u4fdd\u5b58");
			} else if (infoType == 7) {
				initBaseInfos(url, null, new RegsVolunteerCateBean());
				tv_add.setText("\u4fdd\u5b58");
			} else if (infoType == 4 || infoType == 9) {

				RequestParams params = new RequestParams();
				params.add("type", "province");
				// The first region request asks for provinces with no region_id. Because params is
				// non-null, the reply sets regionType to "province".
				initBaseInfos("/api.php/get_order_region", params,
						new RegsRegionBean());

				lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position1, long id) {
						SelectInfoActivity.this.position = position1;
						// Trace: a tap in the province list posts "city" with that row's id, and
						// the reply moves regionType to "city". A tap there posts type "" with the
						// city id, moving regionType to "". A tap at that level falls through to
						// ReturnResult.
						if ("province".equals(regionType)) {
							String region_id = regsBeanList.get(position1)
									.getId();
							post4Regions("city", region_id);
						} else if ("city".equals(regionType)) {
							String region_id = regsBeanList.get(position1)
									.getId();
							post4Regions("", region_id);
						} else {
							ReturnResult(position1);
						}
					}
				});
			}

		} else {
			lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position1, long id) {
					ReturnResult(position1);
				}
			});

			switch (infoType) {
			case 2:
				initBaseInfos(url, null, new RegsPolityFaceBean());
				break;
			case 5:
				initBaseInfos(url, null, new RegsEduBean());
				break;
			case 3:
				initBaseInfos(url, null, new RegsVolkBean());
				break;
			case 10:
				initBaseInfos(url, null, new RegsCountryBean());
				break;
			case 1:
				initBaseInfos(url, null, new RegsCertificateBean());
				break;
			case 8:
				initBaseInfos(url, null, new RegsJobBean());
				break;
			default:
				break;
			}
		}
	}

	private void initListener() {
		if (infoType == 6
				|| infoType == 7) {
			tv_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					if (infoType == 7
							|| infoType == 6) {
						for (View view : resultMap.keySet()) {
							CheckBox cb_info = (CheckBox) view
									.findViewById(R.id.cb_info);
							if (cb_info.isChecked()) {
								String infoId = resultMap.get(view);
								// getView builds infoId as id + "/" + label, so split2[0] is the
								// id and split2[1] the label. A label containing "/" is cut at the
								// first slash.
								String[] split2 = infoId.split("/");
								strResultList.add(split2[1]);
								idResultList.add(split2[0]);

							}
						}
					}
					// The key is spelled "idResulList"; callers must read that exact key.
					intent.putStringArrayListExtra("idResulList", idResultList);
					intent.putStringArrayListExtra("strResultList",
							strResultList);
					// The result code is infoType, not RESULT_OK, so the caller can tell which
					// picker answered.
					setResult(infoType, intent);
					finish();
				}
			});
		}
	}

	/**
	 * 返回选中项并关闭界面
	 * @param position
	 */
	private void ReturnResult(int position) {
		// Any exception here, such as regsBeanList still being null or an index out of range, just
		// closes the screen; the caller then gets no result from this call.
		try {
			result_txt = regsBeanList.get(position).getBeanString();
			LogUtil.i("SelectInfoActivity", "SelectInfoActivity---result---"
					+ result_txt);
			String id = regsBeanList.get(position).getId();
			LogUtil.i("SelectInfoActivity", "SelectInfoActivity---id---" + id);
			Intent intent = new Intent();
			intent.putExtra("id", id);
			intent.putExtra("SelectInfo", result_txt);

			setResult(infoType, intent);
			finish();
			Toast.makeText(application, result_txt, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			finish();
			e.printStackTrace();
		}
	}

	/**
	 * 发送省市区请求
	 */
	private void post4Regions(String type, String region_id) {
		// Drill-down requests use the same endpoint as the province list, adding the parent
		// region_id.
		RequestParams params = new RequestParams();
		params.add("region_id", region_id);
		params.add("type", type);
		initBaseInfos("/api.php/get_order_region", params, new RegsRegionBean());

	}

	private void initBaseInfos(String url, final RequestParams params,
			final RegsBaseBean regsBeanObj) {
		GlobalApplication.sendPost(url, params, new MyAsyncHttpResponseHandler() {

			@Override
			public void callSuccess(byte[] responseBody) {
				String rst = GsonParser.getJsonValue(new String(responseBody),
						"result");
				LogUtil.i("SelectInfoActivity", "region---" + new String(responseBody));
				// Replies whose result is not "1" are ignored, and the current list stays as it
				// is.
				if ("1".equals(rst)) {
					// Only region requests carry params, so only they advance regionType.
					if (params != null) {
						if (regionType == null) {
							regionType = "province";

						} else if (regionType == "province") {
							regionType = "city";
						} else if (regionType == "city") {
							regionType = "";
						}
					}

					try {
						ArrayList<RegsBaseBean> listData = GsonParser
								.parseRows2ObjList(responseBody, regsBeanObj);
						// An empty reply means the deepest level was reached. regsBeanList still
						// holds the previous level, so the row tapped there is returned; for
						// example, a city with no sub-regions returns that city.
						if (listData != null && listData.size() > 0) {
							regsBeanList = listData;
							myAdapter = new MyAdapter(listData);
							lv_info.setAdapter(myAdapter);
							myAdapter.updateListView(listData);
						} else {
							ReturnResult(position);
						}

					} catch (Exception e) {
						// On a parse failure regionType resets to null, so the next region reply
						// is treated as the province level again.
						regionType = null;
						e.printStackTrace();
					}
				}
			}

			@Override
			public void callFailure() {
				Toast.makeText(application, "\u8fde\u63a5\u7f51\u7edc\u5931\u8d25", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public class MyAdapter extends BaseAdapter {
		public ArrayList<RegsBaseBean> list;

		public MyAdapter(ArrayList<RegsBaseBean> list) {
			this.list = list;
		}

		public void updateListView(ArrayList<RegsBaseBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Nothing in this class calls getItem or getItemId; taps read regsBeanList directly by
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Checkbox rows are inflated fresh on every call and convertView is not reused, so
			// resultMap grows with each new row view.
			if (infoType == 6
					|| infoType == 7) {
				View view = inflater.inflate(R.layout.res_info_checkbox_item,
						null);
				TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
				tv_info.setText(list.get(position).getBeanString());
				String infoId = list.get(position).getId() + "/" + list.get(position).getBeanString();
				// This search is linear over all kept views. If two rows share the same id and
				// label, they share one entry.
				for (View old : resultMap.keySet()) {
					if (infoId.equals(resultMap.get(old))) { // 滚动回来的行：沿用旧行的勾选，去掉旧行
						((CheckBox) view.findViewById(R.id.cb_info)).setChecked(((CheckBox) old.findViewById(R.id.cb_info)).isChecked());
						resultMap.remove(old);
						break;
					}
				}
				resultMap.put(view, infoId);
				return view;
			} else {
				View view = inflater.inflate(R.layout.regs_info_item, null);
				TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
				tv_info.setText(list.get(position).getBeanString());
				return view;
			}

		}

	}

}
