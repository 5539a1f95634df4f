/*
 * Persists the app lock's preferences in one private SharedPreferences file and keeps the list of
 * locked packages in memory. Scalar settings go straight to preferences: each getter has a default
 * per key and each setter commits at once. The locked list works differently: Add_Lock and
 * remove_Lock only change the in-memory ArrayList, SaveLockList writes it out as a count plus one
 * "pkg_" entry per index, and LoadLockList rebuilds it from those entries. getInstance hands out
 * one shared instance, but the constructor is public, so other instances with their own lists can
 * exist and see each other's list changes only after a save and a reload.
 */
package com.apps.tools.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.apps.tools.applock.R;

import java.util.ArrayList;

public class Settings {
	/**
	 * Created on the first getInstance call and then reused, so the Context passed to later calls
	 * is ignored.
	 */
	private static Settings mSetting = null;
	private SharedPreferences mSession;
	private ArrayList<String> mAppLockList;
	/**
	 * Background drawables indexed by theme number; valid indices are 0 to 6.
	 */
	private int[] themeID={R.drawable.bg_1,R.drawable.bg_2,R.drawable.bg_3,R.drawable.bg_4,R.drawable.bg_5,R.drawable.bg_6,R.drawable.bg_7};
	
	public Settings(Context mContext) {
		this.mSession = mContext.getSharedPreferences(Utils.SESSION, Context.MODE_PRIVATE);
		mAppLockList=new ArrayList<String>();
		// Loads the saved list right away so isLocked answers from stored data straight after
		// construction.
		LoadLockList();
	}

	public static Settings getInstance(Context mContext) {
		if (mSetting == null) {
			mSetting = new Settings(mContext);
		}
		return mSetting;
	}
	//PIN STATE
	public int getPin_status() {
		return mSession.getInt(Utils.S_PIN_STATE, Utils.CREATE_PIN);
	}
	
	public void setPin_status(int val) {
		// commit writes synchronously and returns whether it succeeded; that result is ignored
		// here and in every other setter.
		mSession.edit().putInt(Utils.S_PIN_STATE, val).commit();
		
	}
	
	//RECOVERY CODE STATUS
	public boolean isRecoveryCodeSent() {
		return mSession.getBoolean(Utils.S_CODE_SENT_STATUS, false);
		
	}
	
	public void setRecoveryCodeStatus(boolean val) {
		mSession.edit().putBoolean(Utils.S_CODE_SENT_STATUS, val).commit();
		
	}
	//RECOVERY EMAIL
	public void setRecoveryMailId(String val) {
		mSession.edit().putString(Utils.S_RECOVERY_MAIL, val).commit();
		
	}
	public String getRecoveryMailId() {
		// An empty string means no recovery address has been stored.
		return mSession.getString(Utils.S_RECOVERY_MAIL, "");
	}
	//RECOVERY CODE
	public int getCodeAttempts() {
		return mSession.getInt(Utils.S_CODE_ATTEMPTS, 0);
	}
	public void setCodeAttempts(int val) {
		mSession.edit().putInt(Utils.S_CODE_ATTEMPTS, val).commit();
	}
	public void setRecoveryCode(String code) {
		mSession.edit().putString(Utils.S_RECOVERY_CODE, code).commit();
		
	}
	public String getRecoveryCode() {
		return mSession.getString(Utils.S_RECOVERY_CODE, "");
	}
	
	/*******PIN SETTINGS********/
	public String getPin() {
		// Returns "0000", not null, when no PIN has been stored.
		return mSession.getString(Utils.S_PIN, "0000");
	}
	public void setPin(String mPin) {
		mSession.edit().putString(Utils.S_PIN, mPin).commit();
	}
	public boolean isNewUser() {
		// Stays true until setNewUser(false) has been stored.
		return mSession.getBoolean(Utils.S_NEW_USER, true);
	}
	public void setNewUser(Boolean mnewuser) {
		mSession.edit().putBoolean(Utils.S_NEW_USER, mnewuser).commit();
	}
	
	
	/****** THEME PREFERENCES **********/
	public int getThemeNumber() {
		return mSession.getInt(Utils.S_THEME_NUMBER, 0);
	}
	public void setThemeNumber(int themeno) {
		mSession.edit().putInt(Utils.S_THEME_NUMBER, themeno).commit();
	}
	public int getThemeResourceID(int i) {
		// Maps a theme number to its drawable, for example the default theme 0 gives bg_1; any i
		// outside 0 to 6 throws ArrayIndexOutOfBoundsException.
		return themeID[i];
	}
	
	
	/***********LOCK SETTINGS*********/
	public boolean getLockStatus() {
		// Defaults to true, so locking counts as enabled until it is stored as false;
		// StartServiceReceiver reads this to decide whether to start the service.
		return mSession.getBoolean(Utils.S_LOCK_STATUS, true);
	}
	public void setLockStatus(boolean status) {
		mSession.edit().putBoolean(Utils.S_LOCK_STATUS, status).commit();
	}
	
	public boolean getSoundStatus() {
		return mSession.getBoolean(Utils.S_SOUND_STATUS, true);
	}
	public void setSoundStatus(boolean status) {
		mSession.edit().putBoolean(Utils.S_SOUND_STATUS, status).commit();
	}
	
	public boolean getVibrateStatus() {
		return mSession.getBoolean(Utils.S_VIBRATE_STATUS, false);
	}
	public void setVibrateStatus(boolean status) {
		mSession.edit().putBoolean(Utils.S_VIBRATE_STATUS, status).commit();
	}
	
	public boolean getStarsStatus() {
		return mSession.getBoolean(Utils.S_STARS_STATUS, false);
	}
	public void setStarsStatus(boolean status) {
		mSession.edit().putBoolean(Utils.S_STARS_STATUS, status).commit();
	}
	public boolean getCheckedAll() {
		return mSession.getBoolean(Utils.S_CHECKED_ALL, true);
	}
	public void setCheckedAll(boolean status) {
		mSession.edit().putBoolean(Utils.S_CHECKED_ALL, status).commit();
	}
	
	public boolean getNotificationStatus() {
		return mSession.getBoolean(Utils.S_NOTIFICATION_STATUS, false);
	}
	public void setNotificationStatus(boolean status) {
		mSession.edit().putBoolean(Utils.S_NOTIFICATION_STATUS, status).commit();
	}
	
	
	/*********APPLICATION SETTINGS**********/
	/*******Function to Save application datalist*****/
	public void SaveLockList() {
		// The count is written first, and LoadLockList reads only that many entries.
		mSession.edit().putInt(Utils.S_TOTAL_LOCKED, mAppLockList.size()).commit();
		// Keys beyond the new size are not deleted but are ignored: saving 3 packages and then 2
		// leaves pkg_2 stored while total_apps is 2, so loading yields only pkg_0 and pkg_1.
		for (int i = 0; i < mAppLockList.size(); i++) {
			mSession.edit().putString("pkg_" + i, mAppLockList.get(i)).commit();

		}
	}
	/******Function to Load application Data List******/
	public void LoadLockList() {
		// Clearing first makes repeated loads replace the list instead of appending to it.
		mAppLockList.clear();
		for (int i = 0; i < mSession.getInt(Utils.S_TOTAL_LOCKED, 0); i++) {
			// A missing entry loads as an empty string.
			mAppLockList.add(mSession.getString("pkg_" + i, ""));
		}
	}
	
	/***********Function to add a new application to lock list******/
	public void Add_Lock(String pkg){
		// Changes memory only, so SaveLockList is needed to persist it; duplicates are kept, so a
		// package added twice needs two remove_Lock calls.
		mAppLockList.add(pkg);
	}
	
	public boolean remove_Lock(String pkg){
		// Removes only the first match, clears the checked-all flag and returns true; like
		// Add_Lock it does not save.
		for (int i = 0; i < mAppLockList.size(); i++) {
			if(mAppLockList.get(i).equals(pkg)){
				mAppLockList.remove(i);
				setCheckedAll(false);
				return true;
			}
		}
		// Reached only when pkg was not found; the lock status then follows whether the list is
		// empty.
		if(mAppLockList.size()==0){
			setLockStatus(false);
		}else setLockStatus(true);
		return false;
	}
	
	public void remove_all(){
		mAppLockList.clear();
		// Stores a count of 0, so the leftover pkg_ keys are never read back.
		SaveLockList();
	}
	
	/**********Function to check if a give application is locked or not*/
	public boolean isLocked(String pkg) {
		// Linear scan of the in-memory list; it does not reload from preferences first.
		for (int i = 0; i < mAppLockList.size(); i++) {
			if(mAppLockList.get(i).equals(pkg)){
				return true;
			}
		}
		return false;
	}
	/**********Function to get String array of all the locked apps********/
	public String[] getStringArray() {
		// Reloading discards any unsaved Add_Lock or remove_Lock changes in this instance, but
		// picks up lists saved by other instances.
		LoadLockList();
		String[] list=new String[mAppLockList.size()];
		for (int i = 0; i <mAppLockList.size(); i++) {
			list[i]=mAppLockList.get(i);
		}
			return list;
	}
	public ArrayList<String> getApplicationList() {
			// Returns the live list itself, so edits through it act like Add_Lock and remove_Lock
			// and are not saved.
			return mAppLockList;
	}
	/********Ad click state*********************/
	public boolean isAdClicked() {
		// Stored under a literal key rather than a constant from Utils.
		return mSession.getBoolean("adclicked", false);
	}
	public void setAdClicked(boolean val) {
		mSession.edit().putBoolean("adclicked", val).commit();
	}
}
