/*
 * Lists the user's mail addresses from the "mailList" Intent extra. When one is tapped, it opens
 * UpdateBillActivity with that address as "email_address" and finishes itself, so Back from the
 * bill screen does not return to this list. The list is read once in initViews, MailListAdapter
 * shows one address per row, the back button closes the page, and page timing goes to
 * MobclickAgent.
 */
package com.dranevex.creditlife.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.entities.json.UserMailListResp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CardUpdateSelectingActivity extends CreditLifeBasicActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private MailListAdapter mailAdapter;

	private ListView mailListView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_card_update_selecting;
	}

	@Override
	protected void initHandler() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {
		Intent intent = getIntent();
		ArrayList<UserMailListResp> list = null;
		if (intent != null) {
			// The list sits in a nested Bundle stored under "mailList", and inside that Bundle
			// again under the same key.
			Bundle bundle = intent.getBundleExtra("mailList");
			list = (ArrayList<UserMailListResp>) bundle.getSerializable("mailList");
		}

		((ImageButton) this.findViewById(R.id.back)).setOnClickListener(this);

		mailListView = (ListView) findViewById(R.id.mailList_container);
		mailAdapter = new MailListAdapter(list);
		mailListView.setAdapter(mailAdapter);

		mailListView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	protected void initListeners() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.back:
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String mailAddress = mailAdapter.getMailAddress(position);
		Intent intent = new Intent(this, UpdateBillActivity.class);
		intent.putExtra("email_address", mailAddress);
		startActivity(intent);
		finish();
	}

	class MailListAdapter extends BaseAdapter {

		ArrayList<UserMailListResp> mails;

		public MailListAdapter(ArrayList<UserMailListResp> mails) {
			this.mails = mails;
		}

		@Override
		public int getCount() {
			return mails.size();
		}

		@Override
		public Object getItem(int position) {
			return getMailAddress(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView mailTV;
			if (convertView == null) {
				convertView = LayoutInflater.from(CardUpdateSelectingActivity.this).inflate(R.layout.item_mail_seleting_list, null);
				mailTV = (TextView) convertView.findViewById(R.id.mail_address);
			}
			else {
				mailTV = (TextView) convertView.findViewById(R.id.mail_address);
			}
			// A recycled row still looks up its TextView each time, because no holder is kept; the
			// row text is the address at this position.
			mailTV.setText(this.getMailAddress(position));
			return convertView;
		}

		/**
		 * Used both for the row text and by onItemClick, so the tapped position maps directly to
		 * the address sent to UpdateBillActivity.
		 */
		public String getMailAddress(int position) {
			return mails.get(position).mailAddress;
		}
	}
}
