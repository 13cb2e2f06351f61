/*
 * Pager adapter that makes one GoodsImageFragment for each string in the list it is given, passing
 * that string to the fragment's constructor. The page count equals the list size, and a null list
 * gives no pages.
 */
package com.ellaza.makoarea.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.ImageView;

import com.ellaza.makoarea.fragment.GoodsImageFragment;

import java.util.ArrayList;
import java.util.List;

public class GoodsListImgAdapter extends FragmentPagerAdapter{

	private Context context;
	private ImageView imgViewGoods;
	
	private List<String> listGoodsImage;
	
	public GoodsListImgAdapter(FragmentManager fm, List<String> listGoodsImage) {
		super(fm);
		this.listGoodsImage = listGoodsImage;
	}

	@Override
	public int getCount() {
		return listGoodsImage == null ? 0 : listGoodsImage.size();
	}

	private void initLstImgView() {
		listGoodsImage = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			listGoodsImage.add(String.valueOf(i));
		}
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it holds no fragment for the position, so each
		// call builds a new fragment.
		return new GoodsImageFragment(listGoodsImage.get(position));
	}

}
