package com.dranevex.creditlife.ui.activity;

import android.widget.CompoundButton;

/**
 * Keeps the checked flag of one row of the card delete list in step with its checkbox.
 */
class CardCheckedListener implements CompoundButton.OnCheckedChangeListener {

	private final CardDeleteSelectingActivity.CardSelectAdapter adapter;
	private final int position;
	private final CardDeleteSelectingActivity.CardSelectAdapter.ViewHolder holder;

	CardCheckedListener(CardDeleteSelectingActivity.CardSelectAdapter adapter, int position,
			CardDeleteSelectingActivity.CardSelectAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only this row's own checkbox counts. The position is fixed when the listener is made,
		// and checkedStates must already hold that index.
		if (buttonView == holder.checkBox) {
			adapter.checkedStates.set(position, isChecked);
		}
	}
}
