package me.galtevan.haohushi.patient.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

import me.galtevan.haohushi.patient.holder.LeftHolder;

/**
 * 预约地址界面左侧的城区列表，条目由 LeftHolder 生成。
 */
public class LeftAdapter<T> extends BaseAdapter {

	public ListView mListView;
	/**
	 * 调用者换成新列表时直接赋值这个字段，再 notifyDataSetChanged。
	 */
	public List<T> mDatas;

	public LeftAdapter(ListView list, List<T> datas) {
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
		// 每次新建 holder：LeftHolder 只在选中时改颜色、从不复原，复用旧条目会把旧颜色带过来
		LeftHolder<T> holder = new LeftHolder<T>();
		holder.setData(mDatas.get(position));
		return holder.getRootView();
	}
}
