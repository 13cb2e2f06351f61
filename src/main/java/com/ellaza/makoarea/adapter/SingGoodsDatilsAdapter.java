/*
 * Fills a flat list with one row per ordered goods item from orderGoodsBeanList, showing its name,
 * spec, price, count and picture. getView inflates the row layout only when no recycled view is
 * given and caches the looked-up views in a ViewHolder stored as the row's tag. It rebinds every
 * field on each call. The picture is loaded by BitmapUtils from the fixed host prefix plus the
 * item's picname.
 */
package com.ellaza.makoarea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.makoarea.R;
import com.ellaza.makoarea.bean.MyOrderEnterpress;
import com.ellaza.makoarea.bean.OrderGoodsBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class SingGoodsDatilsAdapter extends BaseAdapter{

    private Context context; // 上下文

    private List<OrderGoodsBean> orderGoodsBeanList; // 订单集合数据

    private List<MyOrderEnterpress> myOrderEnterpressList;

    public SingGoodsDatilsAdapter(Context context, List<OrderGoodsBean> orderGoodsBeanList) {
        this.context = context;
        this.orderGoodsBeanList = orderGoodsBeanList;
    }

    @Override
    public int getCount() {
        // A null list yields an empty adapter; getItem and getView still index the list, so they
        // are only called with positions below this count.
        return orderGoodsBeanList == null ? 0 : orderGoodsBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderGoodsBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The fresh holder is dropped for a recycled row in favour of the one stored in its tag.
        ViewHolder mHolder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.maco_my_order_details_item, null);

            mHolder.imgViewShopPic = (ImageView) convertView
                    .findViewById(R.id.imgView_singleshop_item_pic);
            mHolder.tvShopName = (TextView) convertView
                    .findViewById(R.id.tv_singleshop_item_name);
            mHolder.tvShopGuige = (TextView) convertView
                    .findViewById(R.id.tv_singleshop_item_guige);
            mHolder.tvShopPrice = (TextView) convertView
                    .findViewById(R.id.tv_singleshop_item_price);
            mHolder.tvShopCount = (TextView) convertView
                    .findViewById(R.id.tv_singleshop_item_count);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Every field is set on each call, so a recycled row never keeps the previous item's text.
        mHolder.tvShopName.setText(orderGoodsBeanList.get(position).getShop_name());
        mHolder.tvShopGuige.setText(orderGoodsBeanList.get(position).getGuige());
        mHolder.tvShopPrice.setText(orderGoodsBeanList.get(position).getPrice());
        mHolder.tvShopCount.setText(orderGoodsBeanList.get(position).getNum());
        BitmapUtils uitls = new BitmapUtils(context);
        uitls.display(mHolder.imgViewShopPic, "http://img.cart.example/" + orderGoodsBeanList.get(position).getPicname());

        return convertView;
    }

    private class ViewHolder {
        ImageView imgViewShopPic; //  图片
        TextView tvShopName; // 名称
        TextView tvShopGuige; // 规格
        TextView tvShopPrice; // 价格
        TextView tvShopCount; // 数量
    }
}
