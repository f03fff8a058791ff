/*
 * Checks how the article list screen pages through feed files that each test writes into the
 * portal's data folder. The first page comes from data.json, and each later page comes from the
 * next numbered file, starting with data_1.json. open() launches the list and waits for the
 * ten-row first page. Each test then scrolls or pulls and waits on the adapter's item count. await
 * checks for a count it expects, and settle lets time pass to show that nothing more happens.
 */
package com.fenrino.yunhuaxi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.fenrino.yunhuaxi.activity.ArticleListActiviy;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

public class ArticleListTest extends PortalTestBase {
    private RecyclerView list;
    private View refresh;

    @Before
    public void firstPage() throws IOException {
        // Each test starts with a ten-item first page, which open() asserts before anything else
        // runs.
        feed("yw_500424/data.json", "a0", "a1", "a2", "a3", "a4", "a5", "a6", "a7", "a8", "a9");
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleListActiviy.class)
                .putExtra("title", "上级要闻").putExtra("style", 1);
        ArticleListActiviy activity = Robolectric.buildActivity(ArticleListActiviy.class, intent).setup().get();
        list = activity.findViewById(R.id.article_recyclerview);
        refresh = activity.findViewById(R.id.article_refresh);
        await(() -> list.getChildCount() > 0);
        assertEquals(10, count());
    }

    private int count() {
        return list.getAdapter().getItemCount();
    }

    /**
     * Sends only a down and an up event at the same instant, with no moves in between. A pull from
     * 400 to 50 (upward) loads more, and a pull from 50 to 400 (downward) refreshes.
     */
    private void pull(float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void refreshLoadMorePageByPageAndEndOfData() throws IOException {
        feed("yw_500424/data_1.json", "b0", "b1", "b2", "b3", "b4");
        // An empty data_2.json marks the end of the data, so 10 + 5 rows is the most the list can
        // reach.
        feed("yw_500424/data_2.json");
        open();
        list.scrollBy(0, 100000);
        await(() -> count() == 15);

        pull(400, 50);
        settle();
        // data_2.json gains an item only after the end was reached. The count staying at 15 shows
        // that a pull at the end asks for nothing more.
        feed("yw_500424/data_2.json", "c0");
        pull(400, 50);
        settle();
        assertEquals(15, count());

        list.scrollToPosition(0);
        settle();
        // A downward pull from the top reloads page one and drops the list back to 10 rows. After
        // that, scrolling loads data_1.json again.
        pull(50, 400);
        await(() -> count() == 10);
        list.scrollBy(0, 100000);
        await(() -> count() == 15);
    }

    /** A failed load-more asks for the same page again, not the one after it. */
    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() throws IOException {
        open();
        list.scrollBy(0, 100000);
        settle();
        // The first scroll found no data_1.json, so that load failed. The file is written only
        // now, and 11 rows (10 + 1) show that the retry fetched data_1.json rather than
        // data_2.json.
        feed("yw_500424/data_1.json", "b0");
        pull(400, 50);
        await(() -> count() == 11);
    }
}
