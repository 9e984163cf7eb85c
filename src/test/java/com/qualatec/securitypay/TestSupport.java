/*
 * resetSdk clears the static instance fields of PaySettings and InitPayService by reflection.
 * initSdk builds on that: it creates a plain Activity, calls init with app id "10001", then builds
 * the splash activity from the intent init started, which completes the load. gameWithSetting
 * rewrites the two shipped asset files into a temporary apk and serves it to a SettingGame
 * activity through a static AssetManager. waitFor alternates main-looper idling with short sleeps
 * until a condition holds.
 */
package com.qualatec.securitypay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.os.Looper;

import com.qualatec.securitypay.ui.TwSplashActivity;
import com.qualatec.twOfflineSdk.callback.TwOfflineCallback;
import com.qualatec.twOfflineSdk.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;

/**
 * Shared test helpers: a game activity, the SDK's init as the game runs it, a recording callback,
 * and a wait that lets AsyncTask results reach the main looper.
 */
public final class TestSupport {

    /** Records every (actionType, response) the SDK reports. */
    public static class Recorder implements TwOfflineCallback {
        /**
         * The two lists grow together, one entry per report, so index i in each belongs to the
         * same onResponse call.
         */
        public final List<Integer> actions = new ArrayList<Integer>();
        public final List<String> responses = new ArrayList<String>();

        @Override
        public synchronized void onResponse(int actionType, String response) {
            actions.add(actionType);
            responses.add(response);
        }

        /** The "code" of the last response, or -1. */
        public synchronized int lastCode() {
            if (responses.isEmpty()) {
                return -1;
            }
            // Gson parses the last response and reads "code" as an int; if "code" is missing, get
            // returns null and the call throws.
            return new com.google.gson.JsonParser().parse(responses.get(responses.size() - 1))
                    .getAsJsonObject().get("code").getAsInt();
        }
    }

    private TestSupport() {
    }

    /** Clears the SDK's singletons so each test starts as a new game process. */
    public static void resetSdk() throws Exception {
        for (Class<?> cls : new Class<?>[]{PaySettings.class, InitPayService.class}) {
            // Each listed class must declare a static field named instance; setting it to null
            // drops whatever a previous test left there.
            Field field = cls.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public static Activity game() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A game activity whose shipped settings have {@code from} replaced by {@code to}. */
    public static Activity gameWithSetting(String from, String to) throws Exception {
        // The apk holds only the two asset files, each copied from the normal game's assets with
        // one plain text replace; if from does not occur, the file is copied unchanged.
        File apk = File.createTempFile("setting", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String name : new String[]{"tw_offline_setting.json", "tw_pay_config.json"}) {
                zip.putNextEntry(new ZipEntry("assets/" + name));
                zip.write(Tools.getAssetText(game(), name).replace(from, to).getBytes("UTF-8"));
            }
        }
        // assets is static, so the latest gameWithSetting call decides what every SettingGame
        // instance sees.
        SettingGame.assets = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
        return Robolectric.buildActivity(SettingGame.class).setup().get();
    }

    public static class SettingGame extends Activity {
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    /** MobilePayerImpl.init, then the splash screen it starts, as on a device. */
    public static Activity initSdk(Recorder callback) throws Exception {
        resetSdk();
        Activity game = game();
        // init starts TwSplashActivity, and building that activity from the same intent is what
        // finishes loading the config.
        MobilePayerImpl.init(game, "10001", callback);
        Intent splash = shadowOf(game).getNextStartedActivity();
        Robolectric.buildActivity(TwSplashActivity.class, splash).setup();
        return game;
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds of wall-clock time. Each pass runs the main-looper tasks
        // that are due, checks the condition, then sleeps 20 ms so background threads can
        // progress; it returns false on timeout.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
