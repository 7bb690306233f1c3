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

import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;

/**
 * What the tests share: the stand-in server, the host's start of the app's declared content
 * providers (as Android does before the first activity), and waiting for the app's background
 * tasks.
 */
public final class AppHost {
    private AppHost() {
    }

    /** Starts (or resets) the stand-in server and creates the manifest's providers. */
    public static StubServer start() throws Exception {
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        return server;
    }

    /**
     * Logs the member in as the app's login does, leaving the prefs it writes and a token.
     * Provisional: the login issue makes this go through the real login screen.
     */
    public static void login(String userId) throws Exception {
        StubServer server = StubServer.start();
        org.json.JSONObject m = server.member(userId);
        Application app = RuntimeEnvironment.getApplication();
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        java.util.function.Function<String, String> enc = v -> {
            try {
                cipher.init(javax.crypto.Cipher.ENCRYPT_MODE,
                        new javax.crypto.spec.SecretKeySpec("SECRET_KEY_PLACEHOLDER_32_CHARS_".getBytes(), "AES"),
                        new javax.crypto.spec.IvParameterSpec("IV_PLACEHOLDER16".getBytes()));
                return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(v.getBytes()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
        app.getSharedPreferences("com.zaldeza.lantarix", 0).edit()
                .putString("com.zaldeza.lantarix.userid", m.getString("UserID"))
                .putString("com.zaldeza.lantarix.type", m.getString("Type"))
                .putString("com.zaldeza.lantarix.passwd", m.getString("Password"))
                .putString("com.zaldeza.lantarix.passcode", "")
                .putString("com.zaldeza.lantarix.login", "1")
                .putString("UserID", m.getString("UserID"))
                .putString("cardNumber", m.getString("CardNo")).putString("CardNo", m.getString("CardNo"))
                .putString("MemId", m.getString("MemId")).putString("RoleDesc", m.getString("RoleDesc"))
                .putString("DisplayName", m.getString("DisplayName")).putString("ProfileImageUrl", "")
                .putString("plan_code", m.getString("PlanCode")).putString("policydetails", "")
                .putString("encUsrIdData", enc.apply(m.getString("UserID")))
                .putString("encPwdData", enc.apply(m.getString("Password"))).commit();
        app.getSharedPreferences("ActivityPREF", 0).edit().putBoolean("activity_executed", true).commit();
        new SyncTokenRefresh(output -> { }, app).execute();
        waitForTasks();
    }

    /** Runs the main looper until the app's AsyncTasks are done and their results delivered. */
    public static void waitForTasks() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
