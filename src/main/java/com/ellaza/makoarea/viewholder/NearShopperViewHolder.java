/*
 * Binds a Shopper to one row of a nearby-shopper list. The base constructor inflates the row
 * layout and calls loadBaseData, which looks up the avatar and three text views once. loadData
 * then fills those views for each item and loads the avatar from an address built from the
 * shopper's head image path.
 */
package com.ellaza.makoarea.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.makoarea.R;
import com.ellaza.makoarea.bean.Shopper;
import com.ellaza.makoarea.utils.AbstractViewHolder;
import com.ellaza.makoarea.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class NearShopperViewHolder extends AbstractViewHolder<Shopper> {

	private BaseAdapter mAdapter;
	private List<Shopper> listShoppers;
	private Shopper shopper;
	private Context context;
	private RoundImageView roundImgViewHead;
	private TextView tvMacoName;
	private TextView tvMacoAddress;
	private TextView tvShopperDistance;

	public NearShopperViewHolder(Context context, BaseAdapter mAdapter,
			List<Shopper> listShoppers) {
		// super must run first and already calls loadBaseData, so the view fields are set before
		// the fields below are assigned, and context is still null during loadBaseData.
		super(context);
		this.context = context;
		this.mAdapter = mAdapter;
		this.listShoppers = listShoppers;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.maco_near_maco_item;
	}

	@Override
	protected void loadBaseData(View rootView) {
		roundImgViewHead = (RoundImageView) finViewById(R.id.roundImgView_headImg);
		tvMacoName = (TextView) finViewById(R.id.tv_shopper_name);
		tvMacoAddress = (TextView) finViewById(R.id.tv_shopper_address);
		tvShopperDistance = (TextView) finViewById(R.id.tv_shopper_distance);
	}

	@Override
	public void loadData(Shopper vo, int position) {
		// Keeps the last bound item; the text views show name, address and distance exactly as the
		// bean returns them.
		shopper = vo;
		tvMacoName.setText(vo.getShopperName());
		tvMacoAddress.setText(vo.getAddress());
		tvShopperDistance.setText(vo.getDistance());
		// A new BitmapUtils is created on every bind, using the context stored after super
		// returned.
		BitmapUtils mUtils = new BitmapUtils(context);
		// The head image path is appended directly to a fixed base address with no separator
		// added.
		mUtils.display(roundImgViewHead, "http://images.example/"+vo.getHead_img());		
	}

}
