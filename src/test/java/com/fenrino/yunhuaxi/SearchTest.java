/*
 * Checks search. SearchResultActivity keeps only the titles from the portal's data.json that
 * contain the keyword, and a tap opens that article. SearchActivity keeps a history of queries,
 * whose rows search again or empty the list. results() opens the result screen and waits for its
 * progress bar to hide, which happens whether the request succeeded or failed.
 */
package com.fenrino.yunhuaxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import com.fenrino.yunhuaxi.activity.SearchActivity;
import com.fenrino.yunhuaxi.activity.SearchResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;

public class SearchTest extends PortalTestBase {

    private SearchResultActivity results(String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("keyword", keyword);
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // A hidden progress bar marks the request as finished, with or without results.
        await(() -> activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void resultsKeepTitlesWithTheKeywordAndOpenTheArticle() throws IOException {
        // Two of the three titles contain the keyword.
        feed("data.json", "花溪新闻一", "贵阳要闻", "花溪快讯二");
        SearchResultActivity activity = results("花溪");
        ListView list = activity.findViewById(R.id.search_result_listview);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second kept item, which is the third item of the feed.
        list.performItemClick(null, 1, 1);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://portal.example/花溪快讯二.html", article.getStringExtra("url"));
    }

    @Test
    public void failedOrNonJsonReplyLeavesNoResults() throws IOException {
        // No data.json has been written yet, so this request fails.
        ListView list = results("花溪").findViewById(R.id.search_result_listview);
        assertEquals(0, list.getAdapter().getCount());
        // A reply that is not JSON also yields an empty list.
        Files.write(data.resolve("data.json"), "<html>".getBytes());
        list = results("花溪").findViewById(R.id.search_result_listview);
        assertEquals(0, list.getAdapter().getCount());
    }

    /** A query inside an earlier one is kept too; a tap on an entry searches it; clear empties. */
    @Test
    public void historyKeepsEachQueryTapSearchesItAndClearEmptiesIt() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchView searchView = search.findViewById(R.id.search_searchview);
        searchView.setQuery("abc", true);
        searchView.setQuery("b", true);
        searchView.setQuery("abc", true);
        RecyclerView history = search.findViewById(R.id.search_recyclerview);
        // Three rows after three queries, so the repeated "abc" is stored as its own entry.
        await(() -> history.getChildCount() == 3);

        // Drops the intents started by the three submits, so the next intent comes from the tap.
        shadowOf(search).clearNextStartedActivities();
        history.getChildAt(1).performClick();
        assertEquals("b", shadowOf(search).getNextStartedActivity().getStringExtra("keyword"));

        // The delete control on a single row empties the whole history.
        history.getChildAt(2).findViewById(R.id.cell_search_delete).performClick();
        await(() -> history.getChildCount() == 0);
    }
}
