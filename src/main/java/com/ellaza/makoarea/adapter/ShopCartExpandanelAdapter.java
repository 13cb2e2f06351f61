/*
 * Backs a two-level shopping cart list. Each group row shows a shopper from shopperList, and its
 * children are that shopper's goods at the same index of lists. Selection is kept outside the
 * views: selectGroup holds one flag per shopper, and selectChildList holds one flag array per
 * shopper, keyed by item index. All flags are set to true at construction. Checkbox listeners and
 * the selectAll family write these flags and call notifyDataSetChanged, and the bind methods read
 * them back into the boxes. The plus and minus buttons change the count stored in the goods item
 * itself and redraw through mHandler, while getShopper and getShopperCartGoods read the flags to
 * report what is chosen.
 */
package com.ellaza.makoarea.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.makoarea.R;
import com.ellaza.makoarea.activity.ShopCartActivity;
import com.ellaza.makoarea.bean.ShopCartGoods;
import com.ellaza.makoarea.bean.Shopper;
import com.ellaza.makoarea.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopCartExpandanelAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    /**
     * Holders of the most recently bound group and child rows; every bind overwrites them.
     */
    private ParentViewHolder parentViewHolder;
    private ChildViewHolder childViewHolder;

    private Context context;

    private LayoutInflater mInflater;

    private List<List<ShopCartGoods>> lists; // 商品列表集合数据
    private List<Shopper> shopperList; // 商家信息集合数据
    private List<ShopCartGoods> shopCartGoodsList;

    private SparseBooleanArray selectGroup; // 元素的选择状态
    /**
     * Scratch reference to one group's flag array, reassigned by whichever method runs next.
     */
    private SparseBooleanArray selectChild;

    /**
     * Indexed by group position in step with lists; each entry maps an item index to its checked
     * state.
     */
    private List<SparseBooleanArray> selectChildList;

    /**
     * Message codes for mHandler; they differ from UPDATAVIEW_CODE (2) so the switch can tell them
     * apart.
     */
    private static final int MINUS_NUM = 256;
    private static final int ADD_NUM = 257;

    /**
     * Static, so it is shared by every adapter instance. NumListener writes it into the tapped
     * item before posting MINUS_NUM or ADD_NUM, and the handler redraws the rows and the total.
     */
    private static int num;

    /**
     * Made with the no-argument constructor, so it runs on the looper of the thread that builds
     * the adapter; both count codes simply redraw all rows.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MINUS_NUM:
                    notifyDataSetChanged();
                    break;
                case ADD_NUM:
                    notifyDataSetChanged();
                    break;
                case UPDATAVIEW_CODE:
                    int amount = 0;
                    for (int i = 0; i < selectShop.size(); i++) {
                        if (selectShop.get(i)) {
                            amount++;
                        }
                    }

                    break;
            }
        }
    };
    private SparseBooleanArray selectShop;
    private static final int UPDATAVIEW_CODE = 2;

    public ShopCartExpandanelAdapter(Context context, List<List<ShopCartGoods>> lists, List<Shopper> shopperList) {
        this.context = context;
        this.lists = lists;
        this.mInflater = LayoutInflater.from(context);
        this.shopperList = shopperList;

        for (int i = 0; i < lists.size(); i++) {
            this.shopCartGoodsList = lists.get(i);
        }

        // 初始化元素的选择状态
        selectChildList = new ArrayList<SparseBooleanArray>(lists.size());
        // Every shopper and item starts checked: for groups of 2 and 3 items this gives
        // selectGroup {0:true, 1:true} and two arrays with keys 0..1 and 0..2 all true. A new
        // SparseBooleanArray is made per group so groups never share flags.
        selectGroup = new SparseBooleanArray(this.getGroupCount());
        for (int i = 0; i < this.getGroupCount(); i++) {
            selectGroup.put(i, true);
            selectChild = new SparseBooleanArray(this.getChildrenCount(i));
            for (int j = 0; j < this.getChildrenCount(i); j++) {
                selectChild.put(j, true);
            }
            selectChildList.add(selectChild);
        }
        Log.i("step", "ShopCartExpandanelAdapter");

    }

    @Override
    public int getGroupCount() {
        // A null lists gives zero groups, and getChildrenCount likewise treats a null inner list
        // as empty.
        return this.lists == null ? 0 : this.lists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.lists.get(groupPosition) == null ? 0 : this.lists.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.lists.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.lists.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are plain positions, so a child id is only unique within its group, matching
     * hasStableIds returning false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new holder is made on each call, but for a recycled row it is replaced by the one
        // stored in the view's tag.
        parentViewHolder = new ParentViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.maco_shop_cart_group_item, null);
            parentViewHolder.cekBoxShopper = (CheckBox) convertView.findViewById(R.id.cekBox_shopper);
            parentViewHolder.roundImageViewShopperHeaderImage = (RoundImageView) convertView
                    .findViewById(R.id.roundImgView_shopper_header);
            parentViewHolder.tvShopperName = (TextView) convertView.findViewById(R.id.tv_shopper_name);
            parentViewHolder.tvFee = (TextView) convertView.findViewById(R.id.tv_fee);
            convertView.setTag(parentViewHolder);
        } else {
            parentViewHolder = (ParentViewHolder) convertView.getTag();
        }
        // shopperList is read with the group index, so it must hold at least as many entries as
        // lists, aligned by index.
        parentViewHolder.tvShopperName.setText(shopperList.get(groupPosition).getShopperName());
        parentViewHolder.tvFee.setText("免送价:" + shopperList.get(groupPosition).getDelivery() + "元");
        // The image URL is the fixed host prefix plus the shopper's head_img value.
        BitmapUtils mUtils = new BitmapUtils(context);
        mUtils.display(parentViewHolder.roundImageViewShopperHeaderImage, "http://img.cart.example/"
                + shopperList.get(groupPosition).getHead_img());

        // The listener is attached after setChecked, so a recycled box that holds the other state
        // does not copy the group flag onto all its children.
        parentViewHolder.cekBoxShopper.setOnCheckedChangeListener(null);
        parentViewHolder.cekBoxShopper.setChecked(selectGroup.get(groupPosition));
        parentViewHolder.cekBoxShopper.setOnCheckedChangeListener(new GroupListener(groupPosition));
        // Posts UPDATAVIEW_CODE to the static handler on ShopCartActivity, so that handler gets
        // one message per group row drawn.
        ShopCartActivity.mHandler.sendEmptyMessage(UPDATAVIEW_CODE);
        Log.i("step", "getGroupView");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        childViewHolder = new ChildViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.maco_shop_cart_item, null);
            childViewHolder.imgViewShopImage = (ImageView) convertView.findViewById(R.id.imgView_shop_image);

            childViewHolder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            childViewHolder.tvShopGuige = (TextView) convertView.findViewById(R.id.tv_shop_type);
            childViewHolder.tvShopNum = (TextView) convertView.findViewById(R.id.tv_shop_num);
            childViewHolder.tvShopPrice = (TextView) convertView.findViewById(R.id.tv_shop_price);

            childViewHolder.cekBoxShop = (CheckBox) convertView.findViewById(R.id.cekBox_shop);

            childViewHolder.imgBtnMinusNum = (ImageButton) convertView.findViewById(R.id.imgBtn_mimus_num);
            childViewHolder.imgBtnAddNum = (ImageButton) convertView.findViewById(R.id.imgBtn_add_num);
            convertView.setTag(childViewHolder);

        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();

        }
        // Text comes straight from the goods item, so a count changed by NumListener shows here
        // after the redraw.
        ShopCartGoods shopCartGoods = lists.get(groupPosition).get(childPosition);
        childViewHolder.tvShopName.setText(shopCartGoods.getShopName());
        childViewHolder.tvShopGuige.setText(shopCartGoods.getGuige());
        childViewHolder.tvShopNum.setText(shopCartGoods.getNum());
        childViewHolder.tvShopPrice.setText(shopCartGoods.getPrice());

        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.display(childViewHolder.imgViewShopImage, "http://img.cart.example/"
                + shopCartGoods.getPicName());

        /**
         * 设置子选项组的参数
         */
        childViewHolder.cekBoxShop.setOnCheckedChangeListener(new ChildListener(groupPosition, childPosition));
        // Unlike the group row, the listener is already attached here. When a recycled box holds
        // the other state, setChecked fires ChildListener with the stored flag, which writes the
        // same value back and calls notifyDataSetChanged again.
        childViewHolder.cekBoxShop.setChecked(selectChildList.get(groupPosition).get(childPosition));
        // Each button gets a listener bound to this row's positions; one NumListener class serves
        // both and tells them apart by view id.
        childViewHolder.imgBtnMinusNum.setOnClickListener(new NumListener(groupPosition, childPosition));
        childViewHolder.imgBtnAddNum.setOnClickListener(new NumListener(groupPosition, childPosition));

        // Same per-row message as in getGroupView.
        ShopCartActivity.mHandler.sendEmptyMessage(UPDATAVIEW_CODE);
        Log.i("step", "getChildView");

        return convertView;
    }

    /**
     * Returning false keeps list clicks off item rows, so selection goes only through the
     * checkboxes and count buttons.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public void onClick(View v) {
        int num = Integer.valueOf(childViewHolder.tvShopNum.getText().toString());
        switch (v.getId()) {
            case R.id.imgBtn_mimus_num:
                if (num <= 1) {
                    num = 1;
                } else {
                    --num;
                }
                childViewHolder.tvShopNum.setText(String.valueOf(num));
                break;
            case R.id.imgBtn_add_num:
                ++num;
                childViewHolder.tvShopNum.setText(String.valueOf(num));
                break;
        }
    }

    /**
     * 选择全部
     *
     * @param groupPosition
     */
    public void selectGroupAll(int groupPosition) {
        // Sets the group flag and every item flag of that one group to true, then redraws; other
        // groups keep their flags.
        selectGroup.put(groupPosition, true);
        for (int i = 0; i < getGroupCount(); i++) {
            selectChild = selectChildList.get(groupPosition);
            for (int j = 0; j < getChildrenCount(groupPosition); j++) {
                selectChild.put(j, true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Mirror of selectGroupAll that clears the group and all of its items.
     */
    public void selectGroupNoAll(int groupPosition) {
        selectGroup.put(groupPosition, false);
        for (int i = 0; i < getGroupCount(); i++) {
            selectChild = selectChildList.get(groupPosition);
            for (int j = 0; j < getChildrenCount(groupPosition); j++) {
                selectChild.put(j, false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 全选的对外借口
     */
    public void selectAll() {
        // Loops over shopperList but indexes lists and selectChildList with the same i, so all
        // three must be the same length. getGroupId and getChildId return positions, so the keys
        // are plain indices.
        for (int i = 0; i < shopperList.size(); i++) {
            selectGroup.put((int) getGroupId(i), true);
            selectChild = selectChildList.get(i);
            for (int j = 0; j < lists.get(i).size(); j++) {
                selectChild.put((int) getChildId(i, j), true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 取消全选的操作
     */
    public void selectNoAll() {
        // Clears every flag in the same order selectAll sets them.
        for (int i = 0; i < shopperList.size(); i++) {
            selectGroup.put((int) getGroupId(i), false);
            selectChild = selectChildList.get(i);
            for (int j = 0; j < lists.get(i).size(); j++) {
                selectChild.put((int) getChildId(i, j), false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Bound to one group position when its row is drawn; checking or unchecking the shopper box
     * copies that state onto all its items.
     */
    private class GroupListener implements CompoundButton.OnCheckedChangeListener {

        private int groupPosition;

        public GroupListener(int groupPosition) {
            this.groupPosition = groupPosition;
            Log.i("step", "GroupListener");
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.cekBox_shopper:
                    selectGroup.put(groupPosition, isChecked);
                    selectChild = selectChildList.get(groupPosition);
                    // size() counts the keys stored for this group, which the constructor made
                    // equal to its item count; for 3 items, keys 0, 1 and 2 all get isChecked.
                    for (int j = 0; j < selectChildList.get(groupPosition).size(); j++) {
                        selectChild.put(j, isChecked);
                    }

                    Log.i("step", "GroupListener GroupListener");
                    notifyDataSetChanged();
                    break;

            }
        }
    }

    /**
     * Changes only the one item flag and leaves the group flag as is, so getShopper still counts a
     * shopper whose box is checked even when all its items are cleared.
     */
    private class ChildListener implements CompoundButton.OnCheckedChangeListener {
        private int groupPosition;
        private int childPosition;

        public ChildListener(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            Log.i("step", "ChildListener");
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            selectChild = selectChildList.get(groupPosition);
            selectChild.put(childPosition, isChecked);
            Log.i("step", "ChildListener onCheckedChanged");
            notifyDataSetChanged();
        }

    }

    /**
     * Views of one shopper row, kept in the row's tag so a recycled row skips findViewById.
     */
    public class ParentViewHolder {

        CheckBox cekBoxShopper;
        RoundImageView roundImageViewShopperHeaderImage;
        TextView tvShopperName;
        TextView tvFee;

    }

    /**
     * Views of one goods row, kept in the row's tag the same way.
     */
    public class ChildViewHolder {

        ImageView imgViewShopImage;
        CheckBox cekBoxShop;
        TextView tvShopName; // 商品名称
        TextView tvShopGuige; // 商品规格
        TextView tvShopNum; // 数量
        TextView tvShopPrice; // 商品价格
        ImageButton imgBtnMinusNum; // - 按钮
        ImageButton imgBtnAddNum; // + 按钮

    }

    /**
     * Reads the count from the goods item on each click and stores the new value back into it.
     */
    private class NumListener implements View.OnClickListener {

        private int groupPosition;
        private int childPosition;

        public NumListener(int groupPosition, int childPosition) {

            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
            // getNum must hold a decimal integer string, or Integer.valueOf throws
            // NumberFormatException. Minus stops at 1, so "3" becomes "2" and "1" stays "1"; plus
            // turns "1" into "2".
            num = Integer.valueOf(lists.get(groupPosition).get(childPosition).getNum());
            switch (v.getId()) {
                case R.id.imgBtn_mimus_num:
                    if (num <= 1) {
                        num = 1;
                    } else {
                        --num;
                    }
                    // Storing the count in the item rather than the TextView keeps it across row
                    // recycling; the posted message then redraws every row.
                    lists.get(groupPosition).get(childPosition).setNum(String.valueOf(num));
                    mHandler.sendEmptyMessage(MINUS_NUM);

                    break;
                case R.id.imgBtn_add_num:
                    ++num;
                    lists.get(groupPosition).get(childPosition).setNum(String.valueOf(num));
                    mHandler.sendEmptyMessage(ADD_NUM);

                    break;

            }
        }

    }

    /**
     * 返回的有选择了的商家
     *
     * @return
     */
    public ArrayList<Shopper> getShopper() {
        // A shopper is added when its group flag is true, or else when any of its item flags is
        // true, and the break adds it only once. With group flag false and item flags {false,
        // true}, that shopper is added a single time.
        ArrayList<Shopper> temp = new ArrayList<Shopper>();
        for (int i = 0; i < shopperList.size(); i++) {
            if (selectGroup.get(i)) {
                temp.add(shopperList.get(i));
            } else {
                for (int n = 0; n < lists.get(i).size(); n++) {
                    if (selectChildList.get(i).get(n)) {
                        temp.add(shopperList.get(i));
                        break;
                    }
                }
            }
        }
        return temp;
    }

    /**
     * 返回当前选中的商品
     *
     * @return
     */
    public ArrayList<ShopCartGoods> getShopperCartGoods() {
        // Goes by item flags only, in group then item order, and never reads group flags. With
        // flags {true, false} and {true}, the result holds item 0 of group 0 and item 0 of group
        // 1.
        ArrayList<ShopCartGoods> temp = new ArrayList<ShopCartGoods>();
        for (int i = 0; i < lists.size(); i++) {
            for (int j = 0; j < lists.get(i).size(); j++) {
                if (selectChildList.get(i).get(j)) {
                    temp.add(lists.get(i).get(j));
                }
            }
        }
        return temp;
    }

}
