package com.dranevex.creditlife.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.entities.json.MailFetchResp;
import com.dranevex.creditlife.net.ApiRequest;
import com.dranevex.creditlife.nt.city.BaseResp;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpStatus;

/**
 * Fetches the newest bills from the mailbox each time the page is shown: of one card (arguments
 * "card_code" and "timestamp", the date of the bill shown) or of every card of one mailbox (argument
 * "email_address"). Sends "UpdateBill:" + successNeed | successNoNeed (one card: a newer bill came or
 * not), success | noBill (mailbox), billError, invalidEmailPwd, httpError, and back | canceled for Back.
 */
public class BillUpdateFragment extends BackHandlingFragment {

	static final String UPDATE_URL = "https://api.example/api/v1/creditcard/bill/update";

	private String mailAddress;
	private String mailPwd;
	private TextView statusText;

	/**
	 * The view is rebuilt every time the page is shown, so a new update request goes out each
	 * time.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bill_update, container, false);
		statusText = (TextView) view.findViewById(R.id.bill_update_status_tv);
		statusText.setText(R.string.bill_update_running);
		Bundle args = getArguments();
		ApiRequest<MailFetchResp> request = new ApiRequest<MailFetchResp>(UPDATE_URL);
		// A card code selects the one-card update; it can only be non-null when arguments exist,
		// so args is safe to read here.
		if (getCardCode() != null) {
			request.addParam("cardCode", getCardCode());
			request.addParam("timestamp", args.getString("timestamp"));
		} else {
			// An address set through updateCredentials takes precedence over the argument. The
			// password is sent only after updateCredentials.
			request.addParam("mailAddress", mailAddress != null ? mailAddress : args.getString("email_address"));
			if (mailPwd != null) {
				request.addParam("mailPwd", mailPwd);
			}
		}
		request.setResponseClass(MailFetchResp.class);
		request(request, HttpRequest.HttpMethod.POST);
		return view;
	}

	private String getCardCode() {
		return getArguments() != null ? getArguments().getString("card_code") : null;
	}

	/**
	 * The mailbox's new password; the next update (when the page is shown again) sends it.
	 */
	public void updateCredentials(String email, String pwd) {
		// No request is sent here; the new values are used on the next onCreateView.
		mailAddress = email;
		mailPwd = pwd;
	}

	@Override
	protected void onAnswer(BaseResp response) {
		// A missing answer or a non-200 status gives a null type, which falls through to
		// httpError.
		String type = response != null && response.getHttpCode() == HttpStatus.SC_OK ? ((MailFetchResp) response).getMessageType() : null;
		boolean oneCard = getCardCode() != null;
		// One card: success means a newer bill arrived. The status text stays unchanged because
		// the host moves on.
		if ("success".equals(type)) {
			sendSource(oneCard ? "UpdateBill:successNeed" : "UpdateBill:success");
		} else if ("noBill".equals(type)) {
			statusText.setText(R.string.bill_update_no_bill);
			sendSource(oneCard ? "UpdateBill:successNoNeed" : "UpdateBill:noBill");
		} else if ("billError".equals(type) || "invalidEmailPwd".equals(type)) {
			statusText.setText(R.string.bill_update_failed);
			sendSource("UpdateBill:" + type);
		} else {
			statusText.setText(R.string.bill_update_failed);
			sendSource("UpdateBill:httpError");
		}
	}

	@Override
	public boolean handleBackPressed() {
		// Back is always consumed here. The host decides what back (one card) or canceled
		// (mailbox) leads to.
		sendSource(getCardCode() != null ? "UpdateBill:back" : "UpdateBill:canceled");
		return true;
	}
}
