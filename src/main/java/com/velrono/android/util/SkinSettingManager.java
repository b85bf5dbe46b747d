/*
 * Stores the user's skin type and a click counter in the app's default shared preferences, and
 * resolves a flag string to a male or female theme style from the stored type. One lazily created
 * instance serves all callers. Reading or writing the type also copies it into Const.GENDER.
 * onTheme ties the pieces together: it saves a new type, hands the matching theme to the tab
 * activity and restarts that activity so the theme is applied.
 */
package com.velrono.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.talteto.android.lib.R;
import com.velrono.android.activity.AbstractMainTabActivity;

import java.util.HashMap;
import java.util.Map;

public class SkinSettingManager {

	private SharedPreferences skinSettingPreference;
	private Map<String, Integer> nineDotNineFemaleThemeMap;
	private Map<String, Integer> nineDotNineMaleThemeMap;

	public static final String NINE_DOT_NINE_CLICK_COUNT = "click_count";
	/**
	 * The first Context passed to getInstance is kept for the life of the process.
	 */
	private Context mContext;
	private static final String NINE_DOT_NINE_SKIN_TYPE_KEY = "skin_type";
	public static final int MALE = 1;
	public static final int FEMALE = 2;
	public static final int NORMAL = 3;
	public static final String NINE_DOT_NINE_THEME_TYPE = "themeType";
	public static final String NINE_DOT_NINE_THEME_ID = "themeId";
	public static final String NINE_DOT_NINE_LOGIN = "nineDotnineLogin";
	public static final String NINE_DOT_NINE_ACCOUNT = "nineDotnineAccount";
	public static final String NINE_DOT_NINE = "nineDotnine";
	public static final String FLAG = "nine_dot_nine";
	private static SkinSettingManager skinManager;

	/**
	 * Keys here share the default preference file with any other code that uses it.
	 */
	private SkinSettingManager(Context c) {
		mContext = c;
		skinSettingPreference = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		initMaps();
	}

	/**
	 * Each map holds a single entry under NINE_DOT_NINE, so that is the only flag that resolves to
	 * a theme.
	 */
	private void initMaps() {
		nineDotNineFemaleThemeMap = new HashMap<String, Integer>();

		nineDotNineMaleThemeMap = new HashMap<String, Integer>();

		nineDotNineFemaleThemeMap.put(NINE_DOT_NINE,
				R.style.nine_dot_nine_theme_female);

		nineDotNineMaleThemeMap.put(NINE_DOT_NINE,
				R.style.nine_dot_nine_theme_male);
	}
	
	
	/**
	 * Later calls return the existing instance and ignore their Context argument.
	 */
	public static SkinSettingManager getInstance(Context c){
		if(skinManager == null){
			skinManager = new SkinSettingManager(c);
		}
		return skinManager;
	}
	
	/**
	 * Returns -1 when the flag is empty or has no theme, or the stored type is anything but MALE or
	 * FEMALE, NORMAL included.
	 */
	public int getSkinThemeId(String flag) {
		// Example: with nothing stored, the type defaults to FEMALE, so
		// getSkinThemeId(NINE_DOT_NINE) returns the female style and getSkinThemeId("x") returns
		// -1.
		if (!TextUtils.isEmpty(flag)) {
			switch (getSkinType()) {
			case FEMALE:
				if (nineDotNineFemaleThemeMap.containsKey(flag)) {
					return nineDotNineFemaleThemeMap.get(flag);
				}
				break;
			case MALE:
				if (nineDotNineMaleThemeMap.containsKey(flag)) {
					return nineDotNineMaleThemeMap.get(flag);
				}
				break;
			default:
				break;
			}
		}
		return -1;
	}

	/**
	 * Falls back to FEMALE when no type has been saved, and refreshes Const.GENDER on every read.
	 */
	public int getSkinType() {
		int skinType = skinSettingPreference.getInt(NINE_DOT_NINE_SKIN_TYPE_KEY, FEMALE);
		Const.GENDER = skinType;
		return skinType;
	}

	public int getClickCount() {
		return skinSettingPreference.getInt(NINE_DOT_NINE_CLICK_COUNT, 0);
	}

	public void setClickCount(int count) {
		// commit() writes synchronously, so the new count is on disk before this returns.
		SharedPreferences.Editor edit = skinSettingPreference.edit();
		edit.putInt(NINE_DOT_NINE_CLICK_COUNT, count);
		edit.commit();
	}

	/**
	 * Any int is accepted; a value other than MALE or FEMALE makes later getSkinThemeId calls
	 * return -1.
	 */
	public void setSkinType(int type) {
		Const.GENDER = type;
		SharedPreferences.Editor edit = skinSettingPreference.edit();
		edit.putInt(NINE_DOT_NINE_SKIN_TYPE_KEY, type);
		edit.commit();
	}

	/**
	 * Hides the home icon and title so the given view fills the whole action bar.
	 */
	public static void setCustomTitle(SherlockFragmentActivity activity,
			View view) {
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		ActionBar actionBar = activity
				.getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(view, layout);
	}

	/**
	 * Same as the two-argument form, but also paints the bar with drawable resId and shows the bar
	 * explicitly.
	 */
	public static void setCustomTitle(SherlockFragmentActivity activity,
			View view, int resId) {
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		ActionBar actionBar = activity
				.getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setBackgroundDrawable(activity.getResources().getDrawable(
				resId));
		actionBar.setCustomView(view, layout);
		actionBar.show();
	}

	/**
	 * Does nothing unless the gender really changes and type is non-empty.
	 */
	public void onTheme(AbstractMainTabActivity activity, int selectedGender,
			int currentGender, String type) {
		if (currentGender != selectedGender && !TextUtils.isEmpty(type)) {
			// Saved first because getSkinThemeId on the next line reads the type back from
			// preferences.
			setSkinType(selectedGender);
			activity.setThemeId(getSkinThemeId(type));
			// Finishing and starting a fresh instance of the same class is what makes the new
			// theme take effect.
			activity.finish();
			activity.startActivity(new Intent(activity, activity.getClass()));
		}
	}
}
