/*
 * Grid adapter that shows each SingleGoods by its getGuige text and highlights the one position
 * chosen through setSeclection. That method stores the position both in clickTemp, which getView
 * reads to pick the background, and in sparseBooleanArray, which getSelectedItem reads to return
 * the chosen item. setSeclection does not redraw the grid itself, so the highlight changes only
 * the next time getView runs.
 */
package com.ellaza.makoarea.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.makoarea.R;
import com.ellaza.makoarea.bean.SingleGoods;

import java.util.ArrayList;
import java.util.List;

public class GoodsSortAdapter extends BaseAdapter {

	private static final int REFRESHVIEW = 1;
    /**
     * -1 means nothing is selected, so no cell is highlighted until setSeclection is called.
     */
    private int clickTemp = -1;
    final SparseBooleanArray selected = new SparseBooleanArray(1);
	private Context context;
	private ArrayList<SingleGoods> listSingleGoods;
	
	ViewHolder viewHolder;
	final SparseBooleanArray sparseBooleanArray;
	
	public GoodsSortAdapter(Context context, ArrayList<SingleGoods> listSingleGoods) {
		super();
		this.context = context;
		this.listSingleGoods = listSingleGoods;
		// The list must not be null here, because size() is called on it even though getCount
		// allows null.
		this.sparseBooleanArray = new SparseBooleanArray(listSingleGoods.size());
	}

	public void setSeclection(int position) {  
        clickTemp = position;  
        // Clearing first keeps at most one selected entry, so getSelectedItem returns no more than
        // one item.
        sparseBooleanArray.clear();
        sparseBooleanArray.put(position, true);
    }
	
	@Override
	public int getCount() {
		return listSingleGoods == null ? 0 : listSingleGoods.size();
	}

	@Override
	public Object getItem(int position) {
		return listSingleGoods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		viewHolder = new ViewHolder();
		SingleGoods singleGoods = listSingleGoods.get(position);
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.maco_goods_sort_gridview_item, null);
			
			viewHolder.tvGoodsSortName = (TextView) convertView.findViewById(R.id.tv_goods_sort_name);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.tvGoodsSortName.setText(singleGoods.getGuige());
		
		// Both branches set the background, so a recycled cell loses its old highlight.
		if (clickTemp == position) {
			viewHolder.tvGoodsSortName.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_goods_sort_gridview_item_select_style));
		} else {
			viewHolder.tvGoodsSortName.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_goods_sort_gridview_item_noselect_style));
		}
		
		return convertView;
	}

	private class ViewHolder{
		private TextView tvGoodsSortName;		//商品分类
	}
	
	public List<SingleGoods> getSelectedItem(){

        List<SingleGoods> temps = new ArrayList<SingleGoods>();

        // Before any selection the array is empty and this returns an empty list.
        for(int i = 0; i<sparseBooleanArray.size(); i++){

            if(sparseBooleanArray.valueAt(i)){

                temps.add(listSingleGoods.get(sparseBooleanArray.keyAt(i)));
            }
        }

        return temps;
     }
}
