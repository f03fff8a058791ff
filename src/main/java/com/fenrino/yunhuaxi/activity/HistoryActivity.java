/*
 * Lists the user's viewed or bookmarked articles, chosen by the intent extra "style": 2 gives the
 * bookmarks and anything else gives the history. onCreate builds the list around the shared models
 * list and asks Tools for the matching API list with the saved token. The reply is parsed by
 * ArticleListViewModel, appended to models, and the adapter is refreshed. A row click, reported
 * back through ArticleAdapterService, opens the article screen with that row's fields.
 */
package com.fenrino.yunhuaxi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrino.yunhuaxi.R;
import com.fenrino.yunhuaxi.model.ArticleModel;
import com.fenrino.yunhuaxi.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * style 1: the articles the user opened (浏览记录); style 2: the ones bookmarked (我的关注).
 */
public class HistoryActivity extends BaseActivity implements ArticleAdapterService {
    /**
     * The adapter is given this same list, so adding to it and then calling notifyDataSetChanged
     * is how rows appear.
     */
    private List<ArticleModel> models = new ArrayList<>();
    private ArticleAdapter adapter;
    /**
     * Reused as the title extra of every article opened from this screen.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // A missing extra defaults to 1, the history list.
        int style = getIntent().getIntExtra("style", 1);
        title = style == 2 ? "我的关注" : "浏览记录";
        backToolbar(R.id.history_toolbar).setTitle(title);
        RecyclerView recyclerView = findViewById(R.id.history_recyclerview);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ArticleAdapter(models, style);
        adapter.setService(this);
        recyclerView.setAdapter(adapter);

        String token = getSharedPreferences("userinfo", MODE_PRIVATE).getString("token", "");
        Tools.httpGet(style == 2 ? Tools.follows() : Tools.history(), token, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 0 is the failure code from Tools; obj then holds an error text, not JSON.
                if (msg.what == 0) {
                    toast("加载失败");
                    return;
                }
                try {
                    // Items are appended to what is already there. If jsonparsing throws, addAll
                    // never runs and the list stays as it was.
                    models.addAll(ArticleListViewModel.jsonparsing(msg.obj.toString()));
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    toast("加载失败");
                }
            }
        });
    }

    @Override
    public void itemClick(View view, Integer position) {
        // position indexes models directly, so it must come from the adapter built on this list.
        ArticleModel model = models.get(position);
        Intent intent = new Intent(this, ArticleActvitiy.class);
        // style is always 1 here, whichever list was shown, and url and docUrl carry the same
        // model URL.
        intent.putExtra("style", 1);
        intent.putExtra("title", title);
        intent.putExtra("url", model.getUrl());
        intent.putExtra("docId", model.getDocId());
        intent.putExtra("docSum", model.getContent());
        intent.putExtra("docUrl", model.getUrl());
        intent.putExtra("picUrl", model.getCover());
        intent.putExtra("titles", model.getTitle());
        startActivity(intent);
    }
}
