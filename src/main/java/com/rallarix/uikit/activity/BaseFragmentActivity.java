/*
 * Relays each lifecycle callback of a fragment activity to registered ActivityStateListener
 * objects as an integer code, 0 for onCreate through 13 for onSaveInstanceState. The activity
 * listens to itself from onCreate to onDestroy, so its own onStateChanged logs each state and
 * drives analytics: a LogStatistics event runs from start to stop, and MobclickAgent hears of
 * resume and pause.
 */
package com.rallarix.uikit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;
import com.rallarix.common.app.BaseApplication;
import com.rallarix.common.core.debug.logger.Logger;
import com.rallarix.common.modules.logstatistics.LogEvent;
import com.rallarix.common.modules.logstatistics.LogStatistics;
import com.rallarix.uikit.ResourceIds;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashSet;

public abstract class BaseFragmentActivity extends FragmentActivity implements ActivityStateNotifier {
	
	/**
	 * A HashSet, so each listener is held once and the order of notification is unspecified. A
	 * listener must not add or remove listeners from inside onStateChanged, because dispatchState
	 * iterates this set directly.
	 */
	private HashSet<ActivityStateListener> listeners = new HashSet<ActivityStateListener>();
	private LogEvent statEvent = LogStatistics.createEvent(this);
	private boolean locked;
	
	public void addListener(ActivityStateListener listener){
		if (listener != null) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(ActivityStateListener listener){
		if (listener != null) {
			listeners.remove(listener);
		}
	}
	
	
	public Context getContext(){
		return this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering before the first dispatch lets this activity receive its own state 0.
		addListener(this);
		dispatchState(0);
	}
	
	/**
	 * When this returns true, onResume hands the activity to the application's activity tracker as
	 * the current one; subclasses can return false to stay out of it.
	 */
	public boolean isTrackable(){
		return true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		dispatchState(1);
	}
	
	@Override
	protected void onResume() {
		super.onResume(); 
		
		//诸葛事件
        ZhugeSDK.b().a(getApplicationContext());
        
		dispatchState(2);
		if(isTrackable()) {
			BaseApplication.getInstance().getActivityTracker().setCurrentActivity(this);
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		dispatchState(3);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		dispatchState(4);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		dispatchState(5);
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		dispatchState(6);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// State 7 is sent while the activity is still a listener; after removeListener, later
		// dispatches no longer reach its own onStateChanged.
		dispatchState(7);
		removeListener(this);
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		dispatchState(8);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		dispatchState(9);
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
		dispatchState(10);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		dispatchState(11);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		dispatchState(12);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		dispatchState(13);
	}
	
	@Override
	public void onStateChanged(ActivityStateNotifier notifier, int state) {
		// Only codes with an entry in STATE_NAMES are logged; the switch below still runs for any
		// code.
		if (state >= 0 && state < STATE_NAMES.length) {
			Logger.debug("[" + notifier.getClass().getSimpleName() + "] " + STATE_NAMES[state]);
		}
		
		switch (state) {
		case 1:
			LogStatistics.beginEvent(statEvent);
			break;
		case 2:
			MobclickAgent.onResume(getContext());
			break;
			
		case 5:
			MobclickAgent.onPause(getContext());
			break;
			
		case 6:
			LogStatistics.endEvent(statEvent);
			break;
		default:
			break;
		}
	}
	
	private void dispatchState(int state){
		for (ActivityStateListener listener : listeners) {
			if (listener != null) {
				listener.onStateChanged(this, state);
			}
		}
	}
	
	public void startIntent(Intent intent){
		startActivity(intent);
	}
	
	public void startPage(Class pageClass){
		Intent intent = new Intent(getContext(), pageClass);
		startActivity(intent);
	}
	
	public void finishWithAnimation(){
		super.finish();
		// An enter animation of 0 means none, so only the exit animation of the finishing activity
		// plays.
		overridePendingTransition(0, ResourceIds.anim.activity_exit);
	}
	
	public void lock(){
		locked = true;
	}
	
	public void unlock(){
		locked = false;
	}
	
}
