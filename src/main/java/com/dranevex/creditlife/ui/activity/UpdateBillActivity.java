/*
 * Runs a mailbox bill update inside one container and reacts to what the hosted fragments report
 * through onSourceIntent. setupViews starts with a BillUpdateFragment for the e-mail address from
 * the launching intent. A fetch error swaps in an error page, and a rejected mailbox password
 * swaps in an add-card form in re-entry mode. New credentials from that form are handed back to
 * the update fragment before popping back to it. Success, cancel and network errors end the
 * activity. currentFragment follows every switch because onBackPressed asks it first.
 */
package com.dranevex.creditlife.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.util.ToastUtil;
import com.dranevex.creditlife.ui.fragment.AddCardFragment;
import com.dranevex.creditlife.ui.fragment.BackHandlingFragment;
import com.dranevex.creditlife.ui.fragment.BillUpdateFragment;
import com.dranevex.creditlife.ui.fragment.CardFlowListener;
import com.dranevex.creditlife.ui.fragment.UpdateBillErrorFragment;

import java.util.List;

/**
 * <h3>更新最新账单Activity</h3>
 * 显示邮箱账单抓取状态，并对抓取失败等异常状况进行提示。
 *
 */
public class UpdateBillActivity extends CreditLifeBasicActivity
	implements CardFlowListener
{
	public static final String EXTRA_EMAIL_ADDRESS = "email_address";
	
	/**
	 * Must be reassigned on every replace and pop, or the back key goes to a fragment that is no
	 * longer shown.
	 */
	BackHandlingFragment currentFragment;
	/**
	 * Kept so the re-entry form can be pre-filled with the same address. It stays null when the
	 * intent has none.
	 */
	private String emailAddress;

	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_update_bill;
	}

	@Override
	protected void initHandler() {
		handler = new Handler();
	}

	@Override
	protected void initViews() {
		// nothing to do.
	}

	@Override
	protected void setupViews() {
		
		Intent intent = getIntent();
		if (intent != null) {
			emailAddress = intent.getStringExtra(EXTRA_EMAIL_ADDRESS);
		}
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction trans = fragmentManager.beginTransaction();
		BillUpdateFragment updateFragment = new BillUpdateFragment();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_EMAIL_ADDRESS, emailAddress);
		updateFragment.setArguments(bundle);
		trans.add(R.id.update_bill_container, updateFragment);
		trans.addToBackStack(null);
		trans.commit();
		// Tracked as soon as the transaction is committed, so a back press before any report still
		// reaches the update fragment.
		currentFragment = updateFragment;
	}

	@Override
	protected void initData() {
		// nothing to do.
	}
	
	@Override
    public void onBackPressed() {
        if (currentFragment == null || !currentFragment.handleBackPressed()) {
            finish();
        }
    }
	
    @Override
    public void onSourceIntent(Intent intent) {
        if (intent == null) return;
        String source = intent.getStringExtra("source");
        if (source.startsWith("UpdateBill:")) {
            // The prefix includes its colon, so cutting by its length leaves only the action. For
            // example, "UpdateBill:success" yields "success".
            String action = source.substring("UpdateBill:".length());
            if (action.equals("billError")) {
            	FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        		UpdateBillErrorFragment errorFragment = new UpdateBillErrorFragment();
        		// The error page replaces the update fragment but stays on the back stack, so
        		// popping returns to the update page.
        		trans.replace(R.id.update_bill_container, errorFragment);
        		trans.addToBackStack(null);
        		trans.commit();
        		currentFragment = errorFragment;

            } else if (action.equals("invalidEmailPwd")) {
            	FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        		AddCardFragment addCardFragment = new AddCardFragment();
        		Bundle bundle = new Bundle();
        		// Page type 2 is passed to the add-card fragment, along with the known
        		// mail address for re-entry.
        		bundle.putInt("pageType", AddCardFragment.PAGE_TYPE_RE_ENTER);
        		bundle.putString("mailAddress", emailAddress);
        		addCardFragment.setArguments(bundle);
        		// Pushed onto the back stack so that a later successful re-entry can pop back to
        		// the update fragment underneath.
        		trans.replace(R.id.update_bill_container, addCardFragment);
        		trans.addToBackStack(null);
        		trans.commit();
        		currentFragment = addCardFragment;
            } else if (action.equals("httpError")) {
            	finish();
            	// The toast is raised with this activity as context, after finish has already been
            	// requested.
            	ToastUtil.show(this, R.string.http_exception_error, Toast.LENGTH_SHORT);
            } else if (action.equals("success")) {
                finish();
            } else if (action.equals("canceled")) {
            	finish();
            }
        } else if (source.startsWith(AddCardFragment.SOURCE_PREFIX)) {
        	// The prefix comes from AddCardFragment, so both sides share one constant for this
        	// branch.
        	String action = source.substring(AddCardFragment.SOURCE_PREFIX.length());
        	if (action.equals("success")) {
        		// 将重新输入的邮箱和密码交给账单更新界面
        		String emailAddress = intent.getStringExtra("mailAddress");
        		String emailPassword = intent.getStringExtra("mailPwd");
        		FragmentManager manager = getSupportFragmentManager();
        		List<Fragment> fragments = manager.getFragments();
        		// Takes the first fragment in the manager's list as the update fragment. Its
        		// credentials are set before the pop so it already holds them when it is shown
        		// again.
        		BillUpdateFragment fragment = (BillUpdateFragment) fragments.get(0);
        		fragment.updateCredentials(emailAddress, emailPassword);
        		manager.popBackStackImmediate();
        		currentFragment = fragment;
        	} else if (action.equals("canceled")) {
        		finish();
        	}
        } else if (source.startsWith("updateFail")) {
            // This prefix has no separator, so the action is everything after "updateFail", e.g.
            // "updateFailback" gives "back".
            String action = source.substring("updateFail"
                    .length());
            if (action.equals("back")) {
                finish();
            } else if (action
                    .equals("feedback")) {
            	Intent feedbackIntent = new Intent(this, CreditLifeFeedbackActivity.class);
        		// The feedback screen is opened with the card-issue question type and shown on
        		// top, without finishing this activity.
        		feedbackIntent.putExtra(CreditLifeFeedbackActivity.EXTRA_QUESTION_TYPE, CreditLifeFeedbackActivity.QUESTION_TYPE_CARD_ISSUE);
        		this.startActivity(feedbackIntent);
            } else if (action
                    .equals("retryUpdate")) {
            	// retry...
            	FragmentManager manager = getSupportFragmentManager();
            	// Pops the error page off, then tracks the first fragment in the manager's list as
            	// the current one for the back key.
            	manager.popBackStackImmediate();
            	currentFragment = (BackHandlingFragment) manager.getFragments().get(0);
            }
        }
    }
}
