/*
 * Parses the stations response for MoodsFragment. The JSON object holds one array per browse mode,
 * keyed by the mode constant written as text, and each entry becomes a MoodItem. The mood adapter
 * is rebuilt whenever its key is present, while the category adapter is built only when none
 * exists or it is empty. The grid then shows the adapter for the mode the request was made in, and
 * any JSON error shows the retry view instead.
 */
package com.jaldelor.android.moods;

import android.view.View;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jaldelor.android.libraries.ChannelTypes;

final class ItemsResponseListener implements Response.Listener {
    /**
     * Mode at the time the request was made; it picks which adapter goes on the grid, even if the
     * fragment has switched mode since.
     */
    final int mode;
    final MoodsFragment fragment;

    ItemsResponseListener(MoodsFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject responseObject = (JSONObject) response;
        // A response that arrives after the fragment has left its activity is dropped without
        // touching any views.
        if (fragment.getActivity() != null) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.noInternetView.setVisibility(View.GONE);
            if (responseObject != null) {
                try {
                    if (responseObject.has(String.valueOf(ChannelTypes.MOODS))) {
                        // getJSONArray throws if the value is not an array, which lands in the
                        // catch below and shows the retry view.
                        JSONArray jsonArray = responseObject.getJSONArray(String.valueOf(ChannelTypes.MOODS));
                        List<MoodItem> moodItems = new ArrayList<>();
                        if (jsonArray != null) {
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                // A non-object entry throws too, which ends parsing before this
                                // list's adapter is built and before the grid is updated.
                                JSONObject obj = jsonArray.getJSONObject(i);
                                if (obj != null) {
                                    JSONArray urls = null;
                                    // A urls value that is present but not an array also throws; a
                                    // missing one leaves urls null.
                                    if (obj.has("urls")) {
                                        urls = obj.getJSONArray("urls");
                                    }
                                    // An item without "params" gets no color, so MoodItem gives it
                                    // the default one.
                                    MoodItem moodItem = new MoodItem(fragment, obj.optString("id"), obj.optString("title"), obj.optString("image"),
                                            obj.optJSONObject("params") != null ? obj.optJSONObject("params").optString("color") : null,
                                            urls,
                                            obj.optInt("type")
                                    );
                                    moodItems.add(moodItem);
                                }
                            }
                            // A present mood key always replaces the existing mood adapter, even
                            // when the request was made for categories.
                            fragment.moodAdapter = new MoodAdapter(fragment, fragment.getActivity(), moodItems, ChannelTypes.MOODS);
                        }
                    }
                    if (responseObject.has(String.valueOf(ChannelTypes.ACTIVITY))) {
                        JSONArray jsonArray = responseObject.getJSONArray(String.valueOf(ChannelTypes.ACTIVITY));
                        List<MoodItem> activityItems = new ArrayList<>();
                        if (jsonArray != null) {
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                if (obj != null) {
                                    JSONArray urls = null;
                                    if (obj.has("urls")) {
                                        urls = obj.getJSONArray("urls");
                                    }
                                    MoodItem item = new MoodItem(fragment, obj.optString("id"), obj.optString("title"), obj.optString("image"),
                                            obj.optJSONObject("params") != null ? obj.optJSONObject("params").optString("color") : null,
                                            urls,
                                            obj.optInt("type")
                                    );
                                    activityItems.add(item);
                                }
                            }
                            // An existing non-empty category adapter is kept, so the category
                            // items just parsed are discarded.
                            if (fragment.categoryAdapter == null || fragment.categoryAdapter.getCount() == 0) {
                                fragment.categoryAdapter = new MoodAdapter(fragment, fragment.getActivity(), activityItems, ChannelTypes.ACTIVITY);
                            }
                        }
                    }

                    if ((fragment.moodAdapter != null || fragment.categoryAdapter != null) && fragment.gridView != null) {
                        // The else branch covers every mode except MOODS, so the category adapter
                        // is shown for ACTIVITY and for any other value.
                        if (mode == ChannelTypes.MOODS) {
                            fragment.gridView.setAdapter(fragment.moodAdapter);
                        } else {
                            fragment.gridView.setAdapter(fragment.categoryAdapter);
                        }
                    }
                } catch (JSONException ignore) {
                    fragment.noInternetView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
