/*
 * Turns the on-screen share card into an image file and sends it with an ACTION_SEND intent.
 * onPreExecute snapshots the share_cover view on the main thread into owner.coverBitmap, and
 * doInBackground writes that bitmap to a file. onPostExecute then builds the intent, pins it to a
 * specific app package for three known event names (or shows a fallback dialog when that app is
 * absent), and schedules the reset of the sharing flag. CoverLoadCallback starts the task with the
 * cover URL and event name as its two parameters.
 */
package com.jaldelor.android.moods;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.jaldelor.android.MRCApplication;
import com.jaldelor.android.R;
import com.jaldelor.android.analytics.AnalyticsEvents;
import com.jaldelor.android.libraries.MediaUtils;
import com.jaldelor.android.libraries.PreferenceUtils;

import analytics.shellanoo.com.analytics.Analytics;
import analytics.shellanoo.com.analytics.event.EventBuilder;

import java.io.File;

final class ShareImageTask extends AsyncTask<String, Integer, Uri> {
    final PlayFragment owner;
    String eventType = "";
    String shareText;
    /**
     * Starts false and becomes true only when a target package is installed. For any other event
     * name it stays false and no chooser opens.
     */
    boolean chooserReady;

    ShareImageTask(final PlayFragment owner) {
        this.owner = owner;
    }

    @Override
    protected Uri doInBackground(String... params) {
        // Only params[1], the event name, is read here. The image comes from the bitmap captured
        // in onPreExecute, not from the URL in params[0].
        eventType = params[1];

        Uri uri = null;
        // If coverBitmap is null or saveBitmap returns null, the result is null and onPostExecute
        // shares nothing.
        if (owner.coverBitmap != null) {
            // The name uses whole seconds, so 5,432 ms gives tmp_file5. Two shares within the same
            // second therefore pass the same name.
            File file = MediaUtils.saveBitmap(owner.getActivity(), owner.coverBitmap, "tmp_file" + (System.currentTimeMillis() / 1000));
            if (file != null) {
                uri = Uri.fromFile(file);
            }
        }

        return uri;
    }

    @Override
    protected void onPostExecute(Uri uri) {
        // The reset is scheduled first and on every outcome, including a null uri. The flag clears
        // 1000 ms after this runs, and ShareEvents arriving before then are ignored.
        new Handler().postDelayed(new ResetSharingRunnable(this), 1000);

        if (uri != null) {
            Intent intent = new Intent();
            intent.setType("image/png");
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            String stringTitle = PreferenceUtils.getString(owner.getActivity(), "K_LAST_PLAYED_SONG_TITLE", "");
            String stringArtist = PreferenceUtils.getString(owner.getActivity(), "K_LAST_PLAYED_SONG_ARTIST", "");
            // With title "A" and artist "B", comment_share is formatted with both values. If
            // either is empty, comment_share_unknown is filled with the last channel name instead.
            if (!TextUtils.isEmpty(stringTitle) && !TextUtils.isEmpty(stringArtist)) {
                shareText = String.format(owner.getString(R.string.comment_share), stringTitle, stringArtist);
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
            } else {
                shareText = String.format(owner.getString(R.string.comment_share_unknown), PreferenceUtils.getString(owner.getActivity(), "K_LAST_CHANNEL", ""));
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
            }

            // The first two event names target one package. When it is installed, the intent is
            // pinned to that package and to an activity class chosen per event; otherwise a dialog
            // offers the unrestricted chooser.
            if (eventType.equals("wechat_event") || eventType.equals("moments_event")) {
                if (PlayFragment.isAppInstalled("com.tencent.mm", owner.getActivity())) {
                    chooserReady = true;
                    intent.setPackage("com.tencent.mm");
                } else {
                    chooserReady = false;
                }
                if (chooserReady) {
                    if (eventType.equals("wechat_event")) {
                        intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                        Analytics.trackEvent(new EventBuilder(AnalyticsEvents.WECHAT_MESSAGING_BUTTON, MRCApplication.getContext()).build());
                    } else if (eventType.equals("moments_event")) {
                        // Only the timeline target also receives the text, under the Kdescription
                        // extra.
                        intent.putExtra("Kdescription", shareText);
                        intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        Analytics.trackEvent(new EventBuilder(AnalyticsEvents.WECHAT_MOMENTS_BUTTON, MRCApplication.getContext()).build());
                    }
                } else {
                    String msg = eventType;
                    // Inside this branch eventType is always one of the first two names, so the
                    // message is always dialog_no_wechat.
                    if (msg.equals("wechat_event") || msg.equals("moments_event")) {
                        msg = owner.getResources().getString(R.string.dialog_no_wechat);
                    } else if (msg.equals("weibo_event")) {
                        msg = owner.getResources().getString(R.string.dialog_no_weibo);
                    }
                    new AlertDialog.Builder(owner.getActivity()).setMessage(msg).setNegativeButton(R.string.button_close, new DismissClickListener(owner)).setPositiveButton(R.string.button_more_options, new ShareDialogClickListener(owner, uri)).show();
                    Analytics.trackEvent(new EventBuilder(AnalyticsEvents.WECHAT_NOT_INSTALLED, MRCApplication.getContext()).build());
                }
            }
            // The third event name targets a second package. Only setPackage is applied here, with
            // no activity class.
            if (eventType.equals("weibo_event")) {
                if (PlayFragment.isAppInstalled("com.sina.weibo", owner.getActivity())) {
                    intent.setPackage("com.sina.weibo");
                    chooserReady = true;
                    Analytics.trackEvent(new EventBuilder(AnalyticsEvents.RATE_DIALOG_57, MRCApplication.getContext()).build());
                } else {
                    chooserReady = false;
                }
                if (!chooserReady) {
                    String msg = eventType;
                    // Here eventType is always the third name, so the second message resource is
                    // chosen.
                    if (msg.equals("wechat_event") || msg.equals("moments_event")) {
                        msg = owner.getResources().getString(R.string.dialog_no_wechat);
                    } else if (msg.equals("weibo_event")) {
                        msg = owner.getResources().getString(R.string.dialog_no_weibo);
                    }
                    new AlertDialog.Builder(owner.getActivity()).setMessage(msg).setNegativeButton(R.string.button_close, new DismissClickListener(owner)).setPositiveButton(R.string.button_more_options, new ShareDialogClickListener(owner, uri)).show();
                    Analytics.trackEvent(new EventBuilder(AnalyticsEvents.WELBO_NOT_INSTALLED, MRCApplication.getContext()).build());
                }
            }

            // Reached for all three names; the chooser opens only if the matching package was
            // found.
            if (chooserReady) {
                owner.startActivity(Intent.createChooser(intent, "Share Image"));
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground, so the view snapshot is taken here. When
        // there is no view, coverBitmap keeps whatever value it already had.
        if (owner.getView() != null) {
            final View view = owner.getView().findViewById(R.id.share_cover);
            // Enabling and building the drawing cache makes getDrawingCache return a bitmap of the
            // view's current pixels.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            owner.coverBitmap = view.getDrawingCache();
        }
    }

}
