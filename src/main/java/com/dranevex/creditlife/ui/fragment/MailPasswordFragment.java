/*
 * Posts the mail address and password to the fetch endpoint from onCreateView, so the request goes
 * out again each time the view is rebuilt. onAnswer maps the server's message type to a
 * "CardFetch:" outcome, and it runs only while the fragment is added and has a view. The cancel
 * button and Back report straight away, without waiting for the request.
 */
package com.dranevex.creditlife.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.entities.json.MailFetchResp;
import com.dranevex.creditlife.net.ApiRequest;
import com.dranevex.creditlife.nt.city.BaseResp;
import com.dranevex.creditlife.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpStatus;

/**
 * Fetches the cards from the bills in the mailbox given by the arguments "mailAddress" and "mailPwd"
 * each time the page is shown. Sends "CardFetch:" + success | noBill | billError | httpError, "back"
 * (wrong mail password, or Back: the address is entered again) or "canceled".
 */
public class MailPasswordFragment extends BackHandlingFragment {

	static final String FETCH_URL = "https://api.example/api/v1/creditcard/mail/fetch";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mail_password, container, false);
		// getArguments() is read without a null check, so the fragment must be created with
		// arguments that hold "mailAddress" and "mailPwd".
		String mailAddress = getArguments().getString("mailAddress");
		((TextView) view.findViewById(R.id.mail_fetch_status_tv)).setText(getString(R.string.mail_fetch_running, mailAddress));
		view.findViewById(R.id.mail_fetch_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSource("CardFetch:canceled");
			}
		});
		ApiRequest<MailFetchResp> request = new ApiRequest<MailFetchResp>(FETCH_URL);
		request.addParam("mailAddress", mailAddress);
		request.addParam("mailPwd", getArguments().getString("mailPwd"));
		request.setResponseClass(MailFetchResp.class);
		request(request, HttpRequest.HttpMethod.POST);
		return view;
	}

	@Override
	protected void onAnswer(BaseResp response) {
		// type stays null when there was no response or the status was not 200; null and any
		// unknown type fall through to httpError, e.g. a 500 reply sends "CardFetch:httpError".
		String type = response != null && response.getHttpCode() == HttpStatus.SC_OK ? ((MailFetchResp) response).getMessageType() : null;
		if ("invalidEmailPwd".equals(type)) {
			// A wrong password is shown as a toast and sent as "back", the same outcome as the
			// Back key, so the activity can ask for the address again.
			ToastUtil.show(getActivity(), R.string.mail_pwd_error, Toast.LENGTH_SHORT);
			sendSource("CardFetch:back");
		} else if ("success".equals(type) || "noBill".equals(type) || "billError".equals(type)) {
			sendSource("CardFetch:" + type);
		} else {
			sendSource("CardFetch:httpError");
		}
	}

	@Override
	public boolean handleBackPressed() {
		sendSource("CardFetch:back");
		// Back is consumed here; the activity reacts to the "back" outcome instead of closing.
		return true;
	}
}
