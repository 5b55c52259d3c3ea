package me.galtevan.haohushi.patient.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

import me.galtevan.haohushi.patient.holder.SpecialRightHolder;

/**
 * 专科界面右侧的医生列表，条目由 SpecialRightHolder 生成。
 */
public class SpecialRightAdapter<T> extends BaseAdapter {

	public ListView mListView;
	/**
	 * 调用者换成新列表时直接赋值这个字段，再 notifyDataSetChanged。
	 */
	public List<T> mDatas;

	public SpecialRightAdapter(ListView list, List<T> datas) {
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

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpecialRightHolder<T> holder;
		if (convertView == null) {
			holder = new SpecialRightHolder<T>();
		} else {
			// holder 在创建时把自己放进了根布局的 tag
			holder = (SpecialRightHolder<T>) convertView.getTag();
		}
		holder.setData(mDatas.get(position));
		return holder.getRootView();
	}
}
