/*
 * Drives DownloadActivity under Robolectric against the local BackendServer. setUp resets
 * FileProvider's root cache, starts the backend, grants storage and phone-state permissions, and
 * fetches the update offer through ApiClient.checkUpdate. Every test reuses that offer's URL and
 * MD5. open passes the offer as the activity's extras, cached names the APK file in the external
 * cache, and assertInstallerGets checks the intent that starts installation.
 */
package apache.rio.kluas_update.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import apache.rio.kluas_update.bean.AppBean;
import apache.rio.kluas_update.bean.DataModel;
import apm.rio.photomaster.AccountTesting;
import app.kit.update.api.ApiClient;
import app.kit.update.net.ApiCallback;
import app.stub.backend.BackendServer;

/**
 * Download side: the APK offered by the backend stand-in is downloaded, checked
 * against its MD5 and handed to the installer through the FileProvider; a wrong MD5 is refused and
 * a cached APK with the right MD5 is reused.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppBean offer;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots in a static cache; every Robolectric test has
        // its own data directory, so the roots of an earlier test must not be reused
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        BackendServer.start();
        // Granted up front so the activity finds these permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        AtomicReference<DataModel<AppBean>> answer = new AtomicReference<>();
        ApiClient.checkUpdate(new HashMap<>(), new ApiCallback<DataModel<AppBean>>() {
            @Override
            public void onNext(DataModel<AppBean> model) {
                answer.set(model);
            }
        });
        // The answer arrives from the backend's thread, so the main looper runs until it is set.
        AccountTesting.await(() -> answer.get() != null);
        offer = answer.get().getData();
    }

    private DownloadActivity open(String url, String md5) {
        Bundle extras = new Bundle();
        // Only AppUrl and md5 vary between tests; version and description always come from the
        // offer.
        extras.putString("Version", offer.getVersion());
        extras.putString("Description", offer.getDescription());
        extras.putString("AppUrl", url);
        extras.putString("md5", md5);
        Intent intent = new Intent(app, DownloadActivity.class).putExtras(extras);
        return Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
    }

    private File cached() {
        // Named after the URL's last path segment, e.g. .../update/apk/a.apk gives a.apk.
        return new File(app.getExternalCacheDir(), offer.getAppUrl().substring(offer.getAppUrl().lastIndexOf('/') + 1));
    }

    private static void assertInstallerGets(Intent install) {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The content URI must come from the app's FileProvider and carry a read grant, so the
        // installer can open the file.
        assertEquals("apm.rio.photomaster.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void downloadsChecksTheMd5AndHandsTheApkToTheInstaller() {
        // Deleted first so the file must be downloaded, not reused.
        cached().delete();
        DownloadActivity a = open(offer.getAppUrl(), offer.getMd5());
        // peek leaves the intent queued, so the following get returns the same one.
        AccountTesting.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertInstallerGets(shadowOf(app).getNextStartedActivity());
        assertEquals("下载完成!", a.tvProgress.getText().toString());
        assertEquals(100, a.progressBar.getProgress());
        assertTrue(cached().isFile());
    }

    @Test
    public void aWrongMd5IsRefused() {
        cached().delete();
        // A well-formed digest that does not match the file, so the check must fail.
        DownloadActivity a = open(offer.getAppUrl(), "0123456789abcdef0123456789abcdef");
        AccountTesting.await(a::isFinishing);
        // Refused means the page closes and no installer is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aCachedApkWithTheRightMd5IsInstalledWithoutDownloading() throws Exception {
        cached().delete();
        open(offer.getAppUrl(), offer.getMd5());
        // Using get here consumes the first install intent, so the one checked below belongs to
        // the second open.
        AccountTesting.await(() -> shadowOf(app).getNextStartedActivity() != null);
        assertTrue(cached().isFile());
        long modified = cached().lastModified();

        // nothing listens on port 9: a download attempt would fail and close the page
        open("http://127.0.0.1:9/update/apk/" + cached().getName(), offer.getMd5());
        // No waiting: the installer intent is already started when setup returns, since no
        // download happens.
        assertInstallerGets(shadowOf(app).getNextStartedActivity());
        // An unchanged modification time shows the cached file was neither rewritten nor replaced.
        assertEquals(modified, cached().lastModified());
    }
}
