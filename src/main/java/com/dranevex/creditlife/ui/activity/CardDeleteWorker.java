package com.dranevex.creditlife.ui.activity;

import com.dranevex.creditlife.database.dao.CardDao;

/**
 * Removes the cards the server has deleted from the local store.
 */
class CardDeleteWorker extends Thread {

	private final CardDeleteSelectingActivity activity;
	private final Long[] ids;

	CardDeleteWorker(CardDeleteSelectingActivity activity, Long[] ids) {
		super("CardDeleteWorker");
		this.activity = activity;
		this.ids = ids;
	}

	@Override
	public void run() {
		// Runs on this worker thread, so the content resolver delete stays off the UI thread.
		CardDao.deleteCards(activity.getContentResolver(), ids);
	}
}
