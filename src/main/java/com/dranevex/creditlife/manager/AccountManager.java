package com.dranevex.creditlife.manager;

import android.os.Handler;
import android.os.Looper;

import com.dranevex.creditlife.c.AppEventListener;
import com.dranevex.creditlife.callback.DataCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tells the registered screens when the login state or the card list changes. Listeners are
 * called on the main thread and held weakly; a screen removes itself with remove when it is
 * destroyed.
 */
public class AccountManager {
    public static final String TOKEN_LOGOUT_SUCCESS = "logout_success";
    /**
     * The separator here is "_".
     */
    public static final String TOKEN_APPEND_CARD_SUCCESS = "appendCard_success";

    /**
     * Created lazily; getInstance is synchronized so only one instance is made.
     */
    private static AccountManager instance = null;

    /**
     * Bound to the main looper, so listeners run on the main thread whatever thread reports the
     * change.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys drop a screen once it is garbage collected. A listener referenced only from here,
     * such as an anonymous one, can vanish before it is ever called.
     */
    private final Set<DataCallback> dataCallbacks = Collections.newSetFromMap(new WeakHashMap<DataCallback, Boolean>());
    private final Set<AppEventListener> appEventListeners = Collections.newSetFromMap(new WeakHashMap<AppEventListener, Boolean>());
    private int cardState = 0;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public synchronized void addDataCallback(DataCallback callback) {
        dataCallbacks.add(callback);
    }

    public synchronized void addAppEventListener(AppEventListener listener) {
        appEventListeners.add(listener);
    }

    /** Unregisters a screen from both the data callbacks and the app event listeners. */
    public synchronized void remove(Object listener) {
        // Accepts any object; removing one from a set that lacks it does nothing.
        dataCallbacks.remove(listener);
        appEventListeners.remove(listener);
    }

    /**
     * Signed in (loggedIn, isRegister when the account was just made) or signed out: every data
     * callback gets onRequestResult(loggedIn, isRegister, null); on sign-out the app event
     * listeners also get onLogoutSuccess("logout_success").
     */
    public void onLoginStateChanged(final boolean loggedIn, final boolean isRegister) {
        final List<DataCallback> callbacks;
        final List<AppEventListener> listeners;
        // The sets are copied under the lock, so add or remove calls during delivery do not
        // disturb the loops. The copies keep listeners alive until the posted task has run.
        synchronized (this) {
            callbacks = new ArrayList<DataCallback>(dataCallbacks);
            listeners = new ArrayList<AppEventListener>(appEventListeners);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DataCallback callback : callbacks) {
                    // The response is always null here, unlike the one LoginTask passes to its own
                    // callback.
                    callback.onRequestResult(loggedIn, isRegister, null);
                }
                if (!loggedIn) {
                    for (AppEventListener listener : listeners) {
                        listener.onLogoutSuccess(TOKEN_LOGOUT_SUCCESS);
                    }
                }
            }
        });
    }

    /**
     * A card was added: every app event listener gets onAppendCardSuccess("appendCard_success").
     */
    public void onCardAppended() {
        final List<AppEventListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<AppEventListener>(appEventListeners);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AppEventListener listener : listeners) {
                    listener.onAppendCardSuccess(TOKEN_APPEND_CARD_SUCCESS);
                }
            }
        });
    }

    /**
     * @param state 1 when the card list changed and must be reloaded
     */
    public synchronized void setCardState(int state) {
        cardState = state;
    }
}
