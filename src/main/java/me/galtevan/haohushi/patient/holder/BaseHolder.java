/*
 * Base for list-item holders: the constructor builds the row view through initView and tags it
 * with the holder, and setData stores the item, then calls refreshView.
 */
package me.galtevan.haohushi.patient.holder;

import android.view.View;

//需要的是一个view 对象,也就是所有item的布局
public abstract class BaseHolder<T> {

	public T mData;
	private View view;

	/**
	 * initView runs during this superclass constructor, before any subclass field initializers.
	 */
	public BaseHolder() {
		this.view = initView();
		view.setTag(this);
	}

	public void setData(T data) {
		this.mData = data;
		refreshView();
	}
	
	public T getData(){
		return mData;
	}

	public View getRootView() {
		return view;
	}

	// 初始化布局
	public abstract View initView();

	// 刷新布局
	public abstract void refreshView();
}
