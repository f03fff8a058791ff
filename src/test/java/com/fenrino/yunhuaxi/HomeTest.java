package com.fenrino.yunhuaxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenrino.yunhuaxi.activity.ArticleListActiviy;
import com.fenrino.yunhuaxi.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public class HomeTest extends PortalTestBase {

    private static RecyclerView section(MainActivity main, int id) {
        return main.findViewById(id).findViewById(R.id.home_group_recyclerview);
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
        RecyclerView yaowen = section(main, R.id.home_yaowen);
        await(() -> yaowen.getChildCount() == 3);
        assertEquals("yw1", ((TextView) yaowen.getChildAt(0).findViewById(R.id.cell_news2_title)).getText());
        assertEquals(2, section(main, R.id.home_xinwen).getChildCount());

        yaowen.getChildAt(0).findViewById(R.id.cell_news2).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals("http://portal.example/yw1.html", article.getStringExtra("url"));
        assertEquals("上级要闻", article.getStringExtra("title"));

        main.findViewById(R.id.home_banner).performClick();
        String bannerUrl = shadowOf(main).getNextStartedActivity().getStringExtra("url");
        assertEquals(true, bannerUrl.matches("http://portal.example/(yw1|xw1|kx1|mt1|tz1).html"));

        main.findViewById(R.id.home_kuaixun).findViewById(R.id.morebutton).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleListActiviy.class.getName(), list.getComponent().getClassName());
        assertEquals("花溪新闻", list.getStringExtra("title"));
        assertEquals(3, list.getIntExtra("style", 0));
    }

    /** The last of the five replies fails: the four that loaded still show, with the banner. */
    @Test
    public void sectionsShowWhenTheLastReplyFails() throws IOException {
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = ("{\"datas\":[{\"docid\":\"1\",\"title\":\"" + path + "\",\"url\":\"http://portal.example/a.html\","
                    + "\"picurl\":\"http://portal.example/img/cover.png\"}]}").getBytes(StandardCharsets.UTF_8);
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
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        slow.start();
        proxyTo(slow.getAddress().getPort());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            await(() -> {
                main.findViewById(R.id.home_banner).performClick();
                return shadowOf(main).getNextStartedActivity() != null;
            });
            await(() -> section(main, R.id.home_yaowen).getChildCount() == 1);
        } finally {
            slow.stop(0);
        }
    }
}
