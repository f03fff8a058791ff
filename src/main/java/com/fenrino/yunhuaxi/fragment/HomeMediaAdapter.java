/*
 * Shows at most the first five articles of a caller-supplied list in a RecyclerView, each as a
 * title and time row inflated from cell_news3. The list is kept by reference, so the caller's
 * later changes appear once the adapter is notified. A tap on a row is passed, with its position,
 * to the HomeAdapterService given through setService; while no service is set, taps do nothing.
 */
package com.fenrino.yunhuaxi.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrino.yunhuaxi.R;
import com.fenrino.yunhuaxi.model.ArticleModel;

import java.util.ArrayList;
import java.util.List;

public class HomeMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private HomeAdapterService service;
    private List<ArticleModel> models;
    /**
     * Per-position view types. Its five entries line up with the cap of five in getItemCount, so
     * getItemViewType never asks for an index past the end.
     */
    private List<Integer> types = new ArrayList<Integer>() {
        {
            add(1);
            add(2);
            add(3);
            add(4);
            add(5);
        }
    };

    public void setService(HomeAdapterService service) {
        this.service = service;
    }

    public HomeMediaAdapter(List<ArticleModel> models) {
        this.models = models;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same layout and holder, which is what lets onBindViewHolder
        // cast every holder to ViewHolder2.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_news3, parent, false);
        return new ViewHolder2(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ArticleModel model = models.get(position);
        ViewHolder2 viewHolder = (ViewHolder2) holder;
        viewHolder.title.setText(model.getTitle());
        viewHolder.time.setText(model.getTime());
        // The captured position is the one bound now; a recycled holder gets a fresh listener on
        // each rebind, so it reports the row it currently shows.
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
    public int getItemViewType(int position) {
        return types.get(position);
    }

    @Override
    public int getItemCount() {
        // Caps the row count: 8 articles give 5 rows, 3 give 3, and an empty list shows nothing.
        if (models.size() > 5) {
            return 5;
        } else {
            return models.size();
        }
    }

    public static class ViewHolder1 extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView title;
        private TextView time;
        private View item;

        public ViewHolder1(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.cell_news4_image);
            title = (TextView) view.findViewById(R.id.cell_news4_title);
            time = (TextView) view.findViewById(R.id.cell_news4_time);
            item = view.findViewById(R.id.cell_news4);
        }
    }

    public static class ViewHolder2 extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView time;
        private View item;

        public ViewHolder2(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.cell_news3_title);
            time = (TextView) view.findViewById(R.id.cell_news3_time);
            item = view.findViewById(R.id.cell_news3);
        }
    }
}
