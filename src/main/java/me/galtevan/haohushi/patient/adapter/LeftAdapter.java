/*
 * Adapter for the district list on the left of the appointment-address screen. Each row comes from
 * a new LeftHolder, and list handling is inherited.
 */
package me.galtevan.haohushi.patient.adapter;

import android.widget.ListView;

import java.util.List;

import me.galtevan.haohushi.patient.holder.BaseHolder;
import me.galtevan.haohushi.patient.holder.LeftHolder;

/**
 * 预约地址界面左侧的城区列表，条目由 LeftHolder 生成。
 */
public class LeftAdapter<T> extends HolderAdapter<T> {

	public LeftAdapter(ListView list, List<T> datas) {
		super(list, datas);
	}

	@Override
	protected BaseHolder<T> newHolder() {
		return new LeftHolder<T>();
	}
}
