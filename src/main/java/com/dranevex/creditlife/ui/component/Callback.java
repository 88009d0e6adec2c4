package com.dranevex.creditlife.ui.component;

/**
 * {@link ConfirmDialog} 的按钮回调
 */
public interface Callback {

	/** 点击确认按钮 */
	void onConfirm();

	/** 点击取消按钮 */
	void onCancel();
}
