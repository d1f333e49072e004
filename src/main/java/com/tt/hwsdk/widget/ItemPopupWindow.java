/*
 * Focusable popup listing strings through StringListAdapter. Picking a row closes the popup and
 * passes the row's position to the OnDeleteListener set by the caller. selectItem loads the items
 * and the marked index.
 */
package com.tt.hwsdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tt.hwsdk.adapter.SelectableListAdapter;
import com.tt.hwsdk.adapter.StringListAdapter;
import com.tt.hwsdk.utils.ResourceHelper;

import java.util.List;

public class ItemPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private ListView listView;
	private StringListAdapter adapter;
	/**
	 * Optional; with no listener set, a tap only closes the popup.
	 */
	private SelectableListAdapter.OnDeleteListener itemClickListener;
	private Context context;

	public ItemPopupWindow(Context context, boolean isShowDelete) {
		super(context);
		this.context = context;
		initView(isShowDelete);
	}

	public void setItemClickListener(SelectableListAdapter.OnDeleteListener listener) {
		itemClickListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup is closed before the callback runs, and position is the row index in the
		// adapter.
		this.dismiss();
		if (itemClickListener != null)
			itemClickListener.onDelete(position);
	}

	private void initView(boolean isShowDelete) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(ResourceHelper.getLayoutId(context, "chitu_float_window"), null);
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		
		// A background drawable lets the focusable popup close on an outside touch, and a
		// transparent one keeps the layout's own look.
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		listView = (ListView) view.findViewById(ResourceHelper.getViewId(context, "sdk_listview"));
		// isShowDelete is passed straight to the adapter.
		adapter=new StringListAdapter(context,isShowDelete);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	public void selectItem(List<String> items, int index) {
		// A null list or an index of -1 leaves the current items unchanged.
		if (items!=null && index != -1)
			adapter.setItems(items, index);
	}

}
