/*
 * Adapter for the hospital list on the right of the appointment-address screen. Each row comes
 * from a new RightHolder, and list handling is inherited.
 */
package me.galtevan.haohushi.patient.adapter;

import android.widget.ListView;

import java.util.List;

import me.galtevan.haohushi.patient.holder.BaseHolder;
import me.galtevan.haohushi.patient.holder.RightHolder;

/**
 * 预约地址界面右侧的医院列表，条目由 RightHolder 生成。
 */
public class RightAdapter<T> extends HolderAdapter<T> {

	public RightAdapter(ListView list, List<T> datas) {
		super(list, datas);
	}

	@Override
	protected BaseHolder<T> newHolder() {
		return new RightHolder<T>();
	}
}
