/*
 * Shows a grid of ShopperGoods. The list arrives through the constructor and is copied into the
 * arguments as a parcelable ArrayList; onCreateView reads it back from there and hands it to a
 * GoodsDetailsAdapter set on the GridView.
 */
package com.ellaza.makoarea.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ellaza.makoarea.R;
import com.ellaza.makoarea.adapter.GoodsDetailsAdapter;
import com.ellaza.makoarea.bean.ShopperGoods;

import java.util.ArrayList;
import java.util.List;

public class ShopListItemFragment extends Fragment {
	private GridView grdView;
	private List<ShopperGoods> listShopperGoods;

	public ShopListItemFragment() {
	}

	@SuppressLint("ValidFragment")
	public ShopListItemFragment(List<ShopperGoods> listShopperGoods) {
		this.listShopperGoods = listShopperGoods;
		Bundle args = new Bundle();
		// Copied into a new ArrayList because putParcelableArrayList takes an ArrayList; a null
		// list throws at this copy.
		args.putParcelableArrayList("listShopperGoods", new ArrayList<ShopperGoods>(listShopperGoods));
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.maco_shop_list, container, false);
		grdView = (GridView) view.findViewById(R.id.grdView_goods_details);
		// Arguments take priority over the field, so a fragment recreated through the no-arg
		// constructor still gets its goods; with no arguments at all the adapter receives null.
		if (getArguments() != null) {
			listShopperGoods = getArguments().getParcelableArrayList("listShopperGoods");
		}
		GoodsDetailsAdapter mAdapter = new GoodsDetailsAdapter (getActivity(), listShopperGoods);
		grdView.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
     
}
