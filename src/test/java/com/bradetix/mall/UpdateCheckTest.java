/*
 * Tests the update offer that MainActivity shows at start, the APK download and the check of the
 * downloaded archive before any install. Each test writes the offered version into the seed JSON
 * of BackendRule's server before the main screen starts, then finds the AlertVersion dialog by its
 * fragment tag. The test acts as the DownloadManager: it reads the request the app queued under
 * main.downloadId, writes the file to the request's destination, and broadcasts
 * ACTION_DOWNLOAD_COMPLETE with that id. Whether the app then opens the installer is read from the
 * application's next started activity.
 */
package com.bradetix.mall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.bradetix.mall.setting.dialog.AlertVersion;

import backend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

/** The update check at start, the APK download and the check of the archive before install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets version.apkVer and version.forceUpdate in the server's seed. It must run before
     * MainActivity is built, because the check is made as the screen starts.
     */
    private void offer(String apkVer, int forceUpdate) {
        backend.server.seed.getAsJsonObject("version").addProperty("apkVer", apkVer);
        backend.server.seed.getAsJsonObject("version").addProperty("forceUpdate", forceUpdate);
    }

    /**
     * Returns null until the app has added the dialog under the tag "AlertVersion", so callers
     * wait or treat null as no offer.
     */
    private static AlertVersion alert(MainActivity main) {
        return (AlertVersion) main.getSupportFragmentManager().findFragmentByTag("AlertVersion");
    }

    /** The host's part of the download: the file comes from the stand-in, then the host says it is complete. */
    private File download(MainActivity main) throws IOException {
        // Looks up the request the app queued, by the id it stored in main.downloadId.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(main.getSystemService(DownloadManager.class)).getRequest(main.downloadId));
        File apk = new File(request.getDestination().getPath());
        try (InputStream in = new URL(backend.server.url() + request.getUri().getPath()).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The broadcast carries the same id the app queued. Idling runs the app's receiver, which
        // must finish before the file is returned.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, main.downloadId));
        shadowOf(Looper.getMainLooper()).idle();
        return apk;
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloadedAndAnUnsignedArchiveIsNotInstalled() throws IOException {
        offer("1.0.1", 0);
        List<Activity> shown = AppStart.launch();
        MainActivity main = (MainActivity) shown.get(shown.size() - 1);
        // The check's reply arrives asynchronously, so this waits until the dialog exists and its
        // view is created before reading versionText.
        BackendRule.waitFor(() -> alert(main) != null && alert(main).getView() != null);
        assertEquals("最新版：1.0.1", alert(main).versionText.getText().toString());
        alert(main).downloadButton.performClick();
        assertEquals("https://mall.example/files/others/app.apk", shadowOf(shadowOf(main.getSystemService(DownloadManager.class))
                .getRequest(main.downloadId)).getUri().toString());

        File apk = download(main);
        // the stand-in serves the build's own package, which no one signed
        assertArrayEquals(Files.readAllBytes(Paths.get("target/resources.ap_")), Files.readAllBytes(apk.toPath()));
        // Null means no activity, the installer included, was started after the completion
        // broadcast.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The start popups survive a recreation of the main screen, and the offer still names the version. */
    @Test
    public void theOfferSurvivesARecreationOfTheMainScreen() {
        offer("1.0.1", 0);
        // The first settle lets the check's reply arrive and the dialog show. recreate() then
        // destroys and rebuilds the activity, and the second settle lets the rebuilt screen
        // finish.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppStart.settle();
        main.recreate();
        AppStart.settle();
        // main.get() returns the rebuilt activity, so the dialog is read from the new instance's
        // fragment manager.
        assertEquals("最新版：1.0.1", alert(main.get()).versionText.getText().toString());
    }

    /** Dots are dropped and the rest compares as a number; anything else is no update; forceUpdate hides "cancel". */
    @Test
    public void versionRules() {
        // Each index is one case: offered version, forceUpdate flag, and the expected cancel
        // visibility. For example, "1.1" becomes 11 and gets a dialog with cancel shown, while
        // "1.0-rc" is not a number and gets no dialog.
        String[] offered = {"1.0", "0.9", "1.1", "1.0-rc", "2.0"};
        int[] force = {0, 0, 0, 0, 1};
        int[] cancel = {-1, -1, View.VISIBLE, -1, View.GONE}; // -1: no dialog
        for (int i = 0; i < offered.length; i++) {
            offer(offered[i], force[i]);
            // A fresh MainActivity is built for each case after offer(), so each one makes its own
            // check against the new seed.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppStart.settle();
            // The case's version string is the failure message, so a failing case names itself.
            assertEquals(offered[i], cancel[i], alert(main) == null ? -1 : alert(main).cancelButton.getVisibility());
        }
    }

    /** The installer opens only for an archive of this package with the installed app's signatures. */
    @Test
    public void onlyThisPackageSignedAsInstalledGoesToTheInstaller() throws IOException {
        // Sets the installed app's signatures, which a downloaded archive must match.
        Signature[] ours = {new Signature("0a0b")};
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = ours;
        // There are four cases: another package with our signatures, our package with other
        // signatures, our package with no signatures, and our package with our signatures. Only
        // the last, case 3, may reach the installer.
        String[] packages = {"com.example.other", app.getPackageName(), app.getPackageName(), app.getPackageName()};
        Signature[][] signatures = {ours, {new Signature("0c0d")}, null, ours};
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < packages.length; i++) {
            // downloadApk() is called each round before the broadcast that carries
            // main.downloadId.
            main.downloadApk();
            File apk = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
            // The file content does not matter, since the package manager's shadow returns the
            // archive info set below for this path.
            Files.write(apk.toPath(), new byte[]{1});
            PackageInfo archive = new PackageInfo();
            archive.packageName = packages[i];
            archive.signatures = signatures[i];
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
            main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, main.downloadId));
            shadowOf(Looper.getMainLooper()).idle();
            // Each round takes the next started activity, so an installer started in one round
            // cannot be counted in a later one.
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals("case " + i, i == 3 ? "application/vnd.android.package-archive" : null, install == null ? null : install.getType());
        }
    }
}
