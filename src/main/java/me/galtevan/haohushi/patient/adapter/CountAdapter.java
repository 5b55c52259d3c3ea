package me.galtevan.haohushi.patient.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

import me.galtevan.haohushi.patient.holder.CountHolder;

/**
 * 优惠券列表，条目由 CountHolder 生成。
 */
public class CountAdapter<T> extends BaseAdapter {

	public ListView mListView;
	/**
	 * 调用者换成新列表时直接赋值这个字段，再 notifyDataSetChanged。
	 */
	public List<T> mDatas;

	public CountAdapter(ListView list, List<T> datas) {
		super();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 每次新建 holder：CountHolder 只把过期券置灰、从不复原，复用旧条目会把灰色带过来
		CountHolder<T> holder = new CountHolder<T>();
		holder.setData(mDatas.get(position));
		return holder.getRootView();
	}
}
