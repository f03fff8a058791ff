/*
 * Shows up to three articles in a RecyclerView as cell_news2 rows. Each row has a title, a time, a
 * cleared address field and an optional cover image loaded by Picasso. The article list is held by
 * reference from the constructor, and row taps are passed with their position to the
 * HomeAdapterService given through setService. View types come from a fixed three-entry list that
 * matches the three-row cap.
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HomeYaowenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private HomeAdapterService service;
    private List<ArticleModel> models;
    /**
     * Indexed by position in getItemViewType. It holds exactly three entries, the same as the row
     * cap, so every shown position has a type.
     */
    private List<Integer> types = new ArrayList<Integer>() {
        {
            add(1);
            add(2);
            add(3);
        }
    };

    public HomeYaowenAdapter(List<ArticleModel> models) {
        this.models = models;
    }

    public void setService(HomeAdapterService service) {
        this.service = service;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is not consulted: all rows use cell_news2 and ViewHolder2, which the cast
        // in onBindViewHolder depends on.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_news2, parent, false);
        return new ViewHolder2(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ArticleModel model = models.get(position);
        ViewHolder2 viewHolder = (ViewHolder2) holder;
        viewHolder.title.setText(model.getTitle());
        // Covers longer than 10 characters show the framed image; otherwise the whole frame around
        // the image is hidden, not just the image. Setting visibility in both branches keeps
        // recycled rows from inheriting the previous article's state.
        if (model.getCover().length() > 10) {
            viewHolder.imageBackground.setVisibility(View.VISIBLE);
            Picasso.get().load(model.getCover()).resize(100, 80).centerCrop().into(viewHolder.imageView);
        } else {
            viewHolder.imageBackground.setVisibility(View.GONE);
        }

        // Cleared on each bind, so a reused row never keeps text left in the address view.
        viewHolder.address.setText("");
        viewHolder.time.setText(model.getTime());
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
        // Caps the row count at three: 6 articles show 3, and 1 shows 1.
        if (models.size() > 3) {
            return 3;
        }else
        {
            return models.size();
        }
    }

    public static class ViewHolder1 extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView title;
        private TextView address;
        private TextView time;
        private View item;

        public ViewHolder1(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.cell_news1_image);
            title = (TextView) view.findViewById(R.id.cell_news1_title);
            address = (TextView) view.findViewById(R.id.cell_news1_address);
            time = (TextView) view.findViewById(R.id.cell_news1_time);
            item = view.findViewById(R.id.cell_news1);
        }
    }

    public static class ViewHolder2 extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView title;
        private TextView address;
        private TextView time;
        private View item;
        /**
         * The container around imageView. Hiding it collapses the whole image area.
         */
        private View imageBackground;

        public ViewHolder2(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.cell_news2_image);
            title = (TextView) view.findViewById(R.id.cell_news2_title);
            address = (TextView) view.findViewById(R.id.cell_news2_address);
            time = (TextView) view.findViewById(R.id.cell_news2_time);
            item = view.findViewById(R.id.cell_news2);
            imageBackground = view.findViewById(R.id.news2_framelayout);
        }
    }
}
