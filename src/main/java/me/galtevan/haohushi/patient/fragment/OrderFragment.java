/*
 * Stands as the order tab's view: a single TextView reading "订单", built in code with no layout and
 * no data loaded.
 */
package me.galtevan.haohushi.patient.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.galtevan.haohushi.patient.utils.UIUtils;

/**
 * 模块 范围 说明
 * 
 * 订单 <code>OrderFragment</code> 订单
 */
public class OrderFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TextView tex = new TextView(UIUtils.getActivity());

		tex.setText("订单");

		return tex;
	}

}
