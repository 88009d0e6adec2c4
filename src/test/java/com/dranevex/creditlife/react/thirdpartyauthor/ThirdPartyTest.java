/*
 * Robolectric tests for the share and social sign-in native modules. They check which intent
 * leaves MainActivity, how answers come back through WXEntryActivity, activity results or a new
 * intent, and what reaches the JS callback. startApp clears WxAuthUtil's static state, serves an 8
 * by 8 PNG thumbnail from a local HttpServer and builds MainActivity, and install() makes a client
 * app look present. Network sign-ins are pointed at a BackendServer through
 * ApiClient.SERVER_PROPERTY, which stopServer clears, and PlatformUsers issues codes and tokens
 * for users the backend knows.
 */
package com.dranevex.creditlife.react.thirdpartyauthor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dranevex.creditlife.MainActivity;
import com.dranevex.creditlife.net.ApiClient;
import com.dranevex.creditlife.nt.thirdparty.WxAuthUtil;
import com.dranevex.creditlife.nt.util.SharedPreferenceUtil;
import com.dranevex.creditlife.wxapi.WXEntryActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import backend.BackendServer;
import platform.PlatformUsers;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyTest {
    /**
     * Toast texts shown when the WeChat or the QQ client is missing.
     */
    private static final String WX = "请先安装微信客户端", QQ = "请先安装QQ客户端";
    private Application app;
    private ActivityController<MainActivity> main;
    private ReactInstanceManager host;
    private HttpServer server;
    private String thumb;
    private final List<Object[]> got = new ArrayList<>();
    private final Callback callback = a -> got.add(a);

    @Before
    public void startApp() throws Exception {
        for (String name : new String[]{"instance", "api"}) { // each test starts as a fresh process
            Field field = WxAuthUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The PNG is encoded once in memory and sent whole, with its exact length, on every
        // request.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/thumb.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        thumb = "http://127.0.0.1:" + server.getAddress().getPort() + "/thumb.png";
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        host = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty(ApiClient.SERVER_PROPERTY);
    }

    /**
     * A PackageInfo with only the package name set is enough for the package manager to list the
     * app as installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * type selects the target; Map.of rejects null values, so images must not be null.
     */
    private void share(int type, String images) {
        host.invoke("RCTShareSDKManager", "share", type,
                Map.of("text", "Card tips", "title", "CreditLife", "url", "http://app.example/s", "images", images), callback);
    }

    /**
     * Polls up to 500 times with 20 ms sleeps, about 10 seconds, idling the main looper each round
     * so posted work runs; on timeout it returns quietly and the caller's assertion fails instead.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The one-element array carries the intent out of the lambda; the result is null if no
     * activity started within the wait.
     */
    private Intent sent() throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(main.get()).getNextStartedActivity()) != null);
        return next[0];
    }

    private void answer(Intent request, int result, Intent data) {
        shadowOf(main.get()).receiveResult(request, result, data);
        idle();
    }

    /**
     * Launches WXEntryActivity with the intent a WeChat reply would bring: a type, an error code
     * and one extra. These tests use type 2 for share replies and type 1 for sign-in replies.
     */
    private WXEntryActivity weChatAnswers(int type, int errCode, String extraKey, String extra) {
        Intent answer = new Intent().setClassName(app, WXEntryActivity.class.getName())
                .putExtra("wx_type", type).putExtra("wx_err_code", errCode).putExtra(extraKey, extra);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        idle();
        return entry;
    }

    @Test
    public void withoutTheAppTheToastShowsAndNothingIsSent() throws Exception {
        // Each row holds the call, its share type or sign-in platform and the toast it must show;
        // share types 22 and 23 and platform "0" need WeChat, while 6, 24 and "1" need QQ.
        Object[][] calls = {{"share", 22, WX}, {"share", 6, QQ}, {"share", 23, WX}, {"share", 24, QQ},
                {"UMAuther", "0", WX}, {"UMAuther", "1", QQ}};
        for (Object[] call : calls) {
            if (call[0].equals("share")) share((Integer) call[1], thumb);
            else host.invoke("RCTUmSocialManager", "UMAuther", call[1], callback);
            assertEquals(call[2], ShadowToast.getTextOfLatestToast());
        }
        host.invoke("RCTUmSocialManager", "UMAuther", "2", callback); // Weibo's web sign-in is not rebuilt
        idle();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        // No call reaches JS at all, not even an error answer.
        assertTrue(got.isEmpty());
    }

    @Test
    public void weChatShareAnsweredByWeChatReachesJs() throws Exception {
        install("com.tencent.mm");
        share(22, thumb);
        Intent request = sent();
        assertEquals("com.tencent.mm", request.getPackage());
        // The thumbnail is downloaded and sent along as bytes.
        assertNotNull(request.getByteArrayExtra("wx_thumb"));
        // A zero error code finishes the entry activity and answers JS with no arguments.
        assertTrue(weChatAnswers(2, 0, "wx_err_str", null).isFinishing());
        assertArrayEquals(new Object[0], got.get(0));

        share(23, thumb);
        assertEquals(1, sent().getIntExtra("wx_scene", -1));
        weChatAnswers(2, -3, "wx_err_str", "send failed");
        // A non-zero code passes WeChat's error string to JS.
        assertArrayEquals(new Object[]{"send failed"}, got.get(1));
    }

    @Test
    public void weChatSignInReachesJsForTheUserTheCodeBelongsToOnly() throws Exception {
        install("com.tencent.mm");
        BackendServer weChat = new BackendServer(); // answers WeChat's sign-in calls
        System.setProperty(ApiClient.SERVER_PROPERTY, weChat.start());
        try {
            host.invoke("RCTUmSocialManager", "UMAuther", "0", callback);
            assertEquals("snsapi_userinfo", sent().getStringExtra("wx_scope"));
            // The backend knows no user for this code; the entry still finishes, and the size
            // check below shows it sent JS nothing.
            WXEntryActivity entry = weChatAnswers(1, 0, "wx_code", "c0de"); // no user's code
            await(entry::isFinishing);
            assertTrue(entry.isFinishing());

            // A code the backend will trade for user w1, named Wei, with union id u1.
            String code = PlatformUsers.WECHAT.authorize("w1", "Wei", "u1");
            host.invoke("RCTUmSocialManager", "UMAuther", "0", callback);
            weChatAnswers(1, 0, "wx_code", code);
            await(() -> !got.isEmpty());
            assertArrayEquals(new Object[]{"{\"openId\":\"w1\",\"userName\":\"Wei\",\"unionId\":\"u1\"}"}, got.get(0));
            assertEquals(1, got.size());
        } finally {
            weChat.stop();
        }
    }

    @Test
    public void weChatSignInTakesAnswersSentChunkedOrInPiecesAndEndsOnAServerError() throws Exception {
        install("com.tencent.mm");
        BackendServer weChat = new BackendServer();
        String base = weChat.start();
        boolean[] chunked = {true};
        int[] status = {200};
        // A proxy in front of the backend that forwards each path and query and reads the whole
        // body. It then either fails with the set status and no body, or writes 10 bytes, flushes
        // and waits 300 ms before sending the rest, so a client that stops at its first read gets
        // a cut answer. A body shorter than 10 bytes would make the second write fail.
        server.createContext("/sns/", ex -> { // WeChat's server, sending its answer in two writes
            byte[] body;
            try (InputStream in = new URL(base + ex.getRequestURI()).openStream()) {
                body = in.readAllBytes();
            }
            if (status[0] != 200) {
                ex.sendResponseHeaders(status[0], -1);
            } else {
                // A length of 0 makes HttpServer send the body chunked; the real length sends it
                // with a fixed Content-Length.
                ex.sendResponseHeaders(200, chunked[0] ? 0 : body.length);
                ex.getResponseBody().write(body, 0, 10);
                ex.getResponseBody().flush();
                LockSupport.parkNanos(300_000_000L);
                ex.getResponseBody().write(body, 10, body.length - 10);
            }
            ex.close();
        });
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            for (int i = 0; i < 2; i++) {
                // Round 0 answers chunked and round 1 with a fixed length, each for a new user, w0
                // or w1.
                chunked[0] = i == 0;
                host.invoke("RCTUmSocialManager", "UMAuther", "0", callback);
                weChatAnswers(1, 0, "wx_code", PlatformUsers.WECHAT.authorize("w" + i, "小微", "u" + i));
                // Waits for answer i: more than 0 answers in round 0, more than 1 in round 1.
                await(() -> got.size() > (chunked[0] ? 0 : 1));
                assertArrayEquals(new Object[]{"{\"openId\":\"w" + i + "\",\"userName\":\"小微\",\"unionId\":\"u" + i + "\"}"}, got.get(i));
            }
            // From now on the proxy answers 503 with no body; the sign-in still finishes the entry
            // but adds no answer.
            status[0] = 503;
            host.invoke("RCTUmSocialManager", "UMAuther", "0", callback);
            WXEntryActivity entry = weChatAnswers(1, 0, "wx_code", PlatformUsers.WECHAT.authorize("w2", "Wei", "u2"));
            await(entry::isFinishing);
            assertTrue(entry.isFinishing());
            assertEquals(2, got.size());
        } finally {
            weChat.stop();
        }
    }

    @Test
    public void weChatAnswerToAFreshProcessIsHandled() {
        // No share or sign-in was started in this process, yet the reply is still handled and the
        // entry finishes.
        assertTrue(weChatAnswers(2, 0, "wx_err_str", null).isFinishing());
    }

    @Test
    public void qqAnswersComeBackThroughTheActivityResult() throws Exception {
        install("com.tencent.mobileqq");
        share(24, thumb);
        Intent request = sent();
        assertEquals("shareToQQ", request.getStringExtra("qq_action"));
        // A ret of 0 answers JS with no arguments.
        answer(request, Activity.RESULT_OK, new Intent().putExtra("qq_response", "{\"ret\":0}"));
        assertArrayEquals(new Object[0], got.get(0));

        share(6, thumb);
        // An error code with a message passes the message to JS.
        answer(sent(), Activity.RESULT_OK, new Intent().putExtra("qq_error_code", -30).putExtra("qq_error_msg", "refused"));
        assertArrayEquals(new Object[]{"refused"}, got.get(1));

        host.invoke("RCTUmSocialManager", "UMAuther", "1", callback);
        request = sent();
        assertEquals("login", request.getStringExtra("qq_action"));
        answer(request, Activity.RESULT_OK, new Intent().putExtra("qq_response",
                "{\"ret\":0,\"openid\":\"o1\",\"access_token\":\"t1\",\"expires_in\":\"90\"}")); // no such QQ user
        assertEquals(2, got.size());

        String token = PlatformUsers.QQ.signIn("o2", "Ann");
        host.invoke("RCTUmSocialManager", "UMAuther", "1", callback);
        answer(sent(), Activity.RESULT_OK, new Intent().putExtra("qq_response",
                "{\"ret\":0,\"openid\":\"o2\",\"access_token\":\"" + token + "\",\"expires_in\":\"90\"}"));
        // The answer carries the open id, the token and the name PlatformUsers registered for it.
        assertArrayEquals(new Object[]{"{\"openId\":\"o2\",\"accessToken\":\"" + token + "\",\"userName\":\"Ann\"}"}, got.get(2));
    }

    @Test
    public void weiboSignInKeepsTheTokenThatTheShareSends() throws Exception {
        install("com.sina.weibo");
        host.invoke("RCTUmSocialManager", "UMAuther", "2", callback);
        answer(sent(), Activity.RESULT_OK, new Intent() // no such Weibo user
                .putExtra("access_token", "wt").putExtra("uid", "42").putExtra("expires_in", "3600"));
        // The token is saved even though sign-in found no user, and JS gets no answer.
        assertEquals("wt", SharedPreferenceUtil.readAccessToken(app).getToken());
        assertTrue(got.isEmpty());

        String token = PlatformUsers.WEIBO.signIn("42", "Bo");
        host.invoke("RCTUmSocialManager", "UMAuther", "2", callback);
        answer(sent(), Activity.RESULT_OK, new Intent()
                .putExtra("access_token", token).putExtra("uid", "42").putExtra("expires_in", "3600"));
        // A known uid answers with its usid and name.
        assertArrayEquals(new Object[]{"{\"usid\":\"42\",\"userName\":\"Bo\"}"}, got.get(0));

        share(1, thumb);
        Intent request = sent();
        assertEquals("com.sina.weibo", request.getPackage());
        // The share carries the token that the sign-in saved.
        assertEquals(token, request.getStringExtra("weibo_token"));
        // Weibo's reply reaches MainActivity as a new intent; error code 0 answers JS with no
        // arguments.
        main.newIntent(new Intent().putExtra("weibo_err_code", 0));
        assertArrayEquals(new Object[0], got.get(1));
    }

    @Test
    public void weiboShareErrorsReachJsWithTheMessage() throws Exception {
        share(1, thumb); // no Weibo app: its web share is not rebuilt
        await(() -> !got.isEmpty());
        // A single argument comes back; its text is not checked.
        assertEquals(1, got.get(0).length);

        install("com.sina.weibo");
        // No handler serves this path, so the download fails; JS gets the thumbnail error and no
        // activity is started.
        share(1, thumb.replace("thumb", "missing"));
        await(() -> got.size() > 1);
        assertArrayEquals(new Object[]{"invalid thumbnail picture"}, got.get(1));
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }
}
