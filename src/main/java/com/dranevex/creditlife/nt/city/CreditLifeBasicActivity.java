/*
 * Base activity that gives every subclass the same setup order in onCreate. It reads an optional
 * target activity class and bundle from the launching intent and resets the resource configuration
 * to defaults. It then sets the layout returned by getLayoutResID and calls createHandler,
 * findView, initView and setView in that order. onResume, onPause and onSaveInstanceState record
 * the lifecycle state and report session and page events to MobclickAgent. The keyboard helpers
 * share the InputMethodManager fetched in onCreate, and finishAndToTarget uses the stored target
 * to open the next screen before closing this one.
 */
package com.dranevex.creditlife.nt.city;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public abstract class CreditLifeBasicActivity extends FragmentActivity {

	/**
	 * Intent extra keys read in onCreate: the target is read as a Serializable class and its
	 * bundle as a Parcelable.
	 */
	public static final String EXTRA_TARGET_ACTIVITY = "targetActivity";
	public static final String EXTRA_TARGET_ACTIVITY_BUNDLE = "targetActivityBundle";

	/**
	 * Values of state; it starts at 0, which means neither has happened yet.
	 */
	public static final int STATE_SAVED_INSTANCE = 1;
	public static final int STATE_RESUMED = 2;
	//软键盘显示的延时
	private static final int SOFT_INPUT_DISPLAY_DELAY_TIME = 800;
	
    protected Handler handler;
    protected InputMethodManager mInputMethodManager;
    protected int state = 0;
    /**
     * When true, each resume and pause reports a page start and end named after the concrete
     * class; a subclass can set it false to skip those page reports.
     */
    protected boolean activityWithOutFragment = true;
    //需要跳转的Activity
    protected Class targetActivity = null;
    //跳转的Activity的Bundle
    private Bundle targetActivityBundle = null;
    
    public int getState() {
        return state;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		if(getIntent() != null){
			try {
                // If this cast throws, the next line is skipped too, so both fields stay null and
                // finishAndToTarget only finishes.
                targetActivity = (Class) getIntent().getSerializableExtra(EXTRA_TARGET_ACTIVITY);
                targetActivityBundle = (Bundle)getIntent().getParcelableExtra(EXTRA_TARGET_ACTIVITY_BUNDLE);
            } catch (ClassCastException e){
            }
		}
		

		// 重置configuration
		Resources res = getResources();
		// A fresh Configuration reset to defaults (font scale 1, for example) is pushed into the
		// resources before the layout is inflated, so the user's system settings do not change it.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
        setContentView(getLayoutResID());
        // Fetched before the subclass hooks run, so showKeyboard and hideKeyboard work from any of
        // them.
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        createHandler();
        findView();
        initView();
        setView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }
    
	@Override
    public void startActivity(Intent intent) {
    	super.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Hides the soft keyboard only when some view still holds focus, because hideKeyboard
        // needs that view's window token.
        if (getCurrentFocus() != null) {
            hideKeyboard();
        }
    }
    
    /**
     * 跳转到目标Activity并关闭当前Activity
     *
     */
    protected void finishAndToTarget() {
        // With no target, this only finishes; with a target but no bundle, the target is started
        // with no extras.
        if (targetActivity != null) {
            Intent targetIntent = new Intent(this, targetActivity);
            if (targetActivityBundle != null) {
                targetIntent.putExtras(targetActivityBundle);
            }
            startActivity(targetIntent);
        }
        finish();
    }

    /**
     * @param view 要输入的一个控件
     * 
     */
    protected void showKeyboard(final View view) {
        if (view != null) {
            // Waits 800 ms so the view can be laid out and focused before the keyboard is
            // requested. A new Timer is created on each call, and the task runs on that timer's
            // thread, not the UI thread; the task cancels its timer, which ends that thread.
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                public void run() {
                    mInputMethodManager.showSoftInput(view, 0);
                    timer.cancel();
                }
            };
            timer.schedule(timerTask, SOFT_INPUT_DISPLAY_DELAY_TIME);
        }
    }

    /**
     * 隐藏当前焦点所在的view的键盘输入
     * 
     */
    protected void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Set on every resume, so a state of STATE_SAVED_INSTANCE only lasts from
        // onSaveInstanceState until the next resume.
        state = STATE_RESUMED;
        if(activityWithOutFragment){
        	MobclickAgent.onPageStart(getClass().getSimpleName());
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if(activityWithOutFragment){
        	MobclickAgent.onPageEnd(getClass().getSimpleName());
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
        state = STATE_SAVED_INSTANCE;
    }

    public Handler getHandler() {
        return handler;
    }
    
    /**
     * 
     * @return 布局的ID
     */
    protected abstract int getLayoutResID();

    /**
     * 创建Activity的Handler
     */
    protected abstract void createHandler();

    /**
     * 初始化View
     */
    protected abstract void findView();

    /**
     * 初始化View设置UI
     */
    protected abstract void initView();

    /**
     * 设置View相关资源，比如获取数据后设置View的数据
     */
    protected abstract void setView();

}
