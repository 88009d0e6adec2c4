package com.dranevex.creditlife.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.dranevex.creditlife.CreditLifeApplication;
import com.dranevex.creditlife.net.ApiRequest;
import com.dranevex.creditlife.net.ApiTask;
import com.dranevex.creditlife.nt.city.BaseResp;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * A step of a card flow. The hosting activity hands it the Back key first and receives its outcome
 * through {@link CardFlowListener#onSourceIntent(Intent)}.
 */
public abstract class BackHandlingFragment extends Fragment {

	/**
	 * @return true when the fragment consumed Back; false lets the activity close
	 */
	public boolean handleBackPressed() {
		// By default Back is not consumed, so the hosting activity handles it itself.
		return false;
	}

	protected void sendSource(String source) {
		sendSource(new Intent().putExtra("source", source));
	}

	protected void sendSource(Intent data) {
		// When the fragment is detached (no activity) or the host does not implement
		// CardFlowListener, the outcome is dropped silently.
		if (getActivity() instanceof CardFlowListener) {
			((CardFlowListener) getActivity()).onSourceIntent(data);
		}
	}

	/**
	 * Sends the request with the signed-in account's token off the main thread; the answer (null when
	 * the server could not be reached) goes to {@link #onAnswer(BaseResp)} if this page is still shown.
	 */
	protected void request(final ApiRequest<?> request, final HttpRequest.HttpMethod method) {
		String token = CreditLifeApplication.getInstance().getAccountInfo().getToken();
		// The header is always sent; a missing token becomes an empty value rather than leaving
		// the header out.
		request.addHeader("X-Auth-Token", token == null ? "" : token);
		// The thread pool executor lets this request run alongside other AsyncTasks instead of
		// queuing behind them.
		new ApiTask(request, method) {
			@Override
			protected void onPostExecute(BaseResp result) {
				// An answer that arrives after the page was removed or its view destroyed is
				// dropped, so onAnswer implementations may touch their views.
				if (isAdded() && getView() != null) {
					onAnswer(result);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Does nothing by default; subclasses that send a request override it.
	 */
	protected void onAnswer(BaseResp response) {
	}
}
