/*
 * Checks that the home screen fills its banner and sections from separate feed requests, and that
 * taps open the right article or list. The first test serves feed files through the portal. The
 * other tests start their own HttpServer through portalOf. That server repoints the proxy at
 * itself, so a handler writes each reply and can delay or fail chosen paths. Every test learns
 * what a tap opened from the next started intent on the activity's shadow.
 */
package com.fenrino.yunhuaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrino.yunhuaxi.activity.ArticleListActiviy;
import com.fenrino.yunhuaxi.activity.MainActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class HomeTest extends PortalTestBase {

    /**
     * Each section includes a recycler with the same id, so the search starts from the section's
     * own view.
     */
    private static RecyclerView section(MainActivity main, int id) {
        return main.findViewById(id).findViewById(R.id.home_group_recyclerview);
    }

    /** A portal whose replies the test writes, as feeds made by feedJson. */
    private static HttpServer portalOf(HttpHandler handler) throws IOException {
        // Port 0 takes any free port, and a backlog of 0 leaves the queue size to the system.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets a handler that is blocked on a sleep or a latch leave replies on
        // other paths unblocked.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", handler);
        server.start();
        // This overrides the proxy set in startPortal, so app requests reach this server. The base
        // portal keeps running and is still stopped after the test.
        proxyTo(server.getAddress().getPort());
        return server;
    }

    private static void reply(HttpExchange exchange, String... titles) throws IOException {
        byte[] body = feedJson(titles);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String firstTitle(RecyclerView section) {
        return ((TextView) section.getChildAt(0).findViewById(R.id.cell_news2_title)).getText().toString();
    }

    @Test
    public void sectionsAndBannerFillFromTheFeedsAndOpenArticlesAndLists() throws IOException {
        feed("yw_500424/data.json", "yw1", "yw2", "yw3", "yw4");
        feed("xwzx_500424/data.json", "xw1");
        feed("hxkx_500424/data.json", "kx1", "kx2");
        feed("mtkhx_500424/data.json", "mt1");
        feed("tzgg_500424/data.json", "tz1");
        feed("ztzl/data.json", "zt1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The banner is tapped again on each round, because a tap opens nothing until the feeds
        // have loaded.
        await(() -> {
            main.findViewById(R.id.home_banner).performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        String bannerUrl = shadowOf(main).getNextStartedActivity().getStringExtra("url");
        // The banner URL must come from the first item of one of five feeds. ztzl is not among
        // them.
        assertEquals(true, bannerUrl.matches("http://portal.example/(yw1|xw1|kx1|mt1|tz1).html"));

        RecyclerView yaowen = section(main, R.id.home_yaowen);
        // The section shows 3 rows even though its feed has 4 items.
        await(() -> yaowen.getChildCount() == 3);
        assertEquals("yw1", firstTitle(yaowen));
        assertEquals(2, section(main, R.id.home_xinwen).getChildCount());

        yaowen.getChildAt(0).findViewById(R.id.cell_news2).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals("http://portal.example/yw1.html", article.getStringExtra("url"));
        assertEquals("上级要闻", article.getStringExtra("title"));

        // The more button of the kuaixun section opens the list screen with style 3.
        main.findViewById(R.id.home_kuaixun).findViewById(R.id.morebutton).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleListActiviy.class.getName(), list.getComponent().getClassName());
        assertEquals("花溪新闻", list.getStringExtra("title"));
        assertEquals(3, list.getIntExtra("style", 0));
    }

    /** The last of the five replies fails: the four that loaded still show, with the banner. */
    @Test
    public void sectionsShowWhenTheLastReplyFails() throws IOException {
        // Replies on /tzgg come a second late and are a 404 with no body. Every other path replies
        // with one item titled with the path itself.
        HttpServer slow = portalOf(exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/tzgg")) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            reply(exchange, path);
        });
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            await(() -> {
                main.findViewById(R.id.home_banner).performClick();
                return shadowOf(main).getNextStartedActivity() != null;
            });
            // A single row, because every feed this handler serves has exactly one item.
            await(() -> section(main, R.id.home_yaowen).getChildCount() == 1);
        } finally {
            slow.stop(0);
        }
    }

    /**
     * A refresh whose last reply is late: a banner tap meanwhile opens nothing and does not crash,
     * and a section that has answered shows its new rows, even after a layout pass.
     */
    @Test
    public void sectionsThatAnsweredShowWhileARefreshWaits() throws IOException {
        // late holds /tzgg replies only while refreshing is set. Setting refreshing also cuts the
        // /yw feed from four items to one, new1.
        CountDownLatch late = new CountDownLatch(1);
        AtomicBoolean refreshing = new AtomicBoolean();
        HttpServer server = portalOf(exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (refreshing.get() && path.startsWith("/tzgg")) {
                try {
                    late.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            if (path.startsWith("/yw")) {
                reply(exchange, refreshing.get() ? new String[] {"new1"} : new String[] {"yw1", "yw2", "yw3", "yw4"});
            } else {
                reply(exchange, path);
            }
        });
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View banner = main.findViewById(R.id.home_banner);
            await(() -> {
                banner.performClick();
                return shadowOf(main).getNextStartedActivity() != null;
            });
            RecyclerView yaowen = section(main, R.id.home_yaowen);
            await(() -> yaowen.getChildCount() == 3);
            assertEquals("yw1", firstTitle(yaowen));

            // This is set before the fab tap, so the refresh's requests see the held /tzgg reply
            // and the new /yw feed.
            refreshing.set(true);
            View fab = main.findViewById(R.id.fab);
            fab.performClick();
            // Robolectric's looper would redraw the endless spin without letting the clock move.
            fab.clearAnimation();
            banner.performClick();
            // While /tzgg is still held, a tap on the banner starts no activity.
            assertNull(shadowOf(main).getNextStartedActivity());
            await(() -> {
                // Layout is requested each round, so the new row is checked after a layout pass
                // and not only after the adapter update.
                yaowen.requestLayout();
                return yaowen.getChildCount() == 1 && firstTitle(yaowen).equals("new1");
            });
        } finally {
            // The latch is released before stop, so the handler thread blocked on /tzgg can
            // return.
            late.countDown();
            server.stop(0);
        }
    }
}
