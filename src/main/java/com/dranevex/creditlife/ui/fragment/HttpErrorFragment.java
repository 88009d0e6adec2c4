/*
 * Shows the server-failure page and turns a button press into an outcome for the hosting activity.
 * It sends no request itself, and it keeps the default Back handling, which does not consume the
 * key.
 */
package com.dranevex.creditlife.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranevex.creditlife.R;

/**
 * Tells that the server could not be reached or failed. Sends "HttpError:" + refresh | canceled.
 */
public class HttpErrorFragment extends BackHandlingFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_http_error, container, false);
		view.findViewById(R.id.http_error_refresh_btn).setOnClickListener(this);
		view.findViewById(R.id.http_error_cancel_btn).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Any click other than the refresh button, which here means the cancel button, reports
		// "HttpError:canceled".
		sendSource(v.getId() == R.id.http_error_refresh_btn ? "HttpError:refresh" : "HttpError:canceled");
	}
}
