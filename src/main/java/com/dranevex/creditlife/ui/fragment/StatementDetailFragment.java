/*
 * Loads and shows the newest statement of one card. onCreateView asks the server only when no
 * statement is held yet or an update was flagged; otherwise it redraws the kept statement into the
 * new view. onAnswer parses the reply with Gson, clears the flag and fills the four text fields.
 * The update button hands the card code and shown bill date to the hosting activity, which must be
 * a CreditLifeStatementDetailActivity.
 */
package com.dranevex.creditlife.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.entities.BankCardConstant;
import com.dranevex.creditlife.entities.Statement;
import com.dranevex.creditlife.net.ApiRequest;
import com.dranevex.creditlife.nt.city.BaseResp;
import com.dranevex.creditlife.ui.activity.CreditLifeStatementDetailActivity;
import com.dranevex.creditlife.util.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpStatus;

/**
 * The newest statement of the card given by the argument "card_code". It is loaded when first shown
 * and again after {@link #setUpdateNeeded(boolean) setUpdateNeeded(true)}. The update button opens the
 * bill update for this card; the back button sends "BillFetch:canceled".
 */
public class StatementDetailFragment extends BackHandlingFragment implements View.OnClickListener {

	static final String STATEMENT_URL = "https://api.example/api/v1/creditcard/statement";

	/**
	 * Last parsed statement; it outlives view rebuilds, so the page can be redrawn without a new
	 * request.
	 */
	private Statement statement;
	private boolean updateNeeded = false;
	/**
	 * View from the latest onCreateView; showStatement writes into it, so it must be inflated
	 * before showStatement runs.
	 */
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_statement_detail, container, false);
		contentView.findViewById(R.id.statement_update_btn).setOnClickListener(this);
		contentView.findViewById(R.id.statement_back_btn).setOnClickListener(this);
		// Example: on first show statement is null, so a GET goes out; after setUpdateNeeded(true)
		// it goes out again even with a statement held; otherwise the page is only redrawn.
		if (statement == null || updateNeeded) {
			ApiRequest<BaseResp> request = new ApiRequest<BaseResp>(STATEMENT_URL);
			request.addParam("cardCode", getArguments().getString("card_code"));
			// No response class is set, so the answer is a plain BaseResp whose raw content
			// onAnswer parses itself.
			request(request, HttpRequest.HttpMethod.GET);
		} else {
			showStatement();
		}
		return contentView;
	}

	/**
	 * @param needed true when the card has a newer bill, so the statement is loaded again when shown
	 */
	public void setUpdateNeeded(boolean needed) {
		updateNeeded = needed;
	}

	@Override
	protected void onAnswer(BaseResp response) {
		if (response != null && response.getHttpCode() == HttpStatus.SC_OK) {
			statement = new Gson().fromJson(response.getResponseContent(), Statement.class);
			// The flag is cleared only on success, so after a failed load the next show requests
			// again.
			updateNeeded = false;
			showStatement();
		} else {
			// On failure the view keeps what it showed before and only a toast reports the error.
			ToastUtil.show(getActivity(), R.string.http_exception_error, Toast.LENGTH_SHORT);
		}
	}

	private void showStatement() {
		// The title joins the bank name looked up from the statement's bank code with its bill
		// date.
		setText(R.id.statement_title_tv, getString(R.string.statement_title,
				BankCardConstant.getBankName(statement.getBankCode()), statement.getBillDate()));
		setText(R.id.statement_balance_tv, getString(R.string.statement_balance, statement.getNewBalanceAmount()));
		setText(R.id.statement_min_payment_tv, getString(R.string.statement_min_payment, statement.getMinPayment()));
		setText(R.id.statement_due_date_tv, getString(R.string.statement_due_date, statement.getPaymentDueDate()));
	}

	private void setText(int id, String text) {
		((TextView) contentView.findViewById(id)).setText(text);
	}

	@Override
	public void onClick(View v) {
		// The back button reports "BillFetch:canceled"; any other click is the update button,
		// which passes a null bill date if no statement has loaded yet.
		if (v.getId() == R.id.statement_back_btn) {
			sendSource("BillFetch:canceled");
		} else {
			((CreditLifeStatementDetailActivity) getActivity()).showBillDetailFragment(
					getArguments().getString("card_code"), statement != null ? statement.getBillDate() : null);
		}
	}
}
