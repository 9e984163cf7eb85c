/*
 * Runs UpdateManager.checkAppUpdate against a PayServer that announces a chosen newest version
 * code, window type and download type. Every IUpdateCallback method the manager calls is recorded
 * by name. When the announced version equals the app's version, the manager only reports
 * versionIsTheLatest. A higher version shows a notice dialog, whose positive button starts the
 * update. Window download saves the apk and starts an install intent; notification type enqueues
 * the download; web type opens the download URL. A check made after a finished window download
 * installs the saved file straight away.
 */
package com.qualatec.securitypay.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;

import com.qualatec.securitypay.PaySettings;
import com.qualatec.securitypay.TestSupport;
import com.qualatec.securitypay.callback.IUpdateCallback;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import payserver.PayServer;

/** The app update check against the pay-server stand-in; the app's manifest has no versionCode (0). */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    /**
     * Callbacks can arrive on background threads, hence the synchronized list. Its order is
     * compared exactly in networkNotAllowedOrAbsentIsReported.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The proxy records only the method name; arguments are ignored and every call returns null.
     */
    private final IUpdateCallback callback = (IUpdateCallback) Proxy.newProxyInstance(
            IUpdateCallback.class.getClassLoader(), new Class<?>[]{IUpdateCallback.class},
            (proxy, method, args) -> {
                calls.add(method.getName());
                return null;
            });
    private Activity game;
    private PayServer server;

    @Before
    public void setUp() throws Exception {
        game = TestSupport.initSdk(new TestSupport.Recorder());
    }

    @After
    public void tearDown() {
        // server stays null in networkNotAllowedOrAbsentIsReported, which never calls check.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Starts a fresh server for this one check and points the pay config at it before the check
     * begins, so the request reaches this server.
     */
    private void check(int version, String windowType, String downloadType) throws Exception {
        server = new PayServer(0, version, windowType, downloadType).start();
        PaySettings.getInstance().getTwPayConfig().setUrl(server.url());
        UpdateManager.getUpdateManager().checkAppUpdate(game, callback, 1);
    }

    /** Waits for a notice dialog other than the last one and presses "立即更新". */
    private void update(AlertDialog last) throws Exception {
        // Comparing with the earlier dialog lets the second check wait for its new notice instead
        // of pressing the old one. Passing null waits for the first dialog.
        assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != last));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private String apkUrl() {
        return server.url().replace("/pay", "/download/update.apk");
    }

    @Test
    public void sameVersionIsTheLatest() throws Exception {
        check(0, "window", "file");
        assertTrue(TestSupport.waitFor(() -> calls.contains("versionIsTheLatest")));
        // A matching version shows no notice dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void windowDownloadSavesAndInstallsThenNextCheckInstallsAtOnce() throws Exception {
        // a file of the same name that another app left in the shared storage folder is not installed
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File shared = new File(Environment.getExternalStorageDirectory(), game.getPackageName() + "/update.apk");
        shared.getParentFile().mkdirs();
        Files.write(shared.toPath(), new byte[]{1, 2, 3});
        check(1, "window", "file");
        update(null);
        // The install intent is started only after the download finishes in the background, so the
        // test polls for it.
        assertTrue(TestSupport.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null));
        // The installed file lies under WindowDownload.getApkPath(), not in the shared folder. Its
        // length of 512 is the server's apk size, so the 3-byte file written above was not used.
        File apk = new File(new WindowDownload(game, apkUrl(), null).getApkPath() + "update.apk");
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals(512, apk.length());
        assertTrue(TestSupport.waitFor(() -> calls.contains("downloadSuccessful")));

        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        // The second check on the same announced version shows a new notice. Pressing it reports
        // installationInProcess and installs the file already saved, at the same URI.
        UpdateManager.getUpdateManager().checkAppUpdate(game, callback, 1);
        update(last);
        assertTrue(TestSupport.waitFor(() -> calls.contains("installationInProcess")));
        assertEquals(Uri.fromFile(apk), shadowOf(game).getNextStartedActivity().getData());
    }

    @Test
    public void notificationTypeEnqueuesTheDownload() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        check(1, "notification", "file");
        update(null);
        DownloadManager manager = game.getSystemService(DownloadManager.class);
        // The request is enqueued off the calling thread, so the test polls the request count.
        assertTrue(TestSupport.waitFor(() -> shadowOf(manager).getRequestCount() == 1));
        assertEquals(Uri.parse(apkUrl()), shadowOf(shadowOf(manager).getRequest(0)).getUri());
    }

    @Test
    public void webTypeOpensThePage() throws Exception {
        check(1, "window", "web");
        update(null);
        assertTrue(TestSupport.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null));
        assertEquals(apkUrl(), shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void networkNotAllowedOrAbsentIsReported() throws Exception {
        ConnectivityManager connectivity = game.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // a wifi-only device
        UpdateManager.getUpdateManager().checkAppUpdate(game, callback, 2); // WIFI only, wifi is down
        // With no active network, the second check reports networkNotAvailable.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        UpdateManager.getUpdateManager().checkAppUpdate(game, callback, 1);
        // Both checks report without a server, and the exact order in the list shows the first
        // check's report came first.
        assertTrue(TestSupport.waitFor(() -> calls.size() >= 2));
        assertEquals(Arrays.asList("notAllowedNetworkType", "networkNotAvailable"), calls);
    }
}
