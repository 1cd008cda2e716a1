/*
 * Holds one station entry parsed from the stations response.
 */
package com.jaldelor.android.moods;

import android.text.TextUtils;

import org.json.JSONArray;

public final class MoodItem {
    String color;
    String id;
    String imageUrl;
    String title;
    JSONArray urls;
    int type;
    final MoodsFragment fragment;

    MoodItem(MoodsFragment fragment, String id, String title, String imageUrl, String color, JSONArray urls, int type) {
        this.fragment = fragment;
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        // The literal text "null", which optString yields for a JSON null, is treated as no image.
        if ("null".equals(this.imageUrl)) {
            this.imageUrl = null;
        }
        color = (color == null || TextUtils.isEmpty(color) || !color.startsWith("#")) ? "#3B5998" : color;
        // A color without a leading # falls back to #3B5998; the # is then replaced by #A6, so
        // #FF0000 becomes #A6FF0000.
        this.color = "#A6" + color.substring(1);
        this.urls = urls;
        this.type = type;
    }

}
