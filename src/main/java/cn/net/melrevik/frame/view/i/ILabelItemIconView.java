package cn.net.melrevik.frame.view.i;

import android.content.res.ColorStateList;

import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.BaseFragment;
import cn.net.melrevik.frame.view.LabelFontView;

/**
 * Contract for a label item with a glyph icon, a separate checked-state icon, a red-dot badge, and
 * an optional bound fragment or activity.
 */
public interface ILabelItemIconView {
	/**
	 * 设置图标图案
	 * @param text
     */
	void setLableIconTTF(CharSequence text);

	/**
	 * 设置图标图案
	 * @param text
     */
	void setLableIconTTF(String text);

	/**
	 * 设置标签的TextView字符串
	 * @param text
	 */
	void setNavText(String text);

	/**
	 * 设置标签TextView的字符串颜色
	 * @param color
     */
	void setLabelTextColor(int color);

	/**
	 * 设置图标的颜色
	 * @param color
     */
	void setLabelIconTTFColor(int color);

	/**
	 * 设置一个通用的颜色选择器
	 * @param colorList
     */
	void setLabelColorStateList(ColorStateList colorList);

	/**
	 * 设置被选中时候的图标
	 * @param text
     */
	void setLabelIconCheckedFont(CharSequence text);

	/**
	 * 设置被选中时候的图标
	 * @param text
     */
	void setLabelIconCheckedFont(String text);



	void setOnCheckedChangeListener(LabelFontView.OnTolinCheckedChangeListener listener);

	void setLabelRedDotVisibility(int visibility);

	void setLabelTypeface(String typefacePath);

	void setLabelRedDotColor(int color);

	/**
	 * 增加红点数量，通用负数取减
	 * @param count
	 */
	void addLabelRedDotMsgCount(int count);

	/**
	 * Binding pairs this label with a fragment, and getBindFragment returns that pairing.
	 */
	void bindCurrFragment(BaseFragment fragment);

	/**
	 * Binding pairs this label with an activity, and getBindActivity returns that pairing.
	 */
	void bindCurrActivity(BaseActivity activity);

	BaseFragment getBindFragment();

	BaseActivity getBindActivity();

	/**
	 * 增加下拉刷新按钮事件
	 * @param onRefreshListener
     */
	void addOnClickRefreshListener(LabelFontView.OnClickRefreshListener onRefreshListener);
}
