/*
 * Checks the article screen against the portal's account API. For a signed-in reader, opening an
 * article adds it to history, and the mark button adds and then removes a bookmark. Both are read
 * back through api() with the same token. A signed-out reader gets no button.
 */
package com.fenrino.yunhuaxi;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.fenrino.yunhuaxi.activity.ArticleActvitiy;

import org.json.JSONException;
import org.junit.Test;

import java.io.IOException;

public class ArticleTest extends PortalTestBase {

    @Test
    public void openingRecordsHistoryAndTheButtonBookmarksAndUnbookmarks() throws IOException, JSONException {
        String token = account("13800000001", "secret");
        signIn(token);
        ArticleActvitiy article = openArticle("a0");
        await(() -> api("history", "", token).contains("\"docid\":\"a0\""));
        View mark = article.findViewById(R.id.mark_button);
        assertEquals(View.VISIBLE, mark.getVisibility());

        mark.performClick();
        await(() -> api("follows", "", token).contains("\"docid\":\"a0\""));
        mark.performClick();
        // This checks that "a0" is absent anywhere in the reply, a stricter check than looking for
        // the docid field alone.
        await(() -> !api("follows", "", token).contains("a0"));
    }

    @Test
    public void loggedOutHasNoBookmarkButton() throws IOException {
        ArticleActvitiy article = openArticle("a0");
        assertEquals(View.GONE, article.findViewById(R.id.mark_button).getVisibility());
    }
}
