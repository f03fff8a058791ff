/*
 * Lists up to five articles as title and time rows from cell_news3. Row taps, with their position,
 * go to a HomeAdapterService set through setService. The caller's list is kept by reference, so
 * its contents at the next notify decide what is shown.
 */
package com.fenrino.yunhuaxi.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrino.yunhuaxi.R;
import com.fenrino.yunhuaxi.model.ArticleModel;

import java.util.List;

public class HomeTongzhiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private HomeAdapterService service;
    private List<ArticleModel> models;

    public void setService(HomeAdapterService service) {
        this.service = service;
    }

    public HomeTongzhiAdapter(List<ArticleModel> models) {
        this.models = models;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_news3, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ArticleModel model = models.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.title.setText(model.getTitle());
        viewHolder.time.setText(model.getTime());
        // Registered again on every bind, so a recycled holder reports the position it now shows.
        // Taps are dropped while no service is set.
        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service != null) {
                    service.itemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // At most five rows: 7 articles show 5, and 2 articles show 2.
        if (models.size() > 5) {
            return 5;
        } else {
            return models.size();
        }
    }

    /**
     * Caches the title, time and clickable root views of cell_news3, so binding avoids repeated
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView time;
        private View item;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.cell_news3_title);
            time = (TextView) view.findViewById(R.id.cell_news3_time);
            item = view.findViewById(R.id.cell_news3);
        }
    }
}
