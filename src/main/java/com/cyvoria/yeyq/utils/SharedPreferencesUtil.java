package com.cyvoria.yeyq.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyvoria.yeyq.applation.AppApplication;

/**
 * Wraps the app's default SharedPreferences. Every write uses commit(), so it is written
 * synchronously on the calling thread before returning. Writers return this, so calls can chain.
 */
public class SharedPreferencesUtil {

	public static final String TEMP_REGISTER_BEAN = "temp_register_bean";
	/**
	 * SharedPreferences名字
	 */
	private static final String SHARED_NAME = "jlej";
	/**
	 * SharedPreferences 静态实例
	 */
	private static SharedPreferencesUtil sharedUtil = null;
	/**
	 * SharedPreferences 静态 Context
	 */
	private Context ctx;

	public static final String SP_UPDATE_TIME = "update_date";

	public static final String CITY_LIST = "city_list";

	public static final String NEW_VERSION_INFO = "new_version_info";

	public static final String CITY_LIST_TIME_MONTH = "city_list_time_month";

	/**
	 * ctx comes from AppApplication at construction time and may be null if the application
	 * context is not yet set.
	 */
	private SharedPreferencesUtil() {
		ctx = AppApplication.getContext();//程序获取的Context
	}

	/**
	 * 单例（同步保证线程安全性与单例性）
	 * 
	 * @return SharedPreferencesUtil
	 */
	public static SharedPreferencesUtil getInstance() {
		synchronized (SharedPreferencesUtil.class) {// 避免多线程出现多个实例
			// A null ctx forces a rebuild, so an instance created before the application context
			// existed is replaced on a later call.
			if (sharedUtil == null || sharedUtil.ctx == null) {
				sharedUtil = new SharedPreferencesUtil();
			}
		}
		return sharedUtil;
	}

	/**
	 * 同 getInstance(); 应用的Context尚未设置时使用传入的context
	 */
	public static SharedPreferencesUtil getInstance(Context context) {
		SharedPreferencesUtil util = getInstance();
		if (util.ctx == null) {
			util.ctx = context;
		}
		return util;
	}
	/**
	 * 获得 SharedPreferences 对象
	 * 
	 * @return
	 */
	public SharedPreferences getSharedPreferences() {

		// All reads and writes go to the default preferences file of ctx's application context.
		return PreferenceManager.getDefaultSharedPreferences(ctx
				.getApplicationContext());
	}

	/**
	 * 使用 SharedPreferences 保存 String 类型的值
	 * 
	 * @param key
	 * @param values
	 * @return SharedPreferencesUtil
	 */
	public SharedPreferencesUtil putString(String key, String values) {
		SharedPreferences preference = getSharedPreferences();
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(key, values);
		// commit() blocks until the value is stored. Returning this allows chaining such as
		// putString(a, x).putInt(b, 1).
		editor.commit();
		return this;
	}

	/**
	 * 使用 SharedPreferences 保存 Boolean 类型的值
	 * 
	 * @param key
	 * @param values
	 * @return
	 */
	public SharedPreferencesUtil putBoolean(String key, boolean values) {
		SharedPreferences preference = getSharedPreferences();
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(key, values);
		editor.commit();
		return this;
	}

	/**
	 * 使用 SharedPreferences 获得 Boolean 类型的值
	 * 
	 * @param key
	 * @param defValues
	 * @return
	 */
	public boolean getBoolean(String key, boolean defValues) {
		SharedPreferences preference = getSharedPreferences();
		return preference.getBoolean(key, defValues);
	}

	/**
	 * 使用 SharedPreferences 获得 String 类型的值
	 * 
	 * @param key
	 * @param defValues
	 * @return
	 */
	public String getString(String key, String defValues) {
		SharedPreferences preference = getSharedPreferences();
		return preference.getString(key, defValues);
	}

	/**
	 * 使用 SharedPreferences 获得 Int 类型的值
	 * 
	 * @param key
	 * @param defValues
	 * @return
	 */
	public int getInt(String key, int defValues) {
		SharedPreferences preference = getSharedPreferences();
		return preference.getInt(key, defValues);
	}

	/**
	 * 使用 SharedPreferences 保存 Int 类型的值
	 * 
	 * @param key
	 * @param defValues
	 * @return
	 */
	public SharedPreferencesUtil putInt(String key, int defValues) {
		SharedPreferences preference = getSharedPreferences();
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt(key, defValues);
		editor.commit();
		return this;
	}
	
	/**
	 * 使用 SharedPreferences 获得 Long 类型的值
	 * 
	 * @param key
	 * @param defValues
	 * @return
	 */
	public long getLong(String key, long defValues) {
		SharedPreferences preference = getSharedPreferences();
		return preference.getLong(key, defValues);
	}

	/**
	 * 使用 SharedPreferences 保存 Long 类型的值
	 * 
	 * @param key
	 * @param defValues
	 * @return
	 */
	public SharedPreferencesUtil putLong(String key, long defValues) {
		SharedPreferences preference = getSharedPreferences();
		SharedPreferences.Editor editor = preference.edit();
		editor.putLong(key, defValues);
		editor.commit();
		return this;
	}

	/**
	 * Checks whether the preferences contains a preference.
	 * 
	 * @param key
	 *            The name of the preference to check.
	 * @return Returns true if the preference exists in the preferences,
	 *         otherwise false.
	 */
	public boolean contains(String key) {
		SharedPreferences preference = getSharedPreferences();
		return preference.contains(key);
	}

	/**
	 * 通过key删除SharedPreferences
	 * 
	 * @param key
	 */
	public SharedPreferencesUtil remove(String key) {
		// Removing a key that is absent leaves the file unchanged.
		SharedPreferences preference = getSharedPreferences();
		SharedPreferences.Editor edit = preference.edit();
		edit.remove(key);
		edit.commit();
		return this;
	}

	/**
	 * 删除所有SharedPreferences
	 */
	public void clear() {
		// Removes every key in the default preferences file, not only the keys named in this
		// class.
		SharedPreferences preference = getSharedPreferences();
		SharedPreferences.Editor edit = preference.edit();
		edit.clear();
		edit.commit();
	}
}
