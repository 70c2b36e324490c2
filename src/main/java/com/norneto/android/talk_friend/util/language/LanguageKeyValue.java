/*
 * Builds, once per process, two maps between the text the current locale shows and the Korean
 * resource text stored as the key. The constructor reads each listed array and string in both
 * locales, and put records every pair in both directions.
 */
package com.norneto.android.talk_friend.util.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.norneto.android.talk_friend.R;

import java.util.HashMap;
import java.util.Locale;

/**
 * 화면에 보이는 글(label)과 서버에 저장하는 값(key)을 서로 바꾼다.
 * key 는 기본(한국어) 리소스의 글이다.
 */
public class LanguageKeyValue {

    private static LanguageKeyValue instance;

    private static final int[] ARRAYS = {R.array.gender_s, R.array.city, R.array.city1, R.array.city2, R.array.city3,
            R.array.city4, R.array.city5, R.array.city6, R.array.city7, R.array.city8, R.array.city9};
    private static final int[] STRINGS = {R.string.connect_1, R.string.connect_2, R.string.connect_3, R.string.connect_4, R.string.connect_5};
    private static final String[] DAYS = {"일요일", "월요일", "화요일", "수요일", "목요일", "금요일", "토요일"};

    private final HashMap<String, String> keyValue = new HashMap<String, String>();
    private final HashMap<String, String> valueKey = new HashMap<String, String>();

    /**
     * The maps are filled only in the constructor, so a language change after the first call is
     * not reflected while the instance lives.
     */
    public static synchronized LanguageKeyValue getInstance(Context context) {
        if (instance == null) {
            instance = new LanguageKeyValue(context.getApplicationContext());
        }
        return instance;
    }

    private LanguageKeyValue(Context context) {
        Resources shown = context.getResources();
        Configuration config = new Configuration(shown.getConfiguration());
        config.setLocale(Locale.KOREAN);
        // A copy of the configuration forced to Korean yields the key resources without touching
        // the app's own configuration.
        Resources base = context.createConfigurationContext(config).getResources();

        for (int id : ARRAYS) {
            String[] labels = shown.getStringArray(id);
            String[] keys = base.getStringArray(id);
            // Entries pair by index; if the two arrays differ in length, the extra entries of the
            // longer one are dropped.
            for (int i = 0; i < labels.length && i < keys.length; i++) {
                put(labels[i], keys[i]);
            }
        }
        for (int id : STRINGS) {
            put(shown.getString(id), base.getString(id));
        }
        // Day names are their own label and key, so they pass through both maps unchanged.
        for (String day : DAYS) {
            put(day, day);
        }
    }

    /**
     * A label or key seen again overwrites the earlier entry in its map.
     */
    private void put(String label, String key) {
        keyValue.put(label, key);
        valueKey.put(key, label);
    }

    public HashMap<String, String> getKeyValue() {
        return keyValue;
    }

    public HashMap<String, String> getValueKey() {
        return valueKey;
    }
}
