package com.tt.hwsdk.view;

import androidx.fragment.app.FragmentActivity;

/**
 * SDK 中需要 Fragment 的页面的基类
 */
public class BaseChituActvity extends FragmentActivity {
}
