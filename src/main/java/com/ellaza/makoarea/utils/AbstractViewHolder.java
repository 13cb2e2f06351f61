package com.ellaza.makoarea.utils;

import android.content.Context;
import android.view.View;

/**
 * 该类用于简化View的缓存机制
 */
public abstract class AbstractViewHolder<T> {

	/**
	 * 根视图,用于做解绑操作
	 */
	protected View mRootView;
	protected Context mContext;
	
	public AbstractViewHolder(Context context) {
		mContext = context;
		// getLayoutId and loadBaseData run inside this constructor, before subclass fields are
		// assigned, so they must not read subclass state.
		mRootView = View.inflate(context, getLayoutId(), null);

		loadBaseData(mRootView);
		
		// After this, getTag() on the root view returns this holder.
		mRootView.setTag(this);
	}
	/**
	 * 获取界面布局文件ID
	 * @return 界面布局文件ID
	 */
	protected abstract int getLayoutId();
	
	/**
	 * 加载视图中可能存在的基础数据
	 * @param rootView
	 */
	protected abstract void loadBaseData(View rootView);
	
	/**
	 * 加载业务数据
	 * @param vo
	 */
	public abstract void loadData(T vo, int position);
	
	/**
	 * 同findViewById方法
	 * @param id findViewById的ID值
	 * @return 返回的目标View
	 */
	public final View finViewById(int id) {
		return mRootView.findViewById(id);
	}
	
	/**
	 * 获取根视图
	 * @return 根视图
	 */
	public final View getView() {
		return mRootView;
	}
}
