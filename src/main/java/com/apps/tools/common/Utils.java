/*
 * Holds the preferences file name and the key names under which Settings stores each value, plus
 * integer mode codes stored as the PIN state. Renaming a key string leaves values stored under the
 * old key unread, so getters fall back to their defaults.
 */
package com.apps.tools.common;

public class Utils {
	/**
	 * Name of the private SharedPreferences file that Settings opens.
	 */
	public static final String SESSION = "applock_sessions";
	
	public static final String S_PIN = "pin_number";
	public static final String S_NEW_USER = "new_user";
	public static final String S_THEME_NUMBER = "theme_number";
	public static final String S_PIN_STATE = "pin_state";
	
	public static final String S_RECOVERY_MAIL = "recovery_mail";
	public static final String S_RECOVERY_CODE = "_recoverycode";
	
	/**
	 * Only the count is stored under this key; the package entries use "pkg_" keys built in
	 * Settings.
	 */
	public static final String S_TOTAL_LOCKED = "total_apps";
	public static final String S_CODE_SENT_STATUS = "code_status";
	public static final String S_CODE_ATTEMPTS = "code_attempts";
	public static final String S_LOCK_STATUS = "lock_status";
	public static final String S_SOUND_STATUS = "sound_status";
	public static final String S_VIBRATE_STATUS = "vibrate_status";
	public static final String S_STARS_STATUS = "stars_status";
	public static final String S_APP_ARRAY = "app_array";
	public static final String S_CHECKED_ALL = "checked_all";
	public static final String S_NOTIFICATION_STATUS = "notification_status";
	
	/**
	 * Mode codes, stored as the PIN state. CREATE_PIN is the default from Settings.getPin_status.
	 */
	public static final int CHANGE_PIN = 0;
	public static final int CREATE_PIN = 1;
	public static final int CREATE_CONFIRM_PIN = 2;
	public static final int LOGIN_PIN = 3;
	public static final int RECOVERY_OPTIONS = 4;
	public static final int SET_THEME = 5;
	
	
	
}
