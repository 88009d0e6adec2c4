package com.dranevex.creditlife.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.util.ToastUtil;

/**
 * Asks for a mail address and its password. Sends SOURCE_PREFIX + "success" (extras "mailAddress",
 * "mailPwd") or SOURCE_PREFIX + "canceled". With the argument "pageType" = {@link #PAGE_TYPE_RE_ENTER}
 * the address given in "mailAddress" is fixed and only its password is asked for again.
 */
public class AddCardFragment extends BackHandlingFragment implements View.OnClickListener {

	public static final String SOURCE_PREFIX = "AddCard:";
	public static final int PAGE_TYPE_RE_ENTER = 2;

	private EditText mailEdit;
	private EditText pwdEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_card, container, false);
		mailEdit = (EditText) view.findViewById(R.id.add_card_mail_et);
		pwdEdit = (EditText) view.findViewById(R.id.add_card_pwd_et);
		view.findViewById(R.id.add_card_confirm_btn).setOnClickListener(this);
		view.findViewById(R.id.add_card_cancel_btn).setOnClickListener(this);
		Bundle args = getArguments();
		// A missing "pageType" reads as 0, so the normal form is shown.
		if (args != null && args.getInt("pageType") == PAGE_TYPE_RE_ENTER) {
			mailEdit.setText(args.getString("mailAddress"));
			mailEdit.setEnabled(false);
		}
		return view;
	}

	/**
	 * Clears the password so that it is entered again.
	 */
	public void reset() {
		// The field is null before onCreateView, and reset then does nothing.
		if (pwdEdit != null) {
			pwdEdit.setText("");
			pwdEdit.requestFocus();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add_card_cancel_btn) {
			sendSource(SOURCE_PREFIX + "canceled");
			return;
		}
		String mail = mailEdit.getText().toString().trim();
		String pwd = pwdEdit.getText().toString();
		// The mail is trimmed and only needs an '@', while the password is used untrimmed. If
		// either check fails, the form stays open with a toast.
		if (!mail.contains("@") || TextUtils.isEmpty(pwd)) {
			ToastUtil.show(getActivity(), R.string.add_card_input_error, Toast.LENGTH_SHORT);
			return;
		}
		Intent data = new Intent();
		data.putExtra("source", SOURCE_PREFIX + "success");
		// In re-enter mode the disabled field still holds the fixed address, so that address is
		// sent back.
		data.putExtra("mailAddress", mail);
		data.putExtra("mailPwd", pwd);
		sendSource(data);
	}
}
