/*
 * Runs the update flow from the About screen to DownloadApkService. A good download is stored with
 * its length recorded, announced by a local broadcast and offered through an install intent. A
 * digest mismatch, or an intent missing its address or version, leaves no file. SilentApkService
 * downloads the same file but broadcasts its description instead of starting an install.
 * MusicService plays a 1.5 second fake media entry and must then stop itself.
 */
package com.fenbevia.jsq.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.mine.AboutUsActivity;
import com.fenbevia.jsq.concrete.mine.UpdateInfoFragment;
import com.fenbevia.jsq.preference.AppCfg;
import com.fenbevia.jsq.util.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Downloading an update (its digest checked before it is offered for install), the silent download, and playing a
 * voice file.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndVoiceJobsTest {
    /**
     * Broadcasts, services and file paths in every test go through this application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The current release, as the server's seed holds it. */
    private static final int RELEASE = 30203;

    /** Local broadcasts of an action, as a receiver in the app gets them. */
    private List<Intent> heard(String action) {
        // The receiver must be registered before the service runs, because a local broadcast sent
        // earlier is not kept for later receivers.
        List<Intent> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(action));
        // The list fills as broadcasts arrive, so callers wait on it rather than reading it
        // straight away.
        return heard;
    }

    /** The download the update dialog asks for, as a person taps it on the About screen. */
    private Intent updateFromTheAboutScreen() {
        TestServer.signIn("13918070401");
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The wait polls until the update dialog is attached and its version text has been filled
        // in from the server's answer.
        about.findViewById(R.id.common_update).performClick();
        Answer.waitFor(() -> dialog(about) != null && dialog(about).getView() != null
                && ((TextView) dialog(about).getView().findViewById(R.id.common_version)).getText().length() > 0);
        assertEquals("v3.2.3", ((TextView) dialog(about).getView().findViewById(R.id.common_version)).getText().toString());
        dialog(about).getView().findViewById(R.id.common_update).performClick();
        // Robolectric records the started service intent instead of running the service.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), download.getComponent().getClassName());
        return download;
    }

    /**
     * Returns the first UpdateInfoFragment attached to the About screen, or null while there is
     * none.
     */
    private static UpdateInfoFragment dialog(AboutUsActivity about) {
        for (Fragment f : about.getSupportFragmentManager().getFragments()) {
            if (f instanceof UpdateInfoFragment) return (UpdateInfoFragment) f;
        }
        return null;
    }

    @Test
    public void anUpdateIsDownloadedCheckedAndOfferedForInstall() {
        Intent download = updateFromTheAboutScreen();
        List<Intent> finished = heard(DownloadApkService.DOWNLOADED_FINISHED_ACTION);
        // Building the service and calling onHandleIntent directly runs the download on the test
        // thread.
        DownloadApkService service = Robolectric.buildService(DownloadApkService.class, download).create().get();
        service.onHandleIntent(download);

        // The file path and the recorded length both use the version code as their key.
        File apk = new File(AppUtil.getApkPath(RELEASE));
        assertTrue(apk.length() > 0);
        assertEquals(apk.length(), new AppCfg(app).getVersionLength(RELEASE));
        Answer.waitFor(() -> !finished.isEmpty());
        assertEquals(RELEASE, finished.get(0).getIntExtra(DownloadApkService.VERSION_CODE_EXTRA, 0));
        // The install offer is an ACTION_VIEW with the package-archive type, started from the
        // service.
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aDownloadWhoseDigestDiffersIsDeletedAndNotOffered() {
        Intent download = updateFromTheAboutScreen();
        List<Intent> finished = heard(DownloadApkService.DOWNLOADED_FINISHED_ACTION);
        // Everything is taken from the real request except the digest, which cannot match the
        // served file.
        Intent forged = DownloadApkService.createIntent(app, download.getStringExtra(DownloadApkService.APK_URL_EXTRA),
                "0123456789ABCDEF0123456789ABCDEF", RELEASE);
        DownloadApkService service = Robolectric.buildService(DownloadApkService.class, forged).create().get();
        service.onHandleIntent(forged);
        // The failure is shown to the person.
        Answer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The mismatched file is deleted, no finished broadcast goes out and no install is
        // started.
        assertFalse(new File(AppUtil.getApkPath(RELEASE)).exists());
        assertTrue(finished.isEmpty());
        assertNull(shadowOf(service).getNextStartedActivity());

        // An intent without an address or a version downloads nothing.
        service.onHandleIntent(DownloadApkService.createIntent(app, "", "", RELEASE));
        // A real address with version 0 and no digest also downloads nothing, so no file appears
        // for code 0 either.
        service.onHandleIntent(DownloadApkService.createIntent(app, download.getStringExtra(DownloadApkService.APK_URL_EXTRA), "", 0));
        assertFalse(new File(AppUtil.getApkPath(RELEASE)).exists());
        assertFalse(new File(AppUtil.getApkPath(0)).exists());
    }

    @Test
    public void aSilentDownloadAnnouncesItselfWithItsDescription() {
        Intent download = updateFromTheAboutScreen();
        List<Intent> finished = heard(DownloadApkService.DOWNLOADED_FINISHED_ACTION);
        // The silent intent carries the real address and digest from the dialog's request, plus a
        // description.
        Intent silent = SilentApkService.createSilentIntent(app, "修复了已知问题",
                download.getStringExtra(DownloadApkService.APK_URL_EXTRA), download.getStringExtra(DownloadApkService.DIGEST_EXTRA), RELEASE);
        SilentApkService service = Robolectric.buildService(SilentApkService.class, silent).create().get();
        service.onHandleIntent(silent);
        Answer.waitFor(() -> !finished.isEmpty());
        assertEquals(RELEASE, finished.get(0).getIntExtra(DownloadApkService.VERSION_CODE_EXTRA, 0));
        // The description comes back on the finished broadcast.
        assertEquals("修复了已知问题", finished.get(0).getStringExtra(SilentApkService.SILENT_DESC_EXTRA));
        assertTrue(new File(AppUtil.getApkPath(RELEASE)).length() > 0);
        // A silent download starts no install activity.
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    @Test
    public void aVoiceFilePlaysToItsEndAndTheServiceStops() {
        Uri voice = Uri.fromFile(new File(AppUtil.getVoiceDir(), "tip.mp3"));
        // A 1500 ms entry for the file's data source lets ShadowMediaPlayer prepare and play it
        // without a real file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, voice), new ShadowMediaPlayer.MediaInfo(1500, 0));
        List<Intent> stopped = heard(MusicService.STOP_PLAY_ACTION);
        Intent play = new Intent(app, MusicService.class).putExtra(MusicService.VOICE_PATH_EXTRA, voice.toString());
        ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class, play).create().startCommand(0, 1);
        // Right after start the 1500 ms clip is still playing, so the service has not stopped
        // itself yet.
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        Answer.waitFor(() -> shadowOf(controller.get()).isStoppedBySelf());
        // The stop action must be broadcast once the service is destroyed.
        controller.destroy();
        Answer.waitFor(() -> !stopped.isEmpty());

        // Without a file nothing plays.
        MusicService idle = Robolectric.buildService(MusicService.class,
                new Intent(app, MusicService.class)).create().startCommand(0, 1).get();
        Answer.waitFor(() -> true);
        // An intent without VOICE_PATH_EXTRA starts nothing, so there is no end of play for the
        // service to stop itself on.
        assertFalse(shadowOf(idle).isStoppedBySelf());
        // A sticky restart hands back no intent: nothing plays either.
        assertEquals(Service.START_STICKY, idle.onStartCommand(null, 0, 2));
        // The sticky restart returns START_STICKY and still leaves the service running.
        assertFalse(shadowOf(idle).isStoppedBySelf());
    }
}
