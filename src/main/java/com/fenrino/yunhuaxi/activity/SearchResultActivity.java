/*
 * Shows articles whose titles contain the keyword passed in by the search screen. It downloads one
 * JSON feed and builds an ArticleModel for each entry. Matches go into a list shared with
 * SearchResultAdapter, and the ListView is then refreshed. Tapping a row opens that article's
 * detail screen. The progress bar stays until the reply handler runs, whatever the outcome.
 */
package com.fenrino.yunhuaxi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fenrino.yunhuaxi.R;
import com.fenrino.yunhuaxi.model.ArticleModel;
import com.fenrino.yunhuaxi.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ProgressBar progressBar;
    private ListView listView;
    private SearchResultAdapter adapter;
    /**
     * Filled only by the reply handler and read by both the adapter and onItemClick, so list
     * positions map straight to these entries.
     */
    private List<ArticleModel> searchs = new ArrayList<>();
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // Set before the request starts, because the reply handler filters on it.
        keyword = getIntent().getStringExtra("keyword");
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        Toolbar toolbar = findViewById(R.id.search_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.search_result_listview);
        adapter = new SearchResultAdapter(searchs);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The whole feed is fetched and filtered here on the device; the keyword is not sent with
        // the request.
        Tools.httpGet("http://portal.example/data.json", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Hidden first, so a failed request or a parse error still removes the spinner.
                progressBar.setVisibility(View.GONE);
                if (msg.what == 0) {
                    //error
                    return;
                }
                try {
                    JSONObject data = new JSONObject(msg.obj.toString());
                    // getJSONArray throws when datas is missing, which lands in the empty catch
                    // and leaves the list empty.
                    JSONArray array = data.getJSONArray("datas");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject element = array.getJSONObject(i);
                        ArticleModel temp = new ArticleModel();
                        // optString returns an empty string for absent keys, so a sparse entry
                        // still yields a model rather than stopping the loop.
                        temp.setDocId(element.optString("docid"));
                        temp.setDocreltime(element.optString("docreltime"));
                        temp.setTitle(element.optString("title"));
                        temp.setContent(element.optString("content"));
                        temp.setUrl(element.optString("url"));
                        temp.setTime(element.optString("time"));
                        temp.setCover(element.optString("picurl"));
                        temp.setDocLink(element.optString("doclink"));
                        // A case-sensitive substring test: the keyword "flood" keeps a title
                        // containing "flood" but not one containing only "Flood".
                        if (temp.getTitle().indexOf(keyword) != -1) {
                            searchs.add(temp);
                        }
                    }
                    // Called once after the loop, so all matches are drawn together.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes searchs directly, because the adapter shows that same list in
        // order.
        ArticleModel articleModel = searchs.get(position);
        Intent intent = new Intent(this, ArticleActvitiy.class);
        // The article url is passed under two keys, url and docUrl, alongside the summary, cover
        // and title.
        intent.putExtra("style", 1);
        intent.putExtra("url", articleModel.getUrl());
        intent.putExtra("docId", articleModel.getDocId());
        intent.putExtra("docSum", articleModel.getContent());
        intent.putExtra("docUrl", articleModel.getUrl());
        intent.putExtra("picUrl", articleModel.getCover());
        intent.putExtra("titles", articleModel.getTitle());
        startActivity(intent);
    }
}
