/*
 * Coupon list adapter whose only job is to build each row from a new CountHolder. Data handling is
 * inherited from HolderAdapter.
 */
package me.galtevan.haohushi.patient.adapter;

import android.widget.ListView;

import java.util.List;

import me.galtevan.haohushi.patient.holder.BaseHolder;
import me.galtevan.haohushi.patient.holder.CountHolder;

/**
 * 优惠券列表，条目由 CountHolder 生成。
 */
public class CountAdapter<T> extends HolderAdapter<T> {

	public CountAdapter(ListView list, List<T> datas) {
		super(list, datas);
	}

	@Override
	protected BaseHolder<T> newHolder() {
		return new CountHolder<T>();
	}
}
