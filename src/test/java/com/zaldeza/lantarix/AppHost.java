package com.zaldeza.lantarix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/**
 * What the tests share: the stand-in server, the host's start of the app's declared content
 * providers (as Android does before the first activity), and waiting for the app's background
 * tasks.
 */
public final class AppHost {
    private AppHost() {
    }

    /**
     * The app's AsyncTasks, each counted from its execute() until its result is posted; they run
     * one at a time, as AsyncTask's default executor runs them. The pool's own counts miss a task
     * between leaving the queue and starting, which a loaded machine can stretch past the wait.
     */
    private static final AtomicInteger pendingTasks = new AtomicInteger();
    private static final Executor countingExecutor = task -> {
        pendingTasks.incrementAndGet();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                task.run();
            } finally {
                pendingTasks.decrementAndGet();
            }
        });
    };

    /** Starts (or resets) the stand-in server and creates the manifest's providers. */
    public static StubServer start() throws Exception {
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        forgetSnackbars();
        ShadowPausedAsyncTask.overrideExecutor(countingExecutor);
        return server;
    }

    /**
     * Android drops a screen's snackbar when the screen goes. Robolectric keeps an earlier test's
     * screens, so a snackbar left on one would stay current, and the next test's first snackbar
     * would wait behind it, held only weakly, and could be lost to a garbage collection.
     */
    private static void forgetSnackbars() throws ReflectiveOperationException {
        Class<?> manager = Class.forName("com.google.android.material.snackbar.SnackbarManager");
        Method getInstance = manager.getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        Object instance = getInstance.invoke(null);
        for (String record : new String[] {"currentSnackbar", "nextSnackbar"}) {
            Field field = manager.getDeclaredField(record);
            field.setAccessible(true);
            field.set(instance, null);
        }
    }

    /**
     * Logs the member in through the real login screen (user id and password from the server's
     * data), leaving the prefs the login writes and a token, and forgets what the login screen
     * started and showed.
     */
    public static void login(String userId) throws Exception {
        org.json.JSONObject m = StubServer.start().member(userId);
        com.zaldeza.lantarix.login.DashboardActivity screen =
                Robolectric.buildActivity(com.zaldeza.lantarix.login.DashboardActivity.class).setup().get();
        screen.etUser.setText(m.getString("UserID"));
        screen.etPass.setText(m.getString("Password"));
        screen.findViewById(R.id.btnLogin).performClick();
        waitForTasks();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        org.robolectric.shadows.ShadowDialog.reset();
        org.robolectric.shadows.ShadowAlertDialog.reset();
    }

    /** Runs the main looper until the app's AsyncTasks are done and their results delivered. */
    public static void waitForTasks() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = pendingTasks.get() > 0 || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
