/*
 * Shows a list of User objects as rows of the act_member_item layout, with a thumbnail, name,
 * phone number and five star images for each user. getView reuses a recycled row through the
 * HolderView kept in its tag, then sets every field from the user at that position. Tapping the
 * thumbnail opens PersonInfoActivity for that user's id, and tapping the phone number opens a
 * PhoneDialog with that number.
 */
package com.bratato.hengyang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevik.util.ImageHelper;
import com.valmevik.util.LogUtil;
import com.valmevik.util.StaLog;
import com.bratato.bean.User;
import com.bratato.dialog.PhoneDialog;
import com.bratato.hengyang.activity.PersonInfoActivity;
import com.bratato.hengyang.activity.R;

import java.util.List;

/*************
 * 新社区活动成员列表Adapter
 */
public class ActContactListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<User> list;
    /**
     * Ids of the five star images in the row layout, in display order; their count sets the most
     * stars a row can show.
     */
    private int[] iv_score_ids = new int[]{R.id.iv_score_0, R.id.iv_score_1, R.id.iv_score_2, R.id.iv_score_3, R.id.iv_score_4,};

    public ActContactListAdapter(Context context, List<User> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list throws here and is reported as zero rows, so the adapter can be attached
        // before any data arrives.
        try {
            return list.size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a user when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderview = null;
        // A non-null convertView was built by this method earlier, so its tag is a HolderView.
        if (convertView != null) {
            holderview = (HolderView) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.act_member_item, null);
            holderview = new HolderView();
            holderview.iv_thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
            holderview.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holderview.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holderview);
        }
        User user = list.get(position);
        //获取成员星级等级
        StaLog.i("有这么多星星---:" + user.getStars());
        // Every star is set, lit up to the member's count, so a recycled row keeps none of the last.
        for (int i = 0; i < iv_score_ids.length; i++) {
            ImageView iv_score = (ImageView) convertView.findViewById(iv_score_ids[i]);
            // With 3 stars, images 0 to 2 get score_0 and images 3 and 4 get score_1; a count
            // above five lights all five, and zero or less lights none.
            iv_score.setImageResource(i < user.getStars() ? R.drawable.score_0 : R.drawable.score_1);
        }
        holderview.tv_phone.setText(user.getPhone());
        //设置用户名
        holderview.tv_name.setText(user.getUserName());
        ImageHelper.loadImg(user.getThumbPath(), holderview.iv_thumb, com.king.photo.R.drawable.loading_img);
        // Each bind sets a new listener in place of the old one, so a recycled row opens the
        // profile of the user it now shows.
        holderview.iv_thumb.setOnClickListener(new ItemListener(user.getId()));
        //点击拨打电话
        final String phone_num = holderview.tv_phone.getText().toString();
        holderview.tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("ActContactListAdapter","ActContactListAdapter---"+phone_num);
                new PhoneDialog(context, phone_num).show();
            }
        });
        return convertView;
    }


    /**
     * Caches the child views found when the row is inflated; the star images are still looked up
     * on every bind.
     */
    class HolderView {
        ImageView iv_thumb;
        TextView tv_name;
        TextView tv_phone;
    }

    public List<User> getUserList() {
        return list;
    }

    /**
     * Only replaces the reference and does not call notifyDataSetChanged, so the caller must
     * refresh the list view.
     */
    public void setUserList(List<User> userList) {
        this.list = userList;
    }


    private class ItemListener implements View.OnClickListener {
        private int id;

        public ItemListener(int id) {
            this.id = id;
        }


        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(context, PersonInfoActivity.class);
            // The profile screen receives the user id under the extra key "id".
            intent.putExtra("id", id);
            context.startActivity(intent);
        }
    }

}
