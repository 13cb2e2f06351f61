/*
 * Supplies the pages and tab titles for a fragment pager in one of two modes chosen by flag. The
 * first constructor takes titles plus one goods list per page and serves mode 3, building a
 * ShopListItemFragment per page. The second derives titles from the ShopSort list and serves mode
 * 1, building a ContentOrderVoiceFragment per sort. The page count is the title count in both
 * modes.
 */
package com.ellaza.makoarea.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ellaza.makoarea.bean.ShopSort;
import com.ellaza.makoarea.bean.ShopperGoods;
import com.ellaza.makoarea.fragment.ContentOrderVoiceFragment;
import com.ellaza.makoarea.fragment.ShopListItemFragment;

import java.util.List;

public class TabpageIndicatorAdapter extends FragmentPagerAdapter {

    private String[] TITLE;
    private int flag;
    private List<List<ShopperGoods>> listData;

    private Fragment mFragment;

    private List<ShopSort> shopSortList;
    private List<ShopperGoods> listShopperGoods;

    /**
     * Leaves shopSortList null, so it only fits flag 3, and listData needs an entry for each
     * title.
     */
    public TabpageIndicatorAdapter(FragmentManager fm, String[] TITLE, int flag, List<List<ShopperGoods>> listData) {
        super(fm);
        this.TITLE = TITLE;
        this.flag = flag;
        this.listData = listData;

    }

    /**
     * Leaves listData null, so it only fits flag 1; with three sorts, TITLE becomes their three
     * titles in order.
     */
    public TabpageIndicatorAdapter(FragmentManager fm, int flag, List<ShopSort> shopSortList) {
        super(fm);
        this.flag = flag;
        this.shopSortList = shopSortList;
        TITLE = new String[shopSortList.size()];
        for (int i = 0; i < shopSortList.size(); i++) {

            TITLE[i] = shopSortList.get(i).getTitle();
        }

    }

    @Override
    public Fragment getItem(int position) {
        // Only flags 1 and 3 build a fragment, and the position picks the matching sort or goods
        // list.
        switch (flag){
            case 1:
                mFragment = new ContentOrderVoiceFragment(shopSortList.get(position));
                break;
            case 3:
                mFragment = new ShopListItemFragment(listData.get(position));
                break;
        }

        return mFragment;
    }

    @Override
    public int getCount() {
        return TITLE.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index in range; positions below the title count come back
        // unchanged, so position 2 with 3 titles gives title 2.
        return TITLE[position % TITLE.length];
    }

}
