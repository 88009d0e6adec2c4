/*
 * Pins a copy of the current group's header at the top of an expandable list while it scrolls,
 * above a fixed statement header row. The constructor builds the inner list, inflates the
 * statement header and registers the scroll and draw hooks. Each scroll event runs
 * getFixedFirstVisibleItem, then updateOrClearHeader, then updateHeader and setHeaderOffset, which
 * fetch the group header from the adapter and shift it up as the next group header arrives.
 * onMeasure and onLayout size and place that pinned view, and HeaderDrawer paints it.
 */
package com.dranevex.creditlife.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.util.LogUtils;
import com.dranevex.creditlife.ui.adapter.HeaderAdapter;

public class StickyHeaderListView extends FrameLayout implements ExpandableListView.OnChildClickListener, View.OnClickListener, ExpandableListView.OnGroupClickListener{

	private static final String TAG = "StickyHeaderListView";

	// 当前悬停的分组头部视图
	private View groupHeaderView;
	private HeaderExpandableListView listView;

	private boolean stickyEnabled = true;
	private HeaderAdapter adapter;
	/**
	 * Last offset applied to the pinned header; null forces setHeaderOffset to apply the next
	 * value even if it is equal.
	 */
	private Integer headerOffset;
	/**
	 * Group whose header is pinned; null means updateHeader must fetch a header from the adapter
	 * again.
	 */
	private Integer groupId;
	private int headerLeft = 0;
	/**
	 * When stickyEnabled is true, the pinned header sits this far below the top, and list rows
	 * above this line count as covered by it.
	 */
	private int stickyTop = 0;
	private int rightOffset = 0;
	private int bottomOffset = 0;
	
	// 账单详情header
	private TextView amountText;
	private TextView miniPaymentText;
	private TextView totalAmountText;
	private TextView dueDateText;
	private LinearLayout bottomLayout;
	private Button button;
	private RelativeLayout paymentDayLayout;
	private TextView paymentMonthText;
	private TextView paymentDayText;

	public StickyHeaderListView(Context context) {
		this(context, null);
	}

	public StickyHeaderListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickyHeaderListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// The inner list fills this layout, and the pinned header is laid out over it.
		listView = new HeaderExpandableListView(context);
		listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		listView.setGroupIndicator(null);//不显示项目指示器
		listView.setDivider(null);
		listView.setOverScrollMode(OVER_SCROLL_NEVER);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnChildClickListener(this);
		listView.setOnGroupClickListener(this);
		listView.setOnScrollListener(new ScrollListener());

		// 初始化账单详情头部信息
		View headerView = LayoutInflater.from(context).inflate(R.layout.statement_detail_header_view, null);
		amountText = (TextView) headerView.findViewById(R.id.statement_detail_amount_tv);
		miniPaymentText = (TextView) headerView.findViewById(R.id.statement_detail_mini_payment_tv);
		totalAmountText = (TextView) headerView.findViewById(R.id.statement_detail_total_amount_tv);
		dueDateText = (TextView) headerView.findViewById(R.id.statement_detail_due_date_tv);
		bottomLayout = (LinearLayout) headerView.findViewById(R.id.statement_detail_header_bottom_ll);
		paymentDayLayout = (RelativeLayout) headerView.findViewById(R.id.statement_detail_payment_day_rl);
		paymentMonthText = (TextView) paymentDayLayout.findViewById(R.id.statement_detail_payment_month_tv);
		paymentDayText = (TextView) paymentDayLayout.findViewById(R.id.statement_detail_payment_day_tv);
		// The statement header is added before any adapter is set, which older platform versions
		// require for addHeaderView.
		listView.addHeaderView(headerView);

		listView.setDrawListener(new HeaderDrawer());
		addView(listView);
	}

	/**
	 * A null adapter keeps the previous adapter on the list and only removes the pinned header.
	 */
	public void setAdapter(HeaderAdapter adapter) {
		if (adapter == null) {
			LogUtils.debug(TAG, "setAdapter, adapter = null!!");
			clearHeader();
		} else {
			this.adapter = adapter;
			listView.setAdapter(this.adapter);
		}
	}

	/**
	 * On 3.0 and later this returns the list's first visible position unchanged. On older versions
	 * it adds the index of the first child whose bottom is at or below zero. When sticky mode is
	 * off, top padding is set and the first child's top is positive, it steps back one row
	 * instead.
	 */
	private int getFixedFirstVisibleItem() {
		int firstVisiblePos = listView.getFirstVisiblePosition();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			// WA for 2.x
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i).getBottom() >= 0) {
					firstVisiblePos = firstVisiblePos + i;
					break;
				}
			}
			if (!stickyEnabled && getPaddingTop() > 0 && firstVisiblePos > 0) {
				int pos = firstVisiblePos - 1;
				if (getChildAt(0).getTop() > 0) {
					return pos;
				}
			}
		}
		return firstVisiblePos;
	}

	/**
	 * Removes the previous pinned view first, so at most one header sits beside the list.
	 */
	private void setGroupHeader(View header) {
		if(groupHeaderView != null) {
			removeView(groupHeaderView);
		}
		this.groupHeaderView = header;
		addView(groupHeaderView);
	}
	
	// 头部状态变化后的回调，当前无操作
	private void resetHeaderState() {

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The header is measured after the list so it can use this layout's measured width.
		measureHeader(groupHeaderView);
	}

	/**
	 * The header must end up with margin layout params, because onLayout and setHeaderOffset cast
	 * them. A MATCH_PARENT height becomes WRAP_CONTENT so the header does not take the full
	 * height.
	 */
	private void fixHeaderLayoutParams(View header) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		if (lp == null) {
			header.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
		} else {
			if (lp.height == LayoutParams.MATCH_PARENT) {
				lp.height = LayoutParams.WRAP_CONTENT;
			}
			header.setLayoutParams(lp);
		}
	}

	private void measureHeader(View header) {
		if (header != null) {
			// Width is fixed to the layout width minus the side insets (for example 1080 - 0 - 0 =
			// 1080). Height is unspecified, so the header reports its natural height.
			int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth()
					- headerLeft - rightOffset, MeasureSpec.EXACTLY);
			int heightSpec = MeasureSpec.makeMeasureSpec(
					0,
					MeasureSpec.UNSPECIFIED);
			measureChild(header, widthSpec, heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (listView == null) {
			LogUtils.debug(TAG, "onLayout, mExpandableListView = null!!");
			return;
		}
		listView.layout(0, 0, listView.getMeasuredWidth(), getMeasuredHeight());
		if (groupHeaderView != null) {
			MarginLayoutParams lp = (MarginLayoutParams) groupHeaderView
					.getLayoutParams();
			int groupHeaderTop = lp.topMargin;
			int headerHeight = groupHeaderView.getMeasuredHeight();
			// Before 3.0 the scroll offset arrives as topMargin, so it is added here. On newer
			// versions it is applied through translationY instead.
			int headerTop = groupHeaderTop + (stickyEnabled ? stickyTop : 0);
			LogUtils.debug(TAG, "onLayout, header width = " + groupHeaderView.getMeasuredWidth() + ", height = " + groupHeaderView.getMeasuredHeight());
			groupHeaderView.layout(headerLeft, headerTop,
					headerLeft + groupHeaderView.getMeasuredWidth(),
					headerTop + headerHeight);
		} else {
			LogUtils.debug(TAG, "onLayout, mGroupHeaderView = null!!");
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (listView == null) {
			LogUtils.debug(TAG, "dispatchDraw, mExpandableListView = null!!");
			return;
		}
		else
		{
			LogUtils.debug(TAG, "dispatchDraw**************************************");
		}
		if (listView.getVisibility() == VISIBLE
				|| listView.getAnimation() != null) {
			// Only the list is drawn here. The pinned header is drawn through HeaderDrawer, which
			// is registered on the list as its draw listener.
			drawChild(canvas, listView, 0);

		}
	}

	private void clearHeader() {
		if (groupHeaderView != null) {
			LogUtils.debug(TAG, "clearHeader");
			removeView(groupHeaderView);
			groupHeaderView = null;
			// Resetting the group and offset makes the next updateHeader fetch a new header and
			// re-apply its offset.
			groupId = null;
			headerOffset = null;
			resetHeaderState();
		}
	}

	private void updateHeader(int groupPosition, int firstVisiblePos) {
		// The header is fetched and re-measured only when the group changes. Later calls for the
		// same group only recompute the offset.
		if (groupId == null || groupId != groupPosition) {
			groupId = groupPosition;
			View header = adapter.getHeaderView(groupId);
			if (groupHeaderView != header) {
				if (header == null) {
					throw new NullPointerException("header may not be null");
				}
				setGroupHeader(header);
			}
			fixHeaderLayoutParams(groupHeaderView);
			measureHeader(groupHeaderView);
			headerOffset = null;
		}
		// Span the pinned header covers: its height plus stickyTop when sticky.
		int headerHeight = groupHeaderView.getMeasuredHeight()
				+ (stickyEnabled ? stickyTop : 0);
		int top = 0;
		int childCount = listView.getChildCount();
		// Finds the first group header row at or below the sticky line and pushes the pinned
		// header up by any overlap. For example, with a span of 40 and the next header at top 25,
		// top = min(25 - 40, 0) = -15. At top 60 it stays 0.
		for (int i = 0; i < childCount; i++) {
			View view = listView.getChildAt(i);
			// 标记该子视图是否为分组头部的tag
			boolean isHeader = (Boolean) view.getTag(HeaderAdapter.TAG_IS_GROUP_HEADER);
			if (view.getTop() >= (stickyEnabled ? stickyTop : 0) && isHeader) {
				LogUtils.debug(TAG, "updateHeader, child top = " + view.getTop());
				top = Math.min(view.getTop() - headerHeight, 0);
				break;
			}
		}
		setHeaderOffset(top);
		resetHeaderState();
	}

	@SuppressLint("NewApi")
	private void setHeaderOffset(int offset) {
		if (headerOffset == null || headerOffset != offset) {
			headerOffset = offset;
			// From 3.0 the view is shifted with translationY. Older versions write topMargin,
			// which onLayout then reads.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				LogUtils.debug(TAG, "setHeaderOffet, mGroupHeaderOffset = " + headerOffset);
				groupHeaderView.setTranslationY(headerOffset);
			} else {
				MarginLayoutParams lp = (MarginLayoutParams) groupHeaderView
						.getLayoutParams();
				lp.topMargin = headerOffset;
				groupHeaderView.setLayoutParams(lp);
			}
		}
	}
	
	/**
	 * Updating header in sticked mode.
	 * 
	 * @param firstVisiblePos
	 *            visible position in ExpandableListView including all headers
	 */
	private void updateOrClearHeader(int firstVisiblePos) {
		if (adapter == null) {
			return;
		}
		// A negative value means the statement header row is still the first visible row.
		int adapterPosition = firstVisiblePos - listView.getHeaderViewsCount();
		// The local groupId shadows the field. getPackedPositionGroup yields -1 for positions that
		// map to no group, such as header rows.
		final long packedPosition = listView.getExpandableListPosition(firstVisiblePos);
		int groupId = ExpandableListView.getPackedPositionGroup(packedPosition);
		// 是否存在group header，里面有childview
		boolean hasChilds = listView.getChildCount() != 0;
		// 是否存在第一个child，并在屏幕内
		boolean firstChildInView = hasChilds && firstVisiblePos == 0
				&& listView.getChildAt(0).getTop() > (stickyEnabled ? stickyTop : 0);
		if (!hasChilds || adapterPosition < 0 || firstChildInView) {
			LogUtils.debug(TAG, "updateOrClearHeader, clearHeader");
			clearHeader();
		} else {
			if (groupId == -1) {
				LogUtils.debug(TAG, "updateOrClearHeader, groupId = -1, return!!");
				return;
			}
			updateHeader(groupId, firstVisiblePos);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Returning true consumes child clicks so the list does no default handling.
		return true;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning false lets the list expand or collapse the group as usual.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	public void setHeaderDetails(String amount, String miniPayment,
			String totalAmount, String dueDate, boolean isPub) {
		amountText.setText(amount);
		miniPaymentText.setText(miniPayment);
		totalAmountText.setText(totalAmount);
		dueDateText.setText(dueDate);
		// isPub shows or hides the bottom block of the statement header.
		bottomLayout.setVisibility(isPub ? View.VISIBLE : View.GONE);
	}
	
	public void setPaymentDay(String paymentMonth, String paymentDay, boolean isValid) {
		paymentMonthText.setText(paymentMonth);
		paymentDayText.setText(paymentDay);
		// isValid shows or hides the whole payment day block.
		paymentDayLayout.setVisibility(isValid ? View.VISIBLE : View.GONE);
	}

	public void setEmptyView(View emptyView) {
		listView.setEmptyView(emptyView);
	}

	private class HeaderDrawer implements HeaderExpandableListView.DrawListener {
		@Override
		public void drawHeader(Canvas canvas) {
			if (groupHeaderView != null) {
				drawChild(canvas, groupHeaderView, 0);
			}
		}
	};

	private class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Every scroll event recomputes which group header is pinned and where.
			updateOrClearHeader(getFixedFirstVisibleItem());
		}

	}

}
