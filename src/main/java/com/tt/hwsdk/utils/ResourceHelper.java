/*
 * Looks up resource ids by name and type in the app's own package, reads string resources by name,
 * and sets a view's background. The lookups go through getIdentifier, which returns 0 for an
 * unknown name. getString turns that case into null by catching the NotFoundException raised when
 * id 0 is read.
 */
package com.tt.hwsdk.utils;

import android.content.Context;
import android.content.res.Resources.NotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ResourceHelper {

	/**
	 * 方法描述：获取drawable文件中指定图片的资源ID
	 * @param context
	 * @param resName：图片名称（不带后缀）
	 * @return
	 */
	public static int getDrawableId(Context context,String resName){
		return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
	}
	
	/**
	 * 方法描述：获取指定id名称的资源ID
	 * @param context
	 * @param resId：id名称
	 * @return
	 */
	public static int getViewId(Context context,String resId){
		return context.getResources().getIdentifier(resId, "id", context.getPackageName());
	}
	
	/**
	 * 方法描述：获取layout文件的资源ID
	 * @param context
	 * @param resLayout：layout名称（不带后缀）
	 * @return
	 */
	public static int getLayoutId(Context context,String resLayout){
		return context.getResources().getIdentifier(resLayout, "layout", context.getPackageName());
	}
	

	
	/**
	 * 拿到string字符串，找不到时返回null
	 */
	public static String getString(Context context,String resString){
		String showString = null;
		try {
			showString = context.getResources().getString(getStringId(context, resString));
		} catch (NotFoundException e) {
			e.printStackTrace();
		}
		return showString;
	} 
	
	public static int getStringId(Context context,String resString){
		return context.getResources().getIdentifier(resString, "string", context.getPackageName());
	} 
	public static int getStyleId(Context context,String resString){
		return context.getResources().getIdentifier(resString, "style", context.getPackageName());
	}

	/**
	 * 给view设置背景
	 *
	 * @param context
	 * @param pView
	 * @param resId
	 */
	public static void setViewBackground(Context context, View pView, int resId) {
		// The drawable is loaded before the try block, so an unknown resId throws
		// NotFoundException to the caller; only the setter call is guarded.
		Drawable bg = context.getResources().getDrawable(resId);
		try {
			// setBackground exists from API 16 (JELLY_BEAN) on; older devices use
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				pView.setBackground(bg);
			} else {
				pView.setBackgroundDrawable(bg);
			}
		} catch (Throwable t) {
			// Any Throwable from the setter is logged as a warning and swallowed.
			LogUtil.w("set background failed(Throwable): " + t);
		}
	}
}
