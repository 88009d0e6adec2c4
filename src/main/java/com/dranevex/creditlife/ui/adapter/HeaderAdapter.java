/*
 * Base adapter for StickyHeaderListView. It wraps subclass-built group and child rows and tags
 * each with whether it is a group row, so the list can tell them apart. The floating header comes
 * separately from getHeaderView. The row methods are final, so subclasses supply rows only through
 * getGroupRow and getChildRow.
 */
package com.dranevex.creditlife.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * {@link com.dranevex.creditlife.ui.views.StickyHeaderListView} 的适配器。
 * 每一行都带上 {@link #TAG_IS_GROUP_HEADER} 标记（分组行为 true，子行为 false），
 * 悬停头部由 {@link #getHeaderView(int)} 另行提供。
 */
public abstract class HeaderAdapter extends BaseExpandableListAdapter {

	/** StickyHeaderListView 读取的行标记 key */
	public static final int TAG_IS_GROUP_HEADER = 1073741809;

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = getGroupRow(groupPosition, isExpanded, convertView, parent);
		// Set on every returned view, since a recycled view keeps whatever tag it had before.
		view.setTag(TAG_IS_GROUP_HEADER, Boolean.TRUE);
		return view;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = getChildRow(groupPosition, childPosition, isLastChild,
				convertView, parent);
		// Children always get FALSE, so the tag reflects the row's current role.
		view.setTag(TAG_IS_GROUP_HEADER, Boolean.FALSE);
		return view;
	}

	/**
	 * Both row methods must return a non-null view, because the wrapper calls setTag on it
	 * immediately.
	 */
	protected abstract View getGroupRow(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent);

	protected abstract View getChildRow(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent);

	/**
	 * 悬停在列表顶部的分组头部视图，不能为 null，也不能是列表中的行
	 */
	public abstract View getHeaderView(int groupPosition);
}
