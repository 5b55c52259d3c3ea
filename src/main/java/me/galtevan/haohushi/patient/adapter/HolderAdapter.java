/*
 * Base ListView adapter that reads rows from the public mDatas list and builds every row from a
 * fresh holder chosen by the subclass. Each row is bound through setData and returned via
 * getRootView.
 */
package me.galtevan.haohushi.patient.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

import me.galtevan.haohushi.patient.holder.BaseHolder;

/**
 * 列表的公共适配器：每个条目由子类给出的 holder 生成。
 */
public abstract class HolderAdapter<T> extends BaseAdapter {

	/**
	 * This is kept public so subclasses such as IndexHospitalListAdapter can measure and resize
	 * the list.
	 */
	public ListView mListView;
	/**
	 * 调用者换成新列表时直接赋值这个字段，再 notifyDataSetChanged。
	 */
	public List<T> mDatas;

	public HolderAdapter(ListView list, List<T> datas) {
		this.mListView = list;
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever mDatas is replaced or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 每次新建 holder：有的 holder 只在选中或过期时改颜色、从不复原，复用旧条目会把旧颜色带过来
		BaseHolder<T> holder = newHolder();
		holder.setData(mDatas.get(position));
		return holder.getRootView();
	}

	protected abstract BaseHolder<T> newHolder();
}
