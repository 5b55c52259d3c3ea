package me.galtevan.haohushi.patient.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

import me.galtevan.haohushi.patient.holder.SpecialLeftHolder;

/**
 * 专科界面左侧的科室列表，条目由 SpecialLeftHolder 生成。
 */
public class SpecialLeftAdapter<T> extends BaseAdapter {

	public ListView mListView;
	/**
	 * 调用者换成新列表时直接赋值这个字段，再 notifyDataSetChanged。
	 */
	public List<T> mDatas;

	public SpecialLeftAdapter(ListView list, List<T> datas) {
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
		// 每次新建 holder：SpecialLeftHolder 只在选中时改颜色、从不复原，复用旧条目会把旧颜色带过来
		SpecialLeftHolder<T> holder = new SpecialLeftHolder<T>();
		holder.setData(mDatas.get(position));
		return holder.getRootView();
	}
}
