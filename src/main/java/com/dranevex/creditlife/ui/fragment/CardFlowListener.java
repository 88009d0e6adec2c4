package com.dranevex.creditlife.ui.fragment;

import android.content.Intent;

/**
 * Implemented by the activities that host the card flow fragments. Each fragment reports the outcome
 * of its step as an Intent whose "source" extra is a step prefix and a result, e.g.
 * "CardFetch:success"; some results carry further extras.
 */
public interface CardFlowListener {

	/**
	 * Every call in these fragments comes from the main thread: a click, Back, or onPostExecute.
	 */
	void onSourceIntent(Intent data);
}
