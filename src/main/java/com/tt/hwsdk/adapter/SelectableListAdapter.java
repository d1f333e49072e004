package com.tt.hwsdk.adapter;

/**
 * 列表选择回调的宿主类
 */
public class SelectableListAdapter {

    /**
     * 选中第 position 项
     */
    public interface OnDeleteListener {
        void onDelete(int position);
    }
}
