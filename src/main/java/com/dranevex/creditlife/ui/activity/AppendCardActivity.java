/*
 * Runs the card-adding flow as a stack of fragments in one container. initListeners adds the first
 * AddCardFragment, and each child reports a step to onSourceIntent by sending an Intent whose
 * "source" extra is a prefix plus a result word. That method pushes the next fragment with replace
 * plus addToBackStack, pops back to an earlier one, or finishes the activity. The feedback
 * screen's result is carried from onActivityResult to onResume through the refreshOnResume flag.
 * Each push or pop updates currentFragment, which onBackPressed asks first.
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
import com.dranevex.creditlife.manager.AccountManager;
import com.dranevex.creditlife.ui.fragment.AddCardFragment;
import com.dranevex.creditlife.ui.fragment.BackHandlingFragment;
import com.dranevex.creditlife.ui.fragment.BillErrorFragment;
import com.dranevex.creditlife.ui.fragment.CardFlowListener;
import com.dranevex.creditlife.ui.fragment.HttpErrorFragment;
import com.dranevex.creditlife.ui.fragment.MailPasswordFragment;
import com.dranevex.creditlife.util.PrefsManager;
import com.dranevex.creditlife.util.ToastUtil;

import java.util.List;

/**
 * Hosts a multi-step card-adding flow in one container; child fragments report each step through
 * onSourceIntent, and currentFragment must always track the fragment on top so Back goes to it.
 */
public class AppendCardActivity extends CreditLifeBasicActivity implements CardFlowListener {

	/**
	 * Request code passed to startActivityForResult for the feedback screen and matched again in
	 * onActivityResult.
	 */
	public static final int REQUEST_CODE_FEEDBACK = 1;
    /**
     * Set as the activity result only by finishWithCardAdded; it shares the value 1 with
     * REQUEST_CODE_FEEDBACK, but one is a result code and the other a request code.
     */
    public static final int RESULT_CODE_CARD_ADDED = 1;

	BackHandlingFragment currentFragment;

	/**
	 * true when the feedback activity reported a successful submission
     */
	private boolean refreshOnResume = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_new_card;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initHandler() {
		handler = new Handler();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initListeners() {
		// The first step is added rather than replaced, and it is also recorded on the back stack,
		// so popping that entry removes it as well; the changeMail branch repeats this same add
		// sequence after its pops.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		currentFragment = new AddCardFragment();
		transaction.add(R.id.append_card_container_activity, currentFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onBackPressed() {
		// A fragment returns true from handleBackPressed to consume Back itself; with no fragment or an
		// unhandled Back the whole activity closes.
		if (currentFragment == null || !currentFragment.handleBackPressed()) {
			finish();
		}
	}

	@Override
	public void onSourceIntent(Intent data) {
		// A null Intent is ignored, leaving the current fragment and the back stack as they are.
		if (data == null) {
			return;
		}
		// The source has the form prefix plus result, e.g. "CardFetch:billError"; each branch
		// strips its prefix and compares the rest by exact match, so an unknown result word does
		// nothing.
		String source = data.getStringExtra("source");
		if (source.startsWith(AddCardFragment.SOURCE_PREFIX)) {
			// The remainder after AddCardFragment.SOURCE_PREFIX is either "success", which pushes
			// the mail password step with the address and password from the same Intent, or
			// "canceled", which closes the activity.
			String result = source.substring(AddCardFragment.SOURCE_PREFIX.length(), source.length());
			if (result.equals("success")) {
				String mailAddress = data.getStringExtra("mailAddress");
				String mailPwd = data.getStringExtra("mailPwd");
				showMailPasswordFragment(mailAddress, mailPwd);
			}
			else if(result.equals("canceled")){
				finish();
			}
		}
		else if (source.startsWith("CardFetch:")) {
			String result = source.substring("CardFetch:".length(), source.length());
			if (result.equals("success")) {
                finishWithCardAdded();
            }
            else if(result.equals("back")){
                FragmentManager fm = getSupportFragmentManager();
                // Going back from card fetching pops one entry at once; the first fragment the
                // manager then lists is cast to AddCardFragment, stored as currentFragment and
                // reset.
                fm.popBackStackImmediate();
                List<Fragment> list = fm.getFragments();
                currentFragment = (BackHandlingFragment) list.get(0);
                ((AddCardFragment)currentFragment).reset();
            }
            else if(result.equals("billError")){
                // billError and noBill both show BillErrorFragment, with the flag true and false
                // respectively.
                showBillFragment(true);
            }
            else if(result.equals("noBill")){
                showBillFragment(false);
            }
            else if(result.equals("canceled")){
                finish();
            }
            else if(result.equals("httpError")){
                showHttpErrorFragment();
            }
		}
		else if (source.startsWith("FetchFail:")) {
			String result = source.substring("FetchFail:".length(), source.length());
			// "finish" closes the activity, "feedback" opens the feedback activity for a result,
			// and "changeMail" restarts from a new AddCardFragment.
			if (result.equals("finish")) {
				finish();
			}
			else if (result.equals("feedback")) {
				// The feedback screen receives this class's full name as its source extra; its
				// result comes back through onActivityResult under REQUEST_CODE_FEEDBACK.
				Intent intent = new Intent(this, CreditLifeFeedbackActivity.class);
				intent.putExtra("source", AppendCardActivity.class.getName());
				startActivityForResult(intent, REQUEST_CODE_FEEDBACK);
			}
			else if (result.equals("changeMail")) {
				FragmentManager fragmentManager = getSupportFragmentManager();
				// Three immediate pops remove the top three back-stack entries before a new
				// AddCardFragment is added and pushed in their place.
				fragmentManager.popBackStackImmediate();
				fragmentManager.popBackStackImmediate();
				fragmentManager.popBackStackImmediate();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				currentFragment = new AddCardFragment();
				transaction.add(R.id.append_card_container_activity, currentFragment);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		}
        else if (source.startsWith("HttpError")) {
            // The offset 10 skips the nine characters of "HttpError" plus one separator character,
            // so "HttpError:refresh" yields "refresh".
            String result = source.substring(10, source.length());
            if (result.equals("canceled")) {
                finish();
            }
            else if (result.equals("refresh")) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.popBackStackImmediate();
                // The pop removes HttpErrorFragment, and whatever fragment the container then
                // holds becomes currentFragment, so Back is routed to it.
                currentFragment = (BackHandlingFragment) fragmentManager.findFragmentById(R.id.append_card_container_activity);
            }
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag set in onActivityResult is acted on here, once the activity is resumed, and it
		// is cleared so that later resumes do not pop again.
		if (refreshOnResume) {
			onFeedbackSubmitted();
			refreshOnResume = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a feedback result equal to RESULT_FEEDBACK_SENT sets the flag; any other request
		// code or result leaves the fragment stack unchanged.
		if (requestCode == REQUEST_CODE_FEEDBACK && resultCode == CreditLifeFeedbackActivity.RESULT_FEEDBACK_SENT) {
			// display feedback submission succeed alert at AppendCardActivity.
			refreshOnResume = true;
		}
	}

	private void onFeedbackSubmitted(){
		// Returns from the feedback request by popping two back-stack entries, takes the first
		// listed fragment as currentFragment and then shows a success toast.
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The pops run at once, so getFragments below no longer lists the popped fragments.
		fragmentManager.popBackStackImmediate();
		fragmentManager.popBackStackImmediate();
		List<Fragment> list = fragmentManager.getFragments();
		currentFragment = (BackHandlingFragment) list.get(0);
		ToastUtil.showToast(this, R.string.append_credit_card_feedback_sucess_alert, R.drawable.toast_ok, Toast.LENGTH_SHORT);
	}

    private void showBillFragment(boolean hasError){
        // Each later step uses replace, so the previous fragment's view is removed, and
        // addToBackStack lets a pop bring it back.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        currentFragment = new BillErrorFragment();
        Bundle bundle = new Bundle();
        // The hasError argument is stored under the key "hasBill": true for billError and false
        // for noBill.
        bundle.putBoolean("hasBill", hasError);
        currentFragment.setArguments(bundle);
        transaction.replace(R.id.append_card_container_activity, currentFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void showHttpErrorFragment(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        currentFragment = new HttpErrorFragment();
        transaction.replace(R.id.append_card_container_activity, currentFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

	private void showMailPasswordFragment(String mailAddress, String mailPwd) {
		// Passes the mail credentials reported by the AddCardFragment step to MailPasswordFragment
		// as arguments, under the same key names.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		currentFragment = new MailPasswordFragment();
		Bundle bundle = new Bundle();
		bundle.putString("mailAddress", mailAddress);
		bundle.putString("mailPwd", mailPwd);
		currentFragment.setArguments(bundle);
		transaction.replace(R.id.append_card_container_activity, currentFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

    /**
     * Called when the card was fetched successfully
     */
    private void finishWithCardAdded(){
        PrefsManager prefsManager = PrefsManager.getInstance();
        // Clears the "show_append_task" preference once a card has been added, tells the app
        // event listeners, then returns RESULT_CODE_CARD_ADDED to the caller.
        prefsManager.setBoolean("show_append_task", false);
        AccountManager.getInstance().onCardAppended();
        setResult(RESULT_CODE_CARD_ADDED);
        finish();
    }
}
