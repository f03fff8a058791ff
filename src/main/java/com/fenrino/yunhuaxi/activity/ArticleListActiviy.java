/*
 * Lists one category of articles, chosen by the "style" extra, with pull-to-refresh and load-more.
 * The gestures call ArticleListViewModel, which publishes the loaded list through one LiveData and
 * a finish code through another. The observers copy the list into models, refresh the adapter and
 * map the code onto the refresh layout. Tapping a cell opens ArticleActvitiy with style 1 and that
 * article's fields.
 */
package com.fenrino.yunhuaxi.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.fenrino.yunhuaxi.R;
import com.fenrino.yunhuaxi.model.ArticleModel;
import com.fenrino.yunhuaxi.util.StrokeTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/*
主要文章控制器
 style:(Integer)
0.默认 1.要闻 2.快讯 3.资讯 4.视频 5.通知
 title:(String)
  */
public class ArticleListActiviy extends BaseActivity implements ArticleAdapterService{
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ArticleListViewModel viewModel;
    /**
     * The adapter reads this same list, so it is changed in place and never reassigned.
     */
    private List<ArticleModel> models = new ArrayList<>();
    private ArticleAdapter adapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list_activiy);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StrokeTextView title = (StrokeTextView)toolbar.findViewById(R.id.article_list_toolbar_title);
        title.setText(getIntent().getStringExtra("title"));
        //绑定数据
        viewModel = ViewModelProviders.of(this).get(ArticleListViewModel.class);
        viewModel.getResult().observe(this, new Observer<List<ArticleModel>>() {
            @Override
            public void onChanged(@Nullable List<ArticleModel> articleModels) {
                // The view model always posts its whole accumulated list, so clearing before
                // copying avoids duplicates. For example, 20 rows after a refresh plus a 20-row
                // load-more arrive as 40, and models ends with exactly 40.
                if (models.size()!= 0){
                    models.clear();
                }
                for (ArticleModel model:articleModels){
                    models.add(model);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // 1 ends the refresh, 2 ends a load-more and 3 ends a load-more with no more data; null
        // and any other value are ignored.
        viewModel.getRefresh_result().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer == null){
                    return;
                }
                if (integer == 1){
                    refreshLayout.finishRefresh();
                }else if (integer == 2){
                    refreshLayout.finishLoadMore();
                }else if (integer == 3){
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
        //列表相关
        recyclerView = (RecyclerView)findViewById(R.id.article_recyclerview);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        //刷新相关
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.article_refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The style extra defaults to 0, which maps to no URL, so the refresh simply ends.
                viewModel.loadData(getIntent().getIntExtra("style",0));
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                viewModel.loadMoreData(getIntent().getIntExtra("style",0));
            }
        });
        refreshLayout.autoRefresh();
        //适配器初始化
        adapter = new ArticleAdapter(models,getIntent().getIntExtra("style",0));
        adapter.setService(this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * The article URL is sent both as the page to load and as docUrl, and the content as docSum.
     * Style 1 makes the detail screen show bookmarking and post the article when it opens.
     */
    @Override
    public void itemClick(View view,Integer position) {
        ArticleModel model = models.get(position);
        Intent intent = new Intent(this,ArticleActvitiy.class);
        intent.putExtra("style",1);
        intent.putExtra("title",getIntent().getStringExtra("title"));
        intent.putExtra("url",model.getUrl());

        intent.putExtra("docId",model.getDocId());
        intent.putExtra("docSum",model.getContent());
        intent.putExtra("docUrl",model.getUrl());
        intent.putExtra("picUrl",model.getCover());
        intent.putExtra("titles",model.getTitle());

        startActivity(intent);
        SharedPreferences preferences = getSharedPreferences("userinfo",MODE_PRIVATE);
        preferences.getString("token","");
    }
}
