/*
 * Adapter for the department list on the left of the specialty screen. Each row comes from a new
 * SpecialLeftHolder, and list handling is inherited.
 */
package me.galtevan.haohushi.patient.adapter;

import android.widget.ListView;

import java.util.List;

import me.galtevan.haohushi.patient.holder.BaseHolder;
import me.galtevan.haohushi.patient.holder.SpecialLeftHolder;

/**
 * 专科界面左侧的科室列表，条目由 SpecialLeftHolder 生成。
 */
public class SpecialLeftAdapter<T> extends HolderAdapter<T> {

	public SpecialLeftAdapter(ListView list, List<T> datas) {
		super(list, datas);
	}

	@Override
	protected BaseHolder<T> newHolder() {
		return new SpecialLeftHolder<T>();
	}
}
