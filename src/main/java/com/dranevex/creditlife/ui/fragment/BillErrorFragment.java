package com.dranevex.creditlife.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranevex.creditlife.R;

/**
 * Tells that no card could be had from the mailbox: its bills could not be read (argument "hasBill"
 * true) or it holds none (false). Sends "FetchFail:" + finish | feedback | changeMail.
 */
public class BillErrorFragment extends BackHandlingFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bill_error, container, false);
		// Missing arguments count as false and show the no-bill message.
		boolean hasBill = getArguments() != null && getArguments().getBoolean("hasBill");
		((TextView) view.findViewById(R.id.bill_error_msg_tv)).setText(hasBill ? R.string.bill_error_unreadable : R.string.bill_error_no_bill);
		view.findViewById(R.id.bill_error_finish_btn).setOnClickListener(this);
		view.findViewById(R.id.bill_error_feedback_btn).setOnClickListener(this);
		view.findViewById(R.id.bill_error_change_mail_btn).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Any click other than finish or feedback sends changeMail.
		sendSource("FetchFail:" + (id == R.id.bill_error_finish_btn ? "finish"
				: id == R.id.bill_error_feedback_btn ? "feedback" : "changeMail"));
	}
}
