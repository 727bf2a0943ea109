package com.seldabex.dealshield;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.api.DealShieldApiServer;

/** Starts the API stand-in, launches the app the way the launcher does, and waits for Retrofit's callbacks. */
public final class TestSupport {
    static DealShieldApiServer server;

    /** A fresh stand-in (its data read anew) that the app's API points at; analytics in dry run. */
    public static DealShieldApiServer startServer() throws Exception {
        if (server != null) server.stop();
        server = DealShieldApiServer.start(0);
        System.setProperty("dealshield.server", "http://127.0.0.1:" + server.port());
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
        return server;
    }

    /** Saves credentials as a login would, so that the app starts logged in. */
    public static void saveLogin(String user, String password, String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.seldabex.dealshield", Context.MODE_PRIVATE).edit()
                .putString("username", user).putString("password", password).putString("access_key", token).commit();
    }

    public static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen in the activity's content frame. */
    public static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** What the swipe layout calls at the end of a pull (from a drawn animation's end, which Robolectric never reaches). */
    public static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Waits, without running it, until an answer of the stand-in is posted to the main looper. */
    public static void awaitAnswer() throws Exception {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        Field head = MessageQueue.class.getDeclaredField("mMessages"), next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10))
            synchronized (queue) {
                for (Message m = (Message) head.get(queue); m != null; m = (Message) next.get(m))
                    if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith("retrofit.")) return;
            }
        throw new AssertionError("no answer");
    }

    /** Opens a screen and goes back while the stand-in holds its answer (it answers in turn), then lets the answer reach the app. */
    public static void leaveBeforeAnswer(MainActivity activity, Runnable open) throws Exception {
        synchronized (server) {
            open.run();
            idle();
            activity.onBackPressed();
            idle();
        }
        awaitAnswer();
        idle();
    }

    /** Idles the main looper until the condition holds (callbacks of the HTTP thread arrive there). */
    public static boolean waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            if (condition.getAsBoolean()) return true;
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
        }
        return false;
    }
}
