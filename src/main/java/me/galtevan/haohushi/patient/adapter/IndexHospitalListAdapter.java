/*
 * Home-page hospital adapter that builds rows from IndexHospitalListHolder. After each data change
 * it sets the ListView's height to the full height of all rows, so the list can sit inside a
 * ScrollView.
 */
package me.galtevan.haohushi.patient.adapter;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import me.galtevan.haohushi.patient.holder.BaseHolder;
import me.galtevan.haohushi.patient.holder.IndexHospitalListHolder;

/**
 * 首页的医院列表，条目由 IndexHospitalListHolder 生成。
 */
public class IndexHospitalListAdapter<T> extends HolderAdapter<T> {

	public IndexHospitalListAdapter(ListView list, List<T> datas) {
		super(list, datas);
	}

	@Override
	protected BaseHolder<T> newHolder() {
		return new IndexHospitalListHolder<T>();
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
		// UNSPECIFIED lets each row report its natural height with no limit from the parent.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < getCount(); i++) {
			// Rows are built fresh with no convertView only for measuring. Because getView never
			// reuses views, this matches what the list will draw.
			View item = getView(i, null, mListView);
			item.measure(unspecified, unspecified);
			height += item.getMeasuredHeight();
		}
		// Dividers sit between rows. For example, three rows of 100 px with a 2 px divider and no
		// padding give 300 + 4 = 304 px.
		if (getCount() > 1) {
			height += mListView.getDividerHeight() * (getCount() - 1);
		}
		params.height = height + mListView.getPaddingTop() + mListView.getPaddingBottom();
		mListView.setLayoutParams(params);
	}
}
