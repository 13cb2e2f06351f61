/*
 * Feeds a home list with exactly two fixed rows: row 0 holds a grid of followed shoppers with a
 * more button, and row 1 holds a grid of nearby business events. A row is inflated only when the
 * list passes no recycled view; at that point its child grid gets its own adapter and item click
 * listener. A recycled view is handed back unchanged. The more button routes to onClick, which
 * picks the arrow icon by list size and rebuilds the shopper grid's adapter over the same
 * shopperList. getView and onClick therefore share the grid and button references stored in the
 * fields.
 */
package com.ellaza.makoarea.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;

import com.ellaza.makoarea.Listener.MyMacoItemListener;
import com.ellaza.makoarea.R;
import com.ellaza.makoarea.activity.ShopStroeActivity;
import com.ellaza.makoarea.bean.Business;
import com.ellaza.makoarea.bean.Shopper;
import com.ellaza.makoarea.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:首页适配器
 */
public class IndexContentAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private LayoutInflater mInflater;

	/**
	 * Set only when row 0 is built. onClick can rely on it because the button that triggers
	 * onClick is wired at the same moment.
	 */
	private GridView grdViewMyMaco;

	private ImageButton imgBtnMore;
	private GridView grdViewNearMacoEvents;// 附近活动

	private MyMacoAdapter mMacoAdapter;

	private List<Shopper> shopperList;
	private List<Business> businessList;

	User user = new User();

	List<String> lstMacos = new ArrayList<String>();

	/**
	 * Keeps the most recently built row 0 view.
	 */
	private View convertView;

	private static boolean imgBtnMoreFlag = true;

	public IndexContentAdapter(Context context, List<Shopper> shopperList,
			List<Business> businessList) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.shopperList = shopperList;
		this.businessList = businessList;
	}

	@Override
	public int getCount() {
		// Fixed at two, one row per section, whatever the sizes of the two lists.
		return 2;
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
		// Only a fresh view gets content. A recycled view keeps the grid, adapter and listeners it
		// was built with.
		if (convertView == null) {
			switch (position) {

			case 0:
				convertView = mInflater
						.inflate(R.layout.maco_my_maco_list, null);
				this.convertView = convertView;
				grdViewMyMaco = (GridView) convertView
						.findViewById(R.id.grdView_my_maco);
				imgBtnMore = (ImageButton) convertView
						.findViewById(R.id.imgBtn_more);
				mMacoAdapter = new MyMacoAdapter(context, shopperList);
				mInflater.inflate(R.layout.maco_add_maco, null);
				grdViewMyMaco.setAdapter(mMacoAdapter);
				grdViewMyMaco.setOnItemClickListener(new MyMacoItemListener(
						context, shopperList));
				imgBtnMore.setOnClickListener(this);
				mMacoAdapter.notifyDataSetChanged();
				break;

			case 1:
				convertView = mInflater.inflate(R.layout.maco_maco_events_list,
						null);
				grdViewNearMacoEvents = (GridView) convertView
						.findViewById(R.id.grdView_near_maco_events);
				MacoEventsAdapter mMacoEventsAdapter = new MacoEventsAdapter(
						context, businessList);
				grdViewNearMacoEvents.setAdapter(mMacoEventsAdapter);
				grdViewNearMacoEvents
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent();
								intent.setClass(
										context.getApplicationContext(),
										ShopStroeActivity.class);
								Shopper shopper = new Shopper();
								// The click position indexes businessList directly, which matches
								// the grid because its adapter was built over the same list. Only
								// the id is filled, taken from the business's uid. Passing a
								// Shopper to putExtra compiles only because Shopper is
								// Serializable or Parcelable.
								shopper.setId(businessList.get(position)
										.getUid());
								intent.putExtra("shopper", shopper);
								context.startActivity(intent);
							}
						});
				break;
			}
			initMyMaco();
		}
		return convertView;
	}

	private void initMyMaco() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_more:
			lstMacos.clear();
			// Fewer than 8 shoppers shows the down arrow and sets the flag true. For example, 5
			// shoppers give the down arrow, while 8 or more, such as 10, give the up arrow and
			// false.
			if (shopperList.size() < 8) {
				imgBtnMore.setImageDrawable(context.getResources().getDrawable(
						R.drawable.xiangxiajiantou));
				imgBtnMoreFlag = true;
			} else {
				imgBtnMore.setImageDrawable(context.getResources().getDrawable(
						R.drawable.shangjiantou));
				imgBtnMoreFlag = false;
			}

			// A new adapter over the same list is set so the grid redraws from the list's current
			// contents. The item listener is replaced in the same way.
			mMacoAdapter = new MyMacoAdapter(context, shopperList);
			grdViewMyMaco.setAdapter(mMacoAdapter);
			imgBtnMore.setOnClickListener(this);
			grdViewMyMaco.setOnItemClickListener(new MyMacoItemListener(
					context, shopperList));
			break;
		}
	}

}
