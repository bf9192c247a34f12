/*
 * Shows pending new members of an organisation as swipeable rows, each with a name, an avatar and
 * a row of five score stars. getView wraps the inflated row in a DragDelItem together with a swipe
 * menu and keeps a ViewHolder in its tag, so recycled rows skip the lookups. Tapping a row opens
 * PersonInfoActivity for that user's id. The delete button removes the row's user from the backing
 * list and refreshes the list. The agree button only shows a toast.
 */
package com.bratato.hengyang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.ImageHelper;
import com.bratato.bean.User;
import com.bratato.draglistview.DragDelItem;
import com.bratato.hengyang.activity.PersonInfoActivity;
import com.bratato.hengyang.activity.R;
import com.android.volley.RequestQueue;

import java.util.List;

public class OrgNewMembersListAdapter extends BaseAdapter{
	private Context context;
	private List<User> list;
	private LayoutInflater inflater;
	private RequestQueue mQueue;
	
	/**
	 * Star image ids in display order; a score above five fills all five.
	 */
	private int [] iv_score_ids= new int[]{
			R.id.iv_score_0,R.id.iv_score_1,R.id.iv_score_2,R.id.iv_score_3,R.id.iv_score_4
	}; 
	
	
	public OrgNewMembersListAdapter(Context context,List<User> list){
		this.context=context;
		this.list=list;
		inflater=LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		try {
			// A null list throws here and is caught, so the list view shows zero rows instead of
			// crashing.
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
		return position;
	}

	/**
	 * Shared by every getView call: it holds the holder of the row currently being bound, not one
	 * per row.
	 */
	ViewHolder holder = null;
	@Override
    public View getView(final int position, View convertView, ViewGroup parent){
		if(convertView!=null){
			// Every view this adapter returns is a DragDelItem with its holder as tag, so both
			// casts hold for recycled views.
			holder=(ViewHolder)convertView.getTag();
			((DragDelItem)convertView).recycle();
		}else{
		    View mContent = View.inflate(context,
		            R.layout.my_org_newmembers_item, null);
		    View mMenu = View.inflate(context, R.layout.swipemenu, null);
    		holder = new ViewHolder(mContent);
			View v = inflater.inflate(R.layout.my_org_newmembers_item, null);
			// The holder fields are looked up again through dragItem so that the listeners and
			// texts belong to the views actually placed in the row.
			DragDelItem dragItem=new DragDelItem(v, mMenu);
			holder.iv_thumb=(ImageView)dragItem.findViewById(R.id.iv_thumb);
			holder.tv_name=(TextView)dragItem.findViewById(R.id.tv_name);
			holder.tv_argee=(TextView)dragItem.findViewById(R.id.tv_agree);
			holder.tv_del=(TextView)dragItem.findViewById(R.id.tv_del);
			holder.tv_argee.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "同意", Toast.LENGTH_SHORT).show();
				}
			});
			holder.tv_del.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The row's current position is kept in the button's tag on every bind.
					list.remove((int) (Integer) v.getTag());
					notifyDataSetChanged();
				}
			});
			// Stored on the wrapper, which is the view handed back, so the convertView branch
			// above can read it.
			dragItem.setTag(holder);
			convertView=dragItem;
		}
			User itemUser=list.get(position);
			// A new listener is attached on each bind, so a recycled row opens the user now shown
			// in it.
			convertView.setOnClickListener(new ItemListener(itemUser.getId()));
			// Set on every bind, not only at creation, because a recycled row keeps the delete
			// listener it was first given.
			holder.tv_del.setTag(position);
			// Stars up to the score are filled, the others empty, whatever the recycled row had.
			for(int i=0;i<iv_score_ids.length;i++){
				ImageView iv_score=((ImageView)convertView.findViewById(iv_score_ids[i]));
				// With a score of 3, stars 0 to 2 get score_0 and stars 3 and 4 get score_1.
				iv_score.setImageResource(i<itemUser.getScore() ? R.drawable.score_0 : R.drawable.score_1);
			}
			holder.tv_name.setText(itemUser.getUserName());
			ImageHelper.loadImg(itemUser.getThumbPath(), holder.iv_thumb,com.king.photo.R.drawable.loading_img);

		return convertView;
	}

	public List<User> getUserList() {
		return list;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller has to refresh the
	 * view.
	 */
	public void setUserList(List<User> list) {
		this.list = list;
	}
	
	class ViewHolder{
		ImageView iv_thumb;
		TextView tv_name;
		TextView tv_del;
		TextView tv_argee;
		
		/**
		 * Tags rootView with this holder; the adapter then overwrites the fields with views from
		 * the DragDelItem.
		 */
		public ViewHolder(View rootView){
			iv_thumb=(ImageView)rootView.findViewById(R.id.iv_thumb);
			tv_name=(TextView)rootView.findViewById(R.id.tv_name);
			tv_del=(TextView)rootView.findViewById(R.id.tv_del);
			tv_argee=(TextView)rootView.findViewById(R.id.tv_agree);
			rootView.setTag(this);
		}
	}

	/**
	 * Holds one user id and starts PersonInfoActivity with it under the extra "id".
	 */
	private class ItemListener implements OnClickListener {
		private int id;
		public ItemListener(int id) {
			this.id=id;
		}
		@Override
		public void onClick(View v) {
			Intent intentToPersonInfo=new Intent(context,PersonInfoActivity.class);
			intentToPersonInfo.putExtra("id", id);
			context.startActivity(intentToPersonInfo);
		}
	}

}
