/*
 * Shows nearby shoppers, delegating view creation and binding to a NearShopperViewHolder. getView
 * creates a holder for a fresh row or reads one back from a recycled view's tag. It then calls
 * loadData with the shopper and position and returns the holder's own view.
 */
package com.ellaza.makoarea.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.makoarea.bean.Shopper;
import com.ellaza.makoarea.utils.AbstractViewHolder;
import com.ellaza.makoarea.view.RoundImageView;
import com.ellaza.makoarea.viewholder.NearShopperViewHolder;

import java.util.List;

/**
 * 描述:附近的麦卡适配器
 */
public class NearMacoAdapter extends BaseAdapter {

	private List<Shopper> listShoppers;

	public NearMacoAdapter(List<Shopper> listShoppers) {
		this.listShoppers = listShoppers;
	}

	@Override
	public int getCount() {
		return listShoppers == null ? 0 : listShoppers.size();
	}

	@Override
	public Object getItem(int position) {
		return listShoppers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AbstractViewHolder<Shopper> holder;
		// A fresh holder is built from the parent's context, since this adapter keeps no context
		// of its own.
		if (convertView == null) {
			holder = creatViewHolder(parent.getContext());
		} else {
			// On reuse the holder must already be the recycled view's tag. The cast relies on
			// whatever created the holder having stored it there.
			holder = (AbstractViewHolder) convertView.getTag();
		}
		holder.loadData(listShoppers.get(position), position);
		return holder.getView();
	}

	private AbstractViewHolder creatViewHolder(Context context) {
		// The holder receives this adapter and the same list, so it works on the data this adapter
		// counts.
		return new NearShopperViewHolder(context, this, listShoppers);
	}

	private static class ViewHolder {
		TextView tvMacoName;
		TextView tvMacoAddress;
		RoundImageView roundImgViewHead;
	}

}
