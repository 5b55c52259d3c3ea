package me.galtevan.haohushi.patient.adapter;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

import me.galtevan.haohushi.patient.holder.IndexHospitalListHolder;

/**
 * 首页的医院列表，条目由 IndexHospitalListHolder 生成。
 */
public class IndexHospitalListAdapter<T> extends BaseAdapter {

	public ListView mListView;
	/**
	 * 调用者换成新列表时直接赋值这个字段，再 notifyDataSetChanged。
	 */
	public List<T> mDatas;

	public IndexHospitalListAdapter(ListView list, List<T> datas) {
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
		IndexHospitalListHolder<T> holder;
		if (convertView == null) {
			holder = new IndexHospitalListHolder<T>();
		} else {
			// holder 在创建时把自己放进了根布局的 tag
			holder = (IndexHospitalListHolder<T>) convertView.getTag();
		}
		holder.setData(mDatas.get(position));
		return holder.getRootView();
	}

	/**
	 * 首页的列表放在 ScrollView 里，自己只量出一行高；数据换过之后按全部条目的高度把它撑开，
	 * 医院才会全部显示在页面上。
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		if (params == null) {
			return;
		}
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < getCount(); i++) {
			View item = getView(i, null, mListView);
			item.measure(unspecified, unspecified);
			height += item.getMeasuredHeight();
		}
		if (getCount() > 1) {
			height += mListView.getDividerHeight() * (getCount() - 1);
		}
		params.height = height + mListView.getPaddingTop() + mListView.getPaddingBottom();
		mListView.setLayoutParams(params);
	}
}
