/*
 * Tests of background networking pieces, run under Robolectric. The first drives the shared OkHttp
 * client against an HTTP server on a free local port: it checks that the client rewrites no-store
 * replies into a thirty-minute cache, sends a Base64 JSON "Basic-Info" header, and answers from
 * the cache only when the device is offline. The second drives the install-referrer receiver
 * through its static once-per-process flag and checks that the referrer is kept in preferences and
 * reported. The third starts two ad-log upload threads and checks the single entry each one sends,
 * read back from the "ApiTask" log through AppStartTest.awaitLogs.
 */
package com.jalravia.periodcalendar;

import static com.jalravia.periodcalendar.AppStartTest.awaitLogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.fw.basemodules.stat.model.AdLogInfo;
import com.fw.basemodules.utils.DeviceInfo;
import com.jalravia.periodcalendar.base.BaseApplication;
import com.jalravia.periodcalendar.receiver.ReferrerTrackingReceiver;
import com.jalravia.periodcalendar.statistics.StatisticsFacade;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void httpClientCachesHalfAnHourSendsBasicInfoAndForcesCacheOffline() throws Exception {
        // Counts requests that reach the server; it staying at 1 proves later answers came from
        // the cache.
        final AtomicInteger hits = new AtomicInteger();
        // The Basic-Info header of each request that reached the server, in arrival order.
        final List<String> basicInfo = new ArrayList<>();
        // Port 0 lets the system pick a free port; the actual one is read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            basicInfo.add(exchange.getRequestHeaders().getFirst("Basic-Info"));
            // The server forbids caching, so any cached answer must come from the client rewriting
            // these headers.
            exchange.getResponseHeaders().add("Cache-Control", "no-store");
            exchange.getResponseHeaders().add("Pragma", "no-cache");
            byte[] body = "cycle".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The client under test is the one the application builds, with its interceptors and
            // cache.
            OkHttpClient client = BaseApplication.createHttpClient();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/periods";
            Response first = client.newCall(new Request.Builder().url(url).build()).execute();
            assertEquals("cycle", first.body().string());
            assertEquals("max-age=1800", first.header("Cache-Control"));
            assertNull(first.header("Pragma"));
            // The server said no-store; the rewritten max-age lets the cache answer.
            Response second = client.newCall(new Request.Builder().url(url).build()).execute();
            assertEquals("cycle", second.body().string());
            assertEquals(1, hits.get());

            // The header is Base64-encoded JSON; it is decoded here and its fields checked.
            JSONObject info = new JSONObject(new String(Base64.decode(basicInfo.get(0), Base64.DEFAULT), "UTF-8"));
            assertFalse(info.getString("gaid").isEmpty());
            assertEquals(Build.MODEL, info.getString("device"));
            assertEquals(Build.VERSION.SDK_INT, info.getInt("svc"));
            assertEquals(1074, info.getInt("cvc"));
            // Only the presence of these keys is checked, since their values depend on the device
            // environment.
            assertTrue(info.has("uid") && info.has("adid") && info.has("chan") && info.has("network") && info.has("simcode"));

            // With no active network the device counts as offline.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            // The query string makes a URL never cached; offline, the client demands a cached
            // answer, so OkHttp returns 504 without contacting the server.
            Response offline = client.newCall(new Request.Builder().url(url + "?uncached").build()).execute();
            assertEquals(504, offline.code());
            assertEquals(1, hits.get());
        } finally {
            // The server is stopped even when an assertion fails, so its thread does not outlive
            // the test.
            server.stop(0);
        }
    }

    @Test
    public void installReferrerIsKeptAndSentOncePerProcess() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // An install-referrer broadcast with no "referrer" extra.
        Intent empty = new Intent("com.android.vending.INSTALL_REFERRER");
        Intent install = new Intent(empty).putExtra("referrer", "utm_source=store");
        // The flag is static, so it is cleared first to start this test as a new process would.
        ReferrerTrackingReceiver.referrerHandled = false;
        new ReferrerTrackingReceiver().onReceive(app, empty);
        // Nothing is stored here: the flag set by the empty broadcast blocks this one although it
        // carries a referrer.
        new ReferrerTrackingReceiver().onReceive(app, install);
        assertFalse(prefs.contains("INSTALL_REFERRER_BACKUP"));

        // Clearing the flag again acts like a new process, so this broadcast is handled and its
        // referrer kept.
        ReferrerTrackingReceiver.referrerHandled = false;
        new ReferrerTrackingReceiver().onReceive(app, install);
        assertEquals("utm_source=store", prefs.getString("INSTALL_REFERRER_BACKUP", null));
        awaitLogs("category=install, action=referrer, label=utm_source=store", 1);
        // The pause, plus the up to five seconds of awaitLogs, leaves time for the later referrer
        // request to be logged.
        Thread.sleep(3000);
        awaitLogs("/stat/referrer {referrer=utm_source=store}", 1);
    }

    @Test
    public void adLogUploadSendsOneEntry() throws Exception {
        // One log without cache usage and with slot index -1, one with both, so both slot-id forms
        // are checked.
        new StatisticsFacade.AdLogUploadThread(app, adLog(3, null, -1)).start();
        new StatisticsFacade.AdLogUploadThread(app, adLog(4, "cached", 2)).start();
        // Each thread logs one upload whose JSON body follows " data=" in the message.
        awaitLogs("https://collector.example/log/foobar {appid=YOUR_APP_ID} data=", 2);

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ApiTask")) {
            if (!item.msg.contains("log/foobar")) {
                continue;
            }
            // Six is the length of " data=", so the substring starts at the JSON.
            JSONArray data = new JSONObject(item.msg.substring(item.msg.indexOf(" data=") + 6)).getJSONArray("data");
            assertEquals(1, data.length());
            JSONObject entry = data.getJSONObject(0);
            // The placement tells which of the two logs this entry came from.
            boolean plain = entry.getInt("placement") == 3;
            assertEquals(1, entry.getInt("logType"));
            // The source field carries the device's country.
            assertEquals(DeviceInfo.getInstance(app).getCountry(), entry.getString("source"));
            assertEquals(7, entry.getInt("adType"));
            assertEquals(1, entry.getInt("count"));
            assertEquals("Install", entry.getString("callToAction"));
            // The slot id joins group and name, plus the index when it is not -1: "home" and "top"
            // give "home-top", with index 2 "home-top-2".
            assertEquals(plain ? "home-top" : "home-top-2", entry.getString("slotId"));
            // optString with a null fallback returns null when the entry has no cache_usage key.
            assertEquals(plain ? null : "cached", entry.optString("cache_usage", null));
        }
    }

    /**
     * Builds a log with fixed type, call to action and slot group and name; only placement, cache
     * usage and slot index vary.
     */
    private static AdLogInfo adLog(int placement, String cacheUsage, int slotIndex) {
        AdLogInfo info = new AdLogInfo();
        info.placement = placement;
        info.adType = 7;
        info.callToAction = "Install";
        info.cacheUsage = cacheUsage;
        info.slotGroup = "home";
        info.slotName = "top";
        info.slotIndex = slotIndex;
        return info;
    }
}
