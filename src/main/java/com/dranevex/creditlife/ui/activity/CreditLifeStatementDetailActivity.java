/*
 * Hosts a card's statement screens in one container and switches between them as the fragments
 * report results back through onSourceIntent. initData starts the flow by adding a
 * StatementDetailFragment for the card code from the launching intent. Later fragments (bill
 * update, bill error, network error) replace it on the back stack. Popping the back stack returns
 * to the detail page. currentFragment tracks the fragment the back key is routed to, so every
 * switch must update it. onBackPressed finishes the activity unless that fragment consumes the
 * key.
 */
package com.dranevex.creditlife.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.util.LogUtils;
import com.dranevex.creditlife.ui.fragment.BackHandlingFragment;
import com.dranevex.creditlife.ui.fragment.BillErrorFragment;
import com.dranevex.creditlife.ui.fragment.BillUpdateFragment;
import com.dranevex.creditlife.ui.fragment.CardFlowListener;
import com.dranevex.creditlife.ui.fragment.HttpErrorFragment;
import com.dranevex.creditlife.ui.fragment.StatementDetailFragment;

/**
 * <h3>信用卡账单详情Activity类</h3>
 * 承载账单详情、账单更新、抓取失败及网络异常等Fragment界面。
 * 
 */
public class CreditLifeStatementDetailActivity extends CreditLifeBasicActivity
	implements CardFlowListener
{
	public static final String CARD_CODE_EXTRA = "card_code";
	public static final String TIMESTAMP_EXTRA = "timestamp";
	
	private static final String TAG = "CreditLifeStatementDetailActivity";
	/**
	 * The fragment that onBackPressed asks first. It is reassigned on each fragment switch and
	 * after back-stack pops, so it follows what the container shows.
	 */
	private BackHandlingFragment currentFragment;

	
	@Override
	public void onSourceIntent(Intent intent) {
		if (intent == null) return;
		// The "source" extra names the reporting fragment by a prefix and an action after it. Each
		// prefix branch cuts the action out by a fixed index and compares it to known action
		// words. Unknown actions fall through and do nothing.
		String source = intent.getStringExtra("source");
		if (source.startsWith("UpdateBill")) {
			// skip the prefix and the separator after it
			String action = source.substring(11, source.length());
			// "UpdateBill" has 10 characters, so index 11 is the first character after one
			// separator. For example, a source made of "UpdateBill", one separator and
			// "successNeed" yields the action "successNeed".
			if (action.equals("successNoNeed")) {
				FragmentManager manager = getSupportFragmentManager();
				// The three success/back branches differ only in the flag they set: true for
				// "successNeed", false for "successNoNeed" and "back". The first fragment in the
				// manager's list gets the flag only if it is a StatementDetailFragment. The pop
				// then leaves the update page.
				currentFragment = (BackHandlingFragment) manager.getFragments().get(0);
				if (currentFragment instanceof StatementDetailFragment) {
					((StatementDetailFragment)currentFragment).setUpdateNeeded(false);
				}
				manager.popBackStackImmediate();
			} else if (action.equals("successNeed")) {
				FragmentManager manager = getSupportFragmentManager();
				currentFragment = (BackHandlingFragment) manager.getFragments().get(0);
				if (currentFragment instanceof StatementDetailFragment) {
					((StatementDetailFragment)currentFragment).setUpdateNeeded(true);
				}
				manager.popBackStackImmediate();
			} else if (action.equals("back")) {
				FragmentManager manager = getSupportFragmentManager();
				currentFragment = (BackHandlingFragment) manager.getFragments().get(0);
				if (currentFragment instanceof StatementDetailFragment) {
					((StatementDetailFragment)currentFragment).setUpdateNeeded(false);
				}
				manager.popBackStackImmediate();
			} else if (action.equals("billError")) {
				// Replaces the update page with the error page, which is pushed on the back stack
				// like the other pages.
				showBillErrorFragment();
			} else if (action.equals("noBill")) {
				// no bill: stay on the current page
			} else if (action.equals("canceled")) {
				finish();
			} else if (action.equals("httpError")) {
				showHttpErrorFragment();
			}
		} else if (source.startsWith("FetchFail")) {
			// "FetchFail", "BillFetch" and "HttpError" each have 9 characters, so index 10
			// likewise skips exactly one separator character.
			String action = source.substring(10, source.length());
			if (action.equals("finish")) {
				finish();
			} else if (action.equals("feedback")) {
				// Starts feedback without finishing, so this screen stays underneath and is shown
				// again on return.
				startActivity(new Intent(this, CreditLifeFeedbackActivity.class));
			}
		} else if (source.startsWith("BillFetch")) {
			String action = source.substring(10, source.length());
			if (action.equals("canceled")) {
				finish();
			}
		} else if (source.startsWith("HttpError")) {
			String action = source.substring(10, source.length());
			if (action.equals("canceled")) {
				finish();
			} else if (action.equals("refresh")) {
				FragmentManager manager = getSupportFragmentManager();
				// The pop must run before the lookup so that findFragmentById returns the fragment
				// now in the container, not the error page being removed.
				manager.popBackStackImmediate();
				currentFragment = (BackHandlingFragment) manager.findFragmentById(R.id.statement_detail_container_fl);
			}
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_creditlife_statement_detail;
	}

	@Override
	protected void initHandler() {
		handler = new Handler();
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void setupViews() {
		
	}

	@Override
	protected void initData() {
		// May be null when the intent carries no card code. It is passed to the fragment
		// unchanged.
		String cardCode = getIntent().getStringExtra(CARD_CODE_EXTRA);
		LogUtils.debug(TAG, "setView, cardCode = " + cardCode);
		showStatementFragment(cardCode);
	}
	
	/**
	 * 显示账单详情的Fragment界面
	 */
	private void showStatementFragment(String cardCode) {
		FragmentTransaction trans;
		trans = getSupportFragmentManager().beginTransaction();
		currentFragment = new StatementDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString(CARD_CODE_EXTRA, cardCode);
		currentFragment.setArguments(bundle);
		// The first page is added rather than replaced because the container is still empty. The
		// transaction goes on the back stack like the later pages.
		trans.add(R.id.statement_detail_container_fl, currentFragment);
		trans.addToBackStack(null);
		trans.commit();
	}
	
	/**
	 * 显示手动更新账单的Fragment界面
	 */
	public void showBillDetailFragment(String cardCode, String timestamp) {
		// Public, unlike the other show methods, and passes both the card code and the timestamp
		// to the update fragment through its arguments.
		FragmentTransaction trans;
		trans = getSupportFragmentManager().beginTransaction();
		currentFragment = new BillUpdateFragment();
		Bundle page = new Bundle();
		page.putString(CARD_CODE_EXTRA, cardCode);
		page.putString(TIMESTAMP_EXTRA, timestamp);
		currentFragment.setArguments(page);
		// Because the replace is recorded on the back stack, popBackStackImmediate reverses it and
		// brings the previous page back into the container.
		trans.replace(R.id.statement_detail_container_fl, currentFragment);
		trans.addToBackStack(null);
		trans.commit();
	}
	
	/**
	 * 显示抓取账单失败的Fragment界面
	 */
	private void showBillErrorFragment() {
		FragmentTransaction trans;
		trans = getSupportFragmentManager().beginTransaction();
		currentFragment = new BillErrorFragment();
		Bundle page = new Bundle();
		// The bill error page is always told a bill exists when it is shown from here.
		page.putBoolean("hasBill", true);
		currentFragment.setArguments(page);
		trans.replace(R.id.statement_detail_container_fl, currentFragment);
		trans.addToBackStack(null);
		trans.commit();
	}
	
	/**
	 * 显示网络异常的Fragment界面
	 */
	private void showHttpErrorFragment() {
		FragmentTransaction trans;
		trans = getSupportFragmentManager().beginTransaction();
		currentFragment = new HttpErrorFragment();
		trans.replace(R.id.statement_detail_container_fl, currentFragment);
		trans.addToBackStack(null);
		trans.commit();
	}
	
	@Override
    public void onBackPressed() {
        // Finishes when no fragment is tracked or when the tracked fragment returns false from
        // handleBackPressed. A true return means the fragment handled the key itself.
        if (currentFragment == null || !currentFragment.handleBackPressed()) {
            finish();
        }
    }
}
