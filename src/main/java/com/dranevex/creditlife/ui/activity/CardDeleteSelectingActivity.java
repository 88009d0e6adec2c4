/*
 * Lets the user tick cards from a list passed in the "card_list" Intent extra and delete them in
 * one request. CardSelectAdapter keeps one Boolean per card in checkedStates alongside the cards
 * list; a row click flips that row's CheckBox and then refreshes whether the delete button is
 * enabled. The delete button collects the selected ids, shows a loading dialog the user cannot
 * dismiss, and runs DeleteCardsTask on the thread pool, which sends one DELETE request with the
 * account token. On HTTP 200 the ids go to CardDeleteWorker, the account card state is set and the
 * page finishes; any other outcome shows an error toast and keeps the page open.
 */
package com.dranevex.creditlife.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranevex.creditlife.CreditLifeApplication;
import com.dranevex.creditlife.R;
import com.dranevex.creditlife.entities.AccountInfo;
import com.dranevex.creditlife.entities.BankCardConstant;
import com.dranevex.creditlife.nt.city.BaseResp;
import com.dranevex.creditlife.manager.AccountManager;
import com.dranevex.creditlife.net.ApiClient;
import com.dranevex.creditlife.net.ApiRequest;
import com.dranevex.creditlife.ui.component.LoadingDialog;
import com.dranevex.creditlife.util.LogUtils;
import com.dranevex.creditlife.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CardDeleteSelectingActivity extends CreditLifeBasicActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	public static final int REQUEST_CODE_DELETE_CARDS = 1001;

	private ListView cardListView;

	private CardSelectAdapter cardAdapter;

    /**
     * Created on the first showLoadingDialog call and reused for every later one.
     */
    private LoadingDialog loadingDialog;

    private Button deleteButton;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_card_delete_selecting;
	}

	@Override
	protected void initHandler() {
		handler = new Handler();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {
		((ImageButton) this.findViewById(R.id.back)).setOnClickListener(this);
        this.deleteButton = (Button)this.findViewById(R.id.delete_btn);
        this.deleteButton.setOnClickListener(this);
		cardListView = (ListView) findViewById(R.id.card_list_view);
		cardListView.setOnItemClickListener(this);
		// The footer is added before setAdapter, which older ListView implementations require for
		// a footer to appear.
		View footerView = LayoutInflater.from(this).inflate(R.layout.footer_card_delete_listview, null);
		cardAdapter = new CardSelectAdapter();
		cardListView.addFooterView(footerView);
		cardListView.setAdapter(cardAdapter);

		Intent intent = getIntent();
		if (intent != null) {

			try {
				// A missing extra makes setCards throw on cards.size(), and a wrong type fails the
				// cast; either exception is caught and printed, leaving an empty list for which
				// getSelectedIds returns null.
				ArrayList<BankCardConstant> list = (ArrayList<BankCardConstant>) intent.getSerializableExtra("card_list");
				cardAdapter.setCards(list);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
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
				finishPage(false);
				break;

			case R.id.delete_btn:
                MobclickAgent.onEvent(this, "event_3", "cardPage_menu_delete_confirm");

                // getSelectedIds returns null only when the adapter has no cards.
                Long[] ids = cardAdapter.getSelectedIds();
                // Each selected id is logged before the request is sent; the null check in the
                // loop condition covers the case where there are no cards.
                for (int i=0; ids != null && i<ids.length; i++) {
                    LogUtils.log(ids[i].toString());
                }
				if (ids != null && ids.length > 0) {
                    // Touching outside the dialog and pressing Back are both disabled, so the
                    // dialog stays until onDeleteResult hides it.
                    showLoadingDialog(R.string.delete_card_msg, false, false);
                    AccountInfo acc = CreditLifeApplication.getInstance().getAccountInfo();
                    // Without account info an empty token is sent in the header, and the request
                    // still goes out.
                    String token = "";
                    if (acc != null) {
                        token = acc.getToken();
                    }
                    // The shared thread pool is used instead of the default serial executor, so
                    // this task does not wait behind other AsyncTasks.
                    new DeleteCardsTask(token, ids).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				break;
		}
	}

    /**
     * Reuses the single LoadingDialog and resets its message and both cancel flags on every call
     * before showing it.
     */
    public void showLoadingDialog(int resId, boolean touchEnabled, boolean keyEnabled) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(resId);
        loadingDialog.setCanceledOnTouchOutside(touchEnabled);
        loadingDialog.setCancelable(keyEnabled);
        loadingDialog.show();
    }

    public void hideLoadingDialog(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the row's CheckBox is flipped here and in setItemChecked; neither writes
		// checkedStates, so the button refresh below relies on that CheckBox's change listener
		// having already updated it.
		cardAdapter.setItemChecked(position, !cardAdapter.isChecked(position), view);
        updateDeleteButton();
	}

    /**
     * The button is enabled exactly when checkedStates holds at least one true entry.
     */
    final void updateDeleteButton() {
        boolean enabled = cardAdapter.hasCheckedItem();
        deleteButton.setEnabled(enabled);
    }

    private void onDeleteSucceeded() {
        // The ids are read again from the adapter's current selection rather than taken from the
        // finished task.
        Long[] ids = cardAdapter.getSelectedIds();
        if (ids != null) {
            new CardDeleteWorker(this, ids).start();
        }
        AccountManager.getInstance().setCardState(1);
		// Passing true means finishPage logs no cancel event.
		finishPage(true);
    }

	/**
	 * Closes the page through super.finish; only a close without deletion, from the back button or
	 * the Back key, sends the cancel analytics event.
	 */
	public void finishPage(boolean cardsDeleted) {
		super.finish();

		if (!cardsDeleted) {
			MobclickAgent.onEvent(this, "event_3", "cardPage_menu_delete_cancel");
		}
    }

    @Override
    public boolean onKeyDown(int inKeyCode, KeyEvent inEvent) {
		// Back always returns true after closing the page through finishPage; other keys keep the
		// default handling and its return value.
		boolean consumed = true;
        if (inKeyCode == KeyEvent.KEYCODE_BACK) {
            finishPage(false);
        }
        else {
			consumed = super.onKeyDown(inKeyCode, inEvent);
		}
		return consumed;
    }

    //================================
    //
    // DeleteCardsTask 内部类
    //
    //================================

    class DeleteCardsTask extends AsyncTask<Void, Void, BaseResp> {

        /**
         * Both fields are set once in the constructor on the UI thread and are only read in
         * doInBackground.
         */
        String token;
        Long[] cardIds;

        DeleteCardsTask(String token, Long[] cardIds) {
            this.token = token;
            this.cardIds = cardIds;
        }

        @Override
        protected BaseResp doInBackground(Void... params) {
            return requestDelete(params);
        }

        @Override
        protected void onPostExecute(BaseResp result) {
            // onPostExecute runs on the main thread, so the result handling can touch the dialog,
            // the adapter and toasts.
            onDeleteResult(result);
        }

        protected BaseResp requestDelete(Void... params) {
            // Ids are appended comma-separated and the trailing comma is cut, e.g. ids 12 and 40
            // give "...ids=12,40"; the array is never empty here, because onClick starts the task
            // only when at least one id is selected.
            String url = "https://api.example/api/v1/creditcard/mycards/delete/multi?ids=";
            if (cardIds != null) {
                for (int i=0; i<cardIds.length; i++) {
                    url = url.concat(cardIds[i].toString()).concat(",");
                }
                url = url.substring(0, url.length()-1);
            }
            ApiRequest<BaseResp> request = new ApiRequest<BaseResp>(url);
            // The token from onClick goes in the X-Auth-Token header, possibly as an empty string.
            request.addHeader("X-Auth-Token", token);
            BaseResp response = null;
            try {
                // Any exception from the call is printed and swallowed, so null is returned, and
                // onDeleteResult treats that like a failed response.
                response = ApiClient.getInstance().execute(request, HttpRequest.HttpMethod.DELETE);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void onDeleteResult(BaseResp response) {
            // The dialog is hidden for every outcome before the result is checked.
            hideLoadingDialog();
            if (response != null) {
                // Only HTTP 200 counts as success; any other code and a null response both show
                // the same error toast and leave the page open.
                if (response.getHttpCode() == HttpStatus.SC_OK) {
                    onDeleteSucceeded();
                }
                else {
                    ToastUtil.showToast(CardDeleteSelectingActivity.this, R.string.card_delete_error, R.drawable.toast_error, Toast.LENGTH_SHORT);
                }
            }
            else {
                ToastUtil.showToast(CardDeleteSelectingActivity.this, R.string.card_delete_error, R.drawable.toast_error, Toast.LENGTH_SHORT);
            }
        }
    }

    //==================================
    //
    // CardSelectAdapter 内部类
    //
    //===================================
	public class CardSelectAdapter extends BaseAdapter {

		/**
		 * cards and checkedStates are parallel lists: setCards creates one false entry per card,
		 * and index i in one belongs to index i in the other; both stay null until setCards runs.
		 */
		ArrayList<BankCardConstant> cards;
		List<Boolean> checkedStates;

		public void setCards(ArrayList<BankCardConstant> cards) {
			this.cards = cards;
			checkedStates = new ArrayList<Boolean>();
			for (int i=0; i<cards.size(); i++) {
				checkedStates.add(false);
			}
		}

        /**
         * Stops at the first true entry; the result is false when checkedStates is null or empty.
         */
        public boolean hasCheckedItem() {
            boolean hasChecked = false;
            if (checkedStates != null) {
                for (int i = 0; i < checkedStates.size(); i++) {
                    if (checkedStates.get(i)) {
                        hasChecked = true;
                        break;
                    }
                }
            }
            return hasChecked;
        }

		/**
		 * Returns null if setCards never completed, an empty array when nothing is checked, and
		 * otherwise the checked cards' ids in list order, e.g. states [true,false,true] give the
		 * ids of cards 0 and 2.
		 */
		public Long[] getSelectedIds() {
            Long[] result = null;
			if (cards != null && checkedStates != null) {
				Vector<Long> ids = new Vector<Long>();
				for (int i=0; i<checkedStates.size(); i++) {
					boolean checked = checkedStates.get(i);
					if (checked) {
						ids.add(cards.get(i).getId());
					}
				}
				result = new Long[ids.size()];
				for (int i=0; i<ids.size(); i++) {
					result[i] = ids.get(i);
				}
			}
			return result;
		}

		@Override
		public int getCount() {
			return cards != null ? cards.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return cards != null ? cards.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id; the real card ids are read from cards in
			// getSelectedIds instead.
			return position;
		}

		public boolean isChecked(int position) {
			// Out-of-range positions and a missing state list read as unchecked rather than
			// throwing.
			return (checkedStates != null && position > -1 && position < checkedStates.size()) ?
					checkedStates.get(position) : false;
		}

		public void setItemChecked(int position, boolean checked, View convertView) {
			if (position > -1 && position < checkedStates.size()) {
				// getView rebinds the clicked row, so its holder belongs to this position, and
				// setting its CheckBox fires the listener attached there.
				View itemView = getView(position, convertView, null);
                ViewHolder holder = (ViewHolder)itemView.getTag();
				if (holder != null) {
					holder.checkBox.setChecked(checked);
				}
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(CardDeleteSelectingActivity.this).inflate(R.layout.item_card_deleting_seleting_list, null);
                holder = new ViewHolder();
				holder.cardInfo = (TextView) convertView.findViewById(R.id.card_info);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);

				convertView.setTag(holder);
			}
			else {
                holder = (ViewHolder)convertView.getTag();
			}
            // A new listener is attached on every bind because rows are recycled and a reused
            // holder would otherwise report changes for its old position; it is set before
            // setChecked below, so a change made by that call also reaches it.
            holder.checkBox.setOnCheckedChangeListener(new CardCheckedListener(this, position, holder));

            holder.cardInfo.setText(getCardLabel(position));
            holder.checkBox.setChecked(checkedStates.get(position));

			return convertView;
		}

        /**
         * Builds "<bank name>   <card number text>" with three spaces between the parts; a null
         * bank name or formatted number becomes an empty part, and an empty string is returned
         * when no cards are set.
         */
        private String getCardLabel(int position){
            String label = "";
            String bankName = "";
            String cardInfo = "";
            if (cards != null) {
                BankCardConstant card = cards.get(position);
                bankName = BankCardConstant.getBankName(card.getBankCode());
                cardInfo = getString(R.string.card_no_prefix, card.getCardNo());

                if (bankName == null) {
                    bankName = "";
                }

                if (cardInfo == null) {
                    cardInfo = "";
                }
                label = (new StringBuilder(bankName).append("   ").append(cardInfo)).toString();
            }
            return label;
        }

		/**
		 * Stored in the row view's tag, so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {
            TextView cardInfo;
            CheckBox checkBox;
        }
	}
}
