/*
 * Shows that the mailbox's bills could not be read and reports which of its three buttons was
 * pressed. Back keeps the default handling and is not consumed.
 */
package com.dranevex.creditlife.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranevex.creditlife.R;

/**
 * Tells that the bills of the mailbox could not be read. Sends "updateFail" + back | feedback |
 * retryUpdate (no separator).
 */
public class UpdateBillErrorFragment extends BackHandlingFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_update_bill_error, container, false);
		view.findViewById(R.id.update_fail_back_btn).setOnClickListener(this);
		view.findViewById(R.id.update_fail_feedback_btn).setOnClickListener(this);
		view.findViewById(R.id.update_fail_retry_btn).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Any button other than back and feedback, which here means retry, reports "retryUpdate";
		// a tap on retry sends "updateFailretryUpdate".
		sendSource("updateFail" + (id == R.id.update_fail_back_btn ? "back"
				: id == R.id.update_fail_feedback_btn ? "feedback" : "retryUpdate"));
	}
}
