/*
 * Shows the search screen. Submitting a query opens the result screen with that keyword and
 * records the query in an in-memory history list that SearchAdapter displays. The activity and the
 * adapter hold the same list object, so every change here is followed by notifyDataSetChanged. The
 * adapter reports row taps and the clear button back through SearchAdapterService, which this
 * activity implements.
 */
package com.fenrino.yunhuaxi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.fenrino.yunhuaxi.R;
import com.fenrino.yunhuaxi.model.ArticleModel;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements SearchAdapter.SearchAdapterService {
    private RecyclerView recyclerView;
    private SearchAdapter adapter;
    private SearchView searchView;
    /**
     * Shared by reference with the adapter; it lives only as long as this activity.
     */
    private List<String> search_history = new ArrayList<>();
    private List<ArticleModel> search_data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ((Toolbar) findViewById(R.id.search_toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchView = findViewById(R.id.search_searchview);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The search starts before the duplicate check, so a repeated query still opens
                // results even though it is not added again.
                search(query);
                // A query is not stored if an equal entry is already there.
                for (String item : search_history) {
                    if (item.equals(query)) {
                        return false;
                    }
                }
                search_history.add(query);
                adapter.notifyDataSetChanged();
                // Returning false lets SearchView apply its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.search_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter stores this same list object, which is why adding or clearing here is
        // visible there.
        adapter = new SearchAdapter(search_history);
        adapter.setService(this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void finish() {
        super.finish();
        // Every exit, including the toolbar's back arrow, plays the custom transition.
        overridePendingTransition(R.anim.push_activity_transit_up, R.anim.push_activity_up);
    }

    private void search(String text) {
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("keyword", text);
        startActivity(intent);
    }


    @Override
    public void itemClick(View view, Integer indexPath) {
        // The index is the adapter's row position, which matches the history list because history
        // rows come first.
        search(search_history.get(indexPath));
    }

    @Override
    public void deleteButtonClick() {
        // An empty list makes the adapter report zero rows, which also removes the delete button
        // row.
        search_history.clear();
        adapter.notifyDataSetChanged();
    }
}
