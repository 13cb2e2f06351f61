/*
 * Adapter that shows only one picture for each OrderGoodsBean, with no text. Each bind loads the
 * image from a fixed base address followed by getPicname through a new BitmapUtils. Inflated views
 * are reused through a holder stored as the view's tag.
 */
package com.ellaza.makoarea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ellaza.makoarea.R;
import com.ellaza.makoarea.bean.OrderGoodsBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 图片名称
 */
public class HLVAdapter extends BaseAdapter {

	private Context context;
	private List<OrderGoodsBean> myOrderGoodses;
	private List<String> picNameList;
	
	public HLVAdapter(Context context, List<OrderGoodsBean> myOrderGoodses) {
		this.context = context;
		this.myOrderGoodses = myOrderGoodses;
	}
	
	@Override
	public int getCount() {
		return myOrderGoodses == null ? 0 : myOrderGoodses.size();
	}

	@Override
	public Object getItem(int position) {
		return myOrderGoodses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// This fresh holder is replaced by the tagged one whenever a recycled view is passed in.
		ViewHolder mHolder = new ViewHolder();
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.maco_picname, null);
			mHolder.imgViewPic = (ImageView) convertView.findViewById(R.id.imgView_pic);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		BitmapUtils mUtils = new BitmapUtils(context);
		// The image is loaded again on every bind, so a recycled view shows the picture for its
		// current position.
		mUtils.display(mHolder.imgViewPic, "http://cdn.example/" + myOrderGoodses.get(position).getPicname());
		
		return convertView;
	}
	
	private class ViewHolder{
		ImageView imgViewPic;
	}
}
