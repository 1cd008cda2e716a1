/*
 * Tests the no-internet dialog over an open channel screen. A lost connection shows the dialog,
 * reconnecting adds no other dialog, and further losses add none while one is still showing.
 * Before each test a channel screen is set up with the calm playlist and the rule's AudioService,
 * and after it both are torn down. connectivity() sets the active network, sends the connectivity
 * broadcast and idles the main looper so the receiver and any dialog it shows have run; ok()
 * presses the positive button.
 */
package com.jaldelor.android.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jaldelor.android.AppRule;
import com.jaldelor.android.libraries.IntentKeys;
import com.jaldelor.android.services.AudioService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;
import static org.robolectric.shadows.ShadowDialog.getShownDialogs;

@RunWith(RobolectricTestRunner.class)
public class NoInternetDialogTest {
    @Rule
    public AppRule app = new AppRule();
    AudioService service;
    ActivityController<ChannelActivity> channel;
    ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    /**
     * Captured per test instance before anything changes it, so connectivity can bring it back.
     */
    NetworkInfo network = cm.getActiveNetworkInfo();

    @Before
    public void openChannel() {
        service = app.audioService();
        channel = Robolectric.buildActivity(ChannelActivity.class, new Intent().putExtra(
                IntentKeys.EXTRA_STREAM_URL, "[\"http://127.0.0.1:8089/playlists/calm.m3u\"]")).setup();
    }

    @After
    public void close() {
        channel.pause().stop().destroy();
        service.onDestroy();
    }

    /** A connectivity change as Android sends it; NetworkChangeReceiver is declared in the manifest. */
    void connectivity(NetworkInfo now) {
        shadowOf(cm).setActiveNetworkInfo(now);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void ok() {
        getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectionLossShowsTheDialogAndItsReturnNothing() {
        connectivity(null);
        assertTrue(getLatestAlertDialog().isShowing());
        assertEquals("No internet connection", shadowOf(getLatestAlertDialog()).getTitle());
        ok();
        assertFalse(getLatestAlertDialog().isShowing());
        connectivity(network);
        // getShownDialogs counts every dialog shown during the test, so 1 means reconnecting
        // showed nothing new.
        assertEquals(1, getShownDialogs().size());
    }

    @Test
    public void aSecondLossWhileTheDialogShowsAddsNoneUntilOk() {
        connectivity(null);
        connectivity(null);
        // The second loss, while the first dialog still shows, adds no dialog.
        assertEquals(1, getShownDialogs().size());
        ok();
        connectivity(null);
        // After OK, a new loss shows a second dialog.
        assertEquals(2, getShownDialogs().size());
        assertTrue(getLatestAlertDialog().isShowing());
    }
}
