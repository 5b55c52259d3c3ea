/*
 * Adapter for the doctor list on the right of the specialty screen. Each row comes from a new
 * SpecialRightHolder, and list handling is inherited.
 */
package me.galtevan.haohushi.patient.adapter;

import android.widget.ListView;

import java.util.List;

import me.galtevan.haohushi.patient.holder.BaseHolder;
import me.galtevan.haohushi.patient.holder.SpecialRightHolder;

/**
 * 专科界面右侧的医生列表，条目由 SpecialRightHolder 生成。
 */
public class SpecialRightAdapter<T> extends HolderAdapter<T> {

	public SpecialRightAdapter(ListView list, List<T> datas) {
		super(list, datas);
	}

	@Override
	protected BaseHolder<T> newHolder() {
		return new SpecialRightHolder<T>();
	}
}
