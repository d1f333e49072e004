/*
 * Turns a list of strings into plain black text rows on white, with the row at the chosen index on
 * light gray. setItems swaps the rows and the chosen index together and then asks the list to
 * redraw.
 */
package com.tt.hwsdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tt.hwsdk.utils.ClickUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号下拉列表的适配器，选中项高亮
 */
public class StringListAdapter extends BaseAdapter {

    private Context context;
    private List<String> items = new ArrayList<String>();
    private int selected;

    /**
     * @param showDelete 本列表只用于选择账号，不显示删除
     */
    public StringListAdapter(Context context, boolean showDelete) {
        this.context = context;
    }

    public void setItems(List<String> items, int index) {
        // Copies the list, so later changes to the caller's list show only after the next
        // setItems; an index outside the list, such as -1, highlights no row.
        this.items = new ArrayList<String>(items);
        this.selected = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old background, so padding, colors and text are all set again
        // for every position.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = ClickUtil.dpToPx(context, 10);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(position == selected ? Color.LTGRAY : Color.WHITE);
        view.setText(items.get(position));
        return view;
    }
}
