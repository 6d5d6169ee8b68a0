/*
 * Drives sign-in through the example activity and OpenAuthorize under Robolectric, with the vendor
 * app present only as an installed package. setUp runs AsyncTask work inline, signs the app with a
 * fixed certificate and installs the vendor package. Each test then starts a flow and reads what
 * came out of it. Helpers idle the main looper before collecting the launched intent or the result
 * text, and they poll the log for analytics lines. Callback answers build up in one list in
 * arrival order, so tests check them by position.
 */
package com.example.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.normezo.android.oauth.AnalyticsReporter;
import com.normezo.android.oauth.AuthCallback;
import com.normezo.android.oauth.AuthResults;
import com.normezo.android.oauth.ErrorCode;
import com.normezo.android.oauth.OpenAuthorize;
import com.normezo.android.oauth.PemUrlProvider;
import com.normezo.android.oauth.crypto.AesCrypto;
import com.normezo.android.oauth.http.HttpRequest;
import com.normezo.android.oauth.http.RequestQueue;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Sign-in through the vendor's app, as the example app runs it. The vendor's app is a host that can't be had:
 * its package is installed and its result answered through Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * The launch intent must target this package. Removing it from the package manager is how the
     * missing-app error is produced.
     */
    private static final String VENDOR_APP = "com.xiaomi.hm.health";

    /**
     * The app's own signing bytes; the plain-start test derives the expected code_signature from
     * exactly these bytes.
     */
    private static final byte[] CERTIFICATE = {0x30, 0x0a, 0x01, 0x02, 0x03};

    /**
     * The analytics test waits for a log line naming this URL as failed, so it must match the
     * reporter's endpoint text exactly.
     */
    private static final String ANALYTICS_URL = "https://api-analytics.vendor.example/api/analytics/collect";

    private MainActivity activity;

    private ShadowPackageManager packageManager;

    /**
     * Holds AuthResults or ErrorCode objects in the order the callback receives them;
     * errorsReachTheCallback counts on each direct startAuth adding exactly one entry.
     */
    private final List<Object> answers = new ArrayList<Object>();

    @Before
    public void setUp() {
        // Makes AsyncTask background work run on the calling thread, so its results are waiting
        // once the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        packageManager = shadowOf(activity.getPackageManager());
        // Gives the app package a signature to hash; the error test later empties this array to
        // trigger EC_10002.
        packageManager.getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] {new Signature(CERTIFICATE)};
        // A bare PackageInfo with no activities is enough for the vendor app to count as
        // installed.
        PackageInfo vendor = new PackageInfo();
        vendor.packageName = VENDOR_APP;
        vendor.applicationInfo = new ApplicationInfo();
        vendor.applicationInfo.packageName = VENDOR_APP;
        packageManager.installPackage(vendor);
    }

    /**
     * Builds an authorizer whose callback records both results and errors in answers.
     */
    private OpenAuthorize authorize(String appId) {
        OpenAuthorize authorize = new OpenAuthorize(activity, appId);
        authorize.setCallback(new AuthCallback() {
            @Override
            public void onResult(AuthResults results) {
                answers.add(results);
            }

            @Override
            public void onError(ErrorCode errorCode) {
                answers.add(errorCode);
            }
        });
        return authorize;
    }

    /**
     * Idles first so that launches posted to the main looper have happened. Returns null if
     * nothing was started for a result.
     */
    private IntentForResult launched() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private String resultText() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.result)).getText().toString();
    }

    /**
     * Rescans the whole tag log every 20 ms until a message contains the text or the time is up.
     * With millis 0 it scans once and then returns false, because end is already reached.
     */
    private static boolean logged(String text, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; ; Thread.sleep(20)) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NormezoOAuth")) {
                if (item.msg.contains(text)) {
                    return true;
                }
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
        }
    }

    @Test
    public void plainStartLaunchesVendorAppWithKeyHash() throws Exception {
        activity.findViewById(R.id.sign_in).performClick();
        IntentForResult started = launched();

        assertEquals(10000, started.requestCode);
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals(VENDOR_APP, started.intent.getPackage());
        Uri uri = started.intent.getData();
        // clearQuery strips the parameters so that the scheme, host and path are compared on their
        // own.
        assertEquals("oauth://vendor.example/openapi/access_token", uri.buildUpon().clearQuery().toString());
        assertEquals(MainActivity.APP_ID, uri.getQueryParameter("client_id"));
        // The expected key hash is the standard Base64 (no line wrapping) of the SHA-1 of the
        // certificate bytes; the JDK encoder is named in full because android.util.Base64 is
        // imported.
        String keyHash = java.util.Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(CERTIFICATE));
        assertEquals(keyHash, uri.getQueryParameter("code_signature"));
        assertEquals(activity.getPackageName(), uri.getQueryParameter("package_id"));
        // Without secret mode no key is sent.
        assertNull(uri.getQueryParameter("encrypted_key"));
        // A wait of 0 means the start event must already be logged when the click returns.
        assertTrue(logged("\"event_id\":\"start_success\"", 0));
    }

    @Test
    public void secretStartSendsEncryptedKeyThatDecryptsTheTokenInfo() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        // Base64.DEFAULT wraps lines and ends with a newline, so the END marker can follow
        // directly.
        final byte[] pem = ("-----BEGIN PUBLIC KEY-----\n"
                + Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT)
                + "-----END PUBLIC KEY-----\n").getBytes();
        // Port 0 binds a free loopback port, which is read back when the key URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/key.pem", exchange -> {
            exchange.sendResponseHeaders(200, pem.length);
            exchange.getResponseBody().write(pem);
            exchange.close();
        });
        server.start();
        OpenAuthorize authorize = authorize("app-1");
        authorize.setSecret(true);
        try {
            // The server stops as soon as startAuth returns, so the test relies on the public key
            // having been fetched by then.
            PemUrlProvider.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/key.pem");
            authorize.startAuth();
        } finally {
            server.stop(0);
        }
        Uri uri = launched().intent.getData();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        // The key is sent as NO_WRAP Base64 of an RSA/PKCS#1 ciphertext under the served public
        // key.
        String key = new String(cipher.doFinal(Base64.decode(uri.getQueryParameter("encrypted_key"), Base64.NO_WRAP)));
        // The key itself is the assertion message, so a failure shows what was generated.
        assertTrue(key, key.matches("[A-Za-z0-9]{32}"));

        // The vendor's app answers with the token info encrypted by that key.
        byte[] tokenInfo = AesCrypto.encrypt("{\"access_token\":\"token-2\",\"expires_in\":\"3600\"}".getBytes(),
                Base64.encodeToString(key.getBytes(), Base64.NO_WRAP));
        // The encrypted token info is handed back under this extra as unwrapped Base64.
        Intent data = new Intent().putExtra("encrypted_token_info", Base64.encodeToString(tokenInfo, Base64.NO_WRAP));
        // Request code 10000 matches the code the launch used.
        authorize.onActivityResult(10000, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        // The cast fails with ClassCastException if an ErrorCode arrived first.
        AuthResults results = (AuthResults) answers.get(0);
        assertFalse(results.hasError());
        assertEquals("token-2", results.getString("access_token"));
        assertEquals("3600", results.getString("expires_in"));
    }

    @Test
    public void customUriIsLaunchedAsItIs() {
        OpenAuthorize authorize = authorize("app-1");
        authorize.setCustomUri("oauth://vendor.example/custom?state=42");
        authorize.startAuth();
        assertEquals("oauth://vendor.example/custom?state=42", launched().intent.getDataString());
    }

    /**
     * The steps share the answers list: direct startAuth calls append entries 0, 1 and 2, while
     * the button path shows its error in the result view and adds nothing.
     */
    @Test
    public void errorsReachTheCallback() {
        // An empty app id is expected to give EC_10009.
        authorize("").startAuth();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ErrorCode.EC_10009, answers.get(0));

        // With activity checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. The vendor package has no activities, so the launch fails and
        // EC_10010 is expected.
        shadowOf(activity.getApplication()).checkActivities(true);
        authorize("app-1").startAuth();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ErrorCode.EC_10010, answers.get(1));

        packageManager.removePackage(VENDOR_APP);
        activity.findViewById(R.id.sign_in).performClick();
        assertEquals("EC_10014", resultText());

        // The vendor app is still removed here, yet EC_10002 is expected, so an empty signature
        // list is reported ahead of the missing app.
        packageManager.getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[0];
        authorize("app-1").startAuth();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ErrorCode.EC_10002, answers.get(2));
    }

    @Test
    public void resultReachesTheAppWithAnalytics() throws Exception {
        activity.findViewById(R.id.sign_in).performClick();
        IntentForResult started = launched();

        // receiveResult delivers the result under the request code of the recorded launch, so it
        // reaches the activity's sign-in handling.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "token-1"));
        assertEquals("token-1", resultText());
        assertTrue(logged("\"event_id\":\"auth_success\"", 0));

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("error_code", "401"));
        assertEquals("401", resultText());
        assertTrue(logged("\"event_id\":\"auth_failed\"", 0));

        // A different request code is ignored, so the view still shows the previous "401".
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("access_token", "other"));
        assertEquals("401", resultText());
    }

    @Test
    public void analyticsPostsJsonInBackgroundUnlessDisabled() throws Exception {
        // The event JSON is logged at once. The POST to the real endpoint is then expected to log
        // a failure within 10 s.
        AnalyticsReporter.report(activity, "auth_start");
        assertTrue(logged("\"event_id\":\"auth_start\"", 0));
        assertTrue(logged("request " + ANALYTICS_URL + " failed", 10000));

        // Clears earlier lines so that the old auth_start entry can't satisfy the next check.
        ShadowLog.clear();
        // The flag is static, so it is restored in finally to keep other tests reporting.
        AnalyticsReporter.enabled = false;
        try {
            AnalyticsReporter.report(activity, "auth_start");
        } finally {
            AnalyticsReporter.enabled = true;
        }
        // Waits 200 ms and expects no event to be logged while disabled.
        assertFalse(logged("auth_start", 200));

        final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/collect", exchange -> {
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(exchange.getRequestBody().readAllBytes()));
            // A length of -1 sends the 204 with no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            HttpRequest request = new HttpRequest("POST", "http://127.0.0.1:" + server.getAddress().getPort() + "/collect");
            request.setContentType("application/json");
            request.setBody(new AnalyticsReporter(activity).toJson());
            RequestQueue.getInstance(activity).add(request);
            // poll returns null if nothing arrives within 10 s.
            String got = received.poll(10, TimeUnit.SECONDS);
            // The received line is method, Content-Type and body joined by spaces, and the body
            // must start with the client object carrying this app's package name.
            assertTrue(got, got.startsWith("POST application/json {\"client\":{\"package_name\":\"com.example.app\""));
        } finally {
            server.stop(0);
        }
    }
}
