/*
 * Feeds a ListView from a list of ArticleModel held by reference, drawing each entry's title,
 * content and time into a cell_search_result row. Because the list is not copied, the owner adds
 * entries and then calls notifyDataSetChanged.
 */
package com.fenrino.yunhuaxi.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrino.yunhuaxi.R;
import com.fenrino.yunhuaxi.model.ArticleModel;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    private List<ArticleModel> searchs;

    public SearchResultAdapter(List<ArticleModel> searchs) {
        this.searchs = searchs;
    }

    @Override
    public int getCount() {
        return searchs.size();
    }

    @Override
    public ArticleModel getItem(int position) {
        return searchs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only rebound; a new row is inflated only when none is
        // offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_search_result, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.search_result_item_title);
        TextView content = (TextView) convertView.findViewById(R.id.search_result_item_content);
        TextView date = (TextView) convertView.findViewById(R.id.search_result_item_time);
        title.setText(getItem(position).getTitle());
        content.setText(getItem(position).getContent());
        date.setText(getItem(position).getTime());
        return convertView;
    }
}
