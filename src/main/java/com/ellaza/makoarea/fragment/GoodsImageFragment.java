/*
 * Shows one goods image. The image name reaches the fragment through its arguments, and
 * onCreateView loads it into an ImageView with xUtils BitmapUtils from a fixed address prefix.
 */
package com.ellaza.makoarea.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellaza.makoarea.R;
import com.lidroid.xutils.BitmapUtils;

public class GoodsImageFragment extends Fragment {

	private String strGoodsImage;
	private ImageView imgViewGoodsImage;
	
	public GoodsImageFragment() {
		
	}
	
	/**
	 * Stores the name in the arguments Bundle as well as the field, because the system recreates
	 * fragments through the no-arg constructor and only the arguments survive that.
	 */
	@SuppressLint("ValidFragment")
	public GoodsImageFragment(String strGoodsImage) {
		this.strGoodsImage = strGoodsImage;
		Bundle args = new Bundle();
		args.putString("strGoodsImage", strGoodsImage);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.maco_goods_image, container, false);
		imgViewGoodsImage = (ImageView) mView.findViewById(R.id.imgView_goods_image);
		// Reading the name back from arguments lets a recreated instance show the same image.
		if (getArguments() != null) {
			strGoodsImage = getArguments().getString("strGoodsImage");
		}
		BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
		// The address is the fixed prefix plus the name; a null name becomes the text "null".
		bitmapUtils.display(imgViewGoodsImage, "http://cdn.example/" + strGoodsImage);
		return mView;
	}

}
