/*
 * Checks MainActivity's tabs, search and the service and media pages. A fresh MainActivity is
 * built before each test, and the portal's data folder starts empty. Tabs are switched by
 * clicking. pages() reads the pager fragments nested in the fragment held by main_container, and
 * each test checks what a tap opened from the next started intent.
 */
package com.fenrino.yunhuaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.fenrino.yunhuaxi.activity.ArticleActvitiy;
import com.fenrino.yunhuaxi.activity.MainActivity;
import com.fenrino.yunhuaxi.activity.SearchActivity;
import com.fenrino.yunhuaxi.activity.SearchResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class MainActivityTest extends PortalTestBase {
    private MainActivity main;

    @Before
    public void startApp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * await(() -> true) idles the main looper once, for 20 ms, which lets the tab's fragment
     * change run before anything is looked up.
     */
    private void tab(int id) {
        main.findViewById(id).performClick();
        await(() -> true);
    }

    /**
     * The pages are child fragments of the fragment in main_container, not of the activity's own
     * manager.
     */
    private List<Fragment> pages() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container)
                .getChildFragmentManager().getFragments();
    }

    /**
     * Each call takes the intent off the shadow's queue, so every tap is checked against its own
     * intent.
     */
    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void eachTabShowsItsScreenAndSearchOpensResults() {
        assertNotNull(main.findViewById(R.id.home_yaowen));
        tab(R.id.tab_media);
        assertNotNull(main.findViewById(R.id.home_media_tabLayout));
        tab(R.id.tab_service);
        assertNotNull(main.findViewById(R.id.service_recyclerview));
        tab(R.id.tab_center);
        assertNotNull(main.findViewById(R.id.userCenter_recyclerView));
        tab(R.id.tab_home);
        assertNotNull(main.findViewById(R.id.home_yaowen));

        main.findViewById(R.id.main_search).performClick();
        Intent search = started();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        SearchActivity searchActivity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        ((SearchView) searchActivity.findViewById(R.id.search_searchview)).setQuery("花溪", true);
        Intent results = shadowOf(searchActivity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("花溪", results.getStringExtra("keyword"));
    }

    @Test
    public void serviceButtonsAndEachGridOpenTheirPages() {
        tab(R.id.tab_service);
        main.findViewById(R.id.service_banshi).performClick();
        assertEquals("http://www.gzegn.gov.cn/gzszwfww/bsznlist/list.do?webId=1", started().getStringExtra("url"));

        // The URL for each of the three service pages, indexed by the page's position.
        String[] urls = {"http://www.gzegn.gov.cn/gzszwfww/Grbs/showgrbs.do?webId=1&type=gr",
                "http://www.gzegn.gov.cn/gzszwfww/Grbs/showgrbs.do?webId=1&type=fr",
                "http://district-portal.example/zmhd/qzxx/xjgs/"};
        // Waits until all three service pages exist before they are indexed.
        await(() -> pages().size() == 3);
        for (int style = 0; style < 3; style++) {
            // Made final so the await lambda below can read it.
            final RecyclerView grid = pages().get(style).getView().findViewById(R.id.affairs_recyclerview);
            await(() -> grid.getChildCount() > 0);
            grid.getChildAt(0).performClick();
            Intent article = started();
            assertEquals(ArticleActvitiy.class.getName(), article.getComponent().getClassName());
            assertEquals(urls[style], article.getStringExtra("url"));
        }
    }

    /** A pager takes a page's view down and builds it again while it keeps the page. */
    @Test
    public void aRebuiltServicePageShowsEachCellOnce() {
        tab(R.id.tab_service);
        await(() -> pages().size() == 3);
        Fragment page = pages().get(0);
        // Detach and attach remove the page's view and build it again on the same fragment
        // instance. commitNow runs each step at once.
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
        RecyclerView grid = page.getView().findViewById(R.id.affairs_recyclerview);
        // Nineteen is the cell count of a single build, so cells added a second time on rebuild
        // would raise it.
        assertEquals(19, grid.getAdapter().getItemCount());
    }

    @Test
    public void wechatGroupCopiesTheAccountAndWeiboGroupOpensItsPage() {
        tab(R.id.tab_media);
        // Only the first two media pages are used, so two are enough.
        await(() -> pages().size() >= 2);
        View wechat = pages().get(0).getView();
        wechat.findViewById(R.id.media_group_lxhx).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // A tap on the group copies the account name to the clipboard and shows a dialog.
        assertEquals("lingxiuhuaxi", clipboard.getText().toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // On the second page, the same group id opens a web page instead.
        pages().get(1).getView().findViewById(R.id.media_group_lxhx).performClick();
        assertEquals("https://weibo.com/u/2603224561", started().getStringExtra("url"));
    }
}
