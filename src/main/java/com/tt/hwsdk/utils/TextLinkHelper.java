/*
 * Colours chosen keywords inside a TextView's text and makes them clickable, reporting which
 * keyword was tapped. linkifyText finds each keyword and attaches an anonymous ColorClickableSpan
 * that passes clicks to the listener with the keyword's index. It then installs the text with a
 * link movement method so that touches reach the spans.
 */
package com.tt.hwsdk.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class TextLinkHelper
{
	/**
	 * Paints its span in the given colour; a click does nothing unless a subclass overrides
	 * onClick, as linkifyText does.
	 */
	public class ColorClickableSpan extends ClickableSpan
	{
		int color;
		public ColorClickableSpan(int color){
			this.color = color;
		}
		@Override
		public void onClick(View arg0)
		{
		}


		@Override
		public void updateDrawState(TextPaint ds)
		{
			ds.setColor(this.color);
			// 去掉文字下划线
			ds.setUnderlineText(false);

		}

	}

	public static TextLinkHelper instance;

	public static interface OnSpanClickListener
	{
		public void onSpanClick(View widget, int index);
	}

	/**
	 * Lazily creates one shared helper; linkifyText needs an instance because ColorClickableSpan
	 * is an inner class.
	 */
	public static TextLinkHelper getInstance()
	{

		if (instance == null)
		{
			instance = new TextLinkHelper();

		}
		return instance;
	}

	/**
	 * 给content中的关键字设置颜色和点击事件
	 */
	public void linkifyText(String content, int color, TextView textView, final OnSpanClickListener listener, String... key)
	{
		int keyLength = key.length;
		SpannableString ss = new SpannableString(content);
		LogUtil.i("content:"+content);
		if (keyLength > 0)
		{
			int start=0;
			int end=0;
			for (int i = 0; i < keyLength; i++)
			{
				 // Only the first occurrence is linked: in "Read Terms" the key "Terms" spans 5 to
				 // 10. A key that is not found gives -1 and is skipped, and the index passed to
				 // the listener stays the key's position in the argument list.
				 start= content.indexOf(key[i]);
				 LogUtil.i("i:"+i+";key[i]:"+key[i]);
				 end=start+key[i].length();
				 LogUtil.i("start:"+start+";end:"+end);
				 if(start==-1||end==-1)//匹配字段出错
				 {
					 continue;
				 }
				 LogUtil.i("start:"+start+";end:"+end);
				 final int index = i;
				 ss.setSpan(new ColorClickableSpan(color)
				 {
					 @Override
						public void onClick(View v)
						{
							super.onClick(v);
							if (listener != null)
							{
								listener.onSpanClick(v, index);
							}
						}
				 }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(ss);
		// Zero alpha makes the pressed-link highlight invisible; without LinkMovementMethod the
		// spans would never get clicks.
		textView.setHighlightColor(Color.parseColor("#00000000"));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
