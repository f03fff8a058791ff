package com.fenrino.yunhuaxi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.fenrino.yunhuaxi.activity.ArticleActvitiy;
import com.fenrino.yunhuaxi.activity.ArticleListActiviy;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * Starts the portal stand-in on a free port with a data folder that the test fills, and points the
 * app's HTTP requests at it through the JVM's proxy settings, as a run does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestBase {
    protected PortalServer portal;
    protected Path data;

    @Before
    public void startPortal() throws IOException {
        data = Files.createTempDirectory("portal");
        portal = start(data);
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    public static PortalServer start(Path data) throws IOException {
        PortalServer server = new PortalServer(0, data);
        server.start();
        proxyTo(server.port());
        Robolectric.setupContentProvider(PicassoProvider.class, "com.fenrino.yunhuaxi.com.squareup.picasso");
        return server;
    }

    /** Kept-alive connections would still lead to the server of an earlier test. */
    public static void proxyTo(int port) {
        System.setProperty("http.keepAlive", "false");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /**
     * Runs the main looper until done holds, as replies from the background arrive. The clock moves
     * on with it, as background loopers (Picasso's) wait on it.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            sleep(20);
        }
    }

    /** Lets replies arrive for a while, for checks that nothing more happens. */
    public static void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A feed with one item per title; the docid is the title. */
    public static byte[] feedJson(String... titles) {
        StringBuilder json = new StringBuilder("{\"datas\":[");
        for (String title : titles) {
            json.append(json.length() > 10 ? "," : "").append("{\"docid\":\"").append(title)
                    .append("\",\"title\":\"").append(title).append("\",\"url\":\"http://portal.example/")
                    .append(title).append(".html\",\"picurl\":\"http://portal.example/img/").append(title)
                    .append(".png\",\"content\":\"\",\"doclink\":\"\",\"time\":\"2026-12-01\"}");
        }
        return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Writes a feed file with one item per title. */
    protected void feed(String path, String... titles) throws IOException {
        Path file = data.resolve(path);
        Files.createDirectories(file.getParent());
        Files.write(file, feedJson(titles));
    }

    /** Calls the account API straight, as another device of the user would. */
    protected String api(String call, String form, String token) {
        try {
            HttpURLConnection connection = (HttpURLConnection)
                    new URL("http://127.0.0.1:" + portal.port() + "/api/" + call).openConnection();
            if (token != null) {
                connection.setRequestProperty("token", token);
            }
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Registers the phone with the code the stand-in sent to it, and returns a login token. */
    protected String account(String phone, String password) throws JSONException {
        api("sendCode", "tel=" + phone, null);
        api("register", "tel=" + phone + "&validateCode=" + portal.code(phone) + "&username=u&password=" + password, null);
        return new JSONObject(api("login", "tel=" + phone + "&password=" + password, null))
                .getJSONObject("data").getString("accessToken");
    }

    /** Stores the token as CenterFragment does after a login. */
    protected static void signIn(String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putString("token", token).putString("nickname", "u").commit();
    }

    /** Opens the article page by tapping the only row of a list, as a user does. */
    protected ArticleActvitiy openArticle(String title) throws IOException {
        feed("yw_500424/data.json", title);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleListActiviy.class)
                .putExtra("title", "上级要闻").putExtra("style", 1);
        ArticleListActiviy list = Robolectric.buildActivity(ArticleListActiviy.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.article_recyclerview);
        await(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        return Robolectric.buildActivity(ArticleActvitiy.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }
}
