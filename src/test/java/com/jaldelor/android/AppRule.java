package com.jaldelor.android;

import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;

import analytics.shellanoo.com.analytics.Analytics;
import analytics.shellanoo.com.analytics.SessionTracker;
import analytics.shellanoo.com.analytics.dispatch.EventDispatcher;
import analytics.shellanoo.com.analytics.network.RequestDispatcher;
import analytics.shellanoo.com.analytics.util.Prefs;

import com.jaldelor.android.libraries.EventBus;
import com.jaldelor.android.libraries.PreferenceUtils;
import com.jaldelor.android.services.AudioService;
import com.squareup.picasso.Picasso;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Per test: clears the app's statics that outlive Robolectric's fresh application (the cached
 * preferences, the bus with its old subscribers, Picasso's instance on the old application) and
 * runs the stand-in server on the port that api_url names.
 */
public class AppRule extends ExternalResource {
    public StubServer server;
    private AudioService service;

    @Override
    protected void before() throws Throwable {
        setStatic(PreferenceUtils.class, "prefs", null);
        setStatic(EventBus.class, "bus", null);
        setStatic(Picasso.class, "singleton", null);
        // The counter is static, so activities left resumed by one test would skew the next.
        MRCApplication.resumedActivities = 0;
        // The port must stay equal to the one in api_url.
        server = new StubServer().start(8089);
    }

    @Override
    protected void after() {
        // Stops the test's stream and its metadata timer, and lets a title task already reading
        // the stream end here, so that no late title reaches the next test's bus.
        if (service != null) {
            service.pause();
        }
        CountDownLatch titleTasksDone = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so this countdown runs only after
        // every title task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(titleTasksDone::countDown);
        try {
            // Waits at most 10 seconds; a timeout is not reported and teardown carries on.
            titleTasksDone.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        server.stop();
        // The analytics library's statics, and its Volley queue whose answers wait for a main
        // looper that is reset: cleared after the test, since the next application's onCreate
        // (Analytics.init) runs before this rule's before().
        EventDispatcher.listeners.clear();
        EventDispatcher.getInstance().enabled = false;
        try {
            setStatic(Prefs.class, "prefs", null);
            // A fresh tracker replaces the old one, so no session state reaches the next test.
            setStatic(Analytics.class, "tracker", new SessionTracker());
            setStatic(RequestDispatcher.class, "theInstance", null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands a real AudioService's binder to bindService, as Android would. */
    public AudioService audioService() {
        // Kept so that after() can pause it.
        service = Robolectric.buildService(AudioService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioService.class),
                service.onBind(new Intent()));
        return service;
    }

    /**
     * Reaches private statics by name. It throws NoSuchFieldException if a field is renamed, so
     * names here must follow the classes.
     */
    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The receiver is null because every field set here is static.
        field.set(null, value);
    }
}
