/*
 * Shows up to three articles using cell_news4, each with a title, a time and an optional cover
 * image fetched by Picasso. Taps on a row go to the HomeAdapterService set through setService,
 * together with the row position. The article list is the caller's own object and is read on each
 * bind.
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

import java.util.List;

public class HomeXinwenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private HomeAdapterService service;
    private List<ArticleModel> models;

    public void setService(HomeAdapterService service) {
        this.service = service;
    }

    public HomeXinwenAdapter(List<ArticleModel> models) {
        this.models = models;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_news4, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ArticleModel model = models.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // A cover string longer than 10 characters counts as a loadable image, and shorter ones
        // hide the image view. Both branches set visibility because holders are reused: a view
        // hidden for one article would otherwise stay hidden for the next.
        if (model.getCover().length() > 10) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            // The image is scaled and cropped to fill 100 by 80 pixels, so covers with other
            // aspect ratios lose their edges rather than leaving gaps.
            Picasso.get().load(model.getCover()).resize(100, 80).centerCrop().into(viewHolder.imageView);
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
        }
        viewHolder.title.setText(model.getTitle());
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
    public int getItemCount() {
        // Caps the list at three rows; 10 articles still give 3.
        if (models.size() > 3) {
            return 3;
        } else {
            return models.size();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView imageView;
        private TextView time;
        private View item;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.cell_news4_image);
            title = (TextView) view.findViewById(R.id.cell_news4_title);
            time = (TextView) view.findViewById(R.id.cell_news4_time);
            item = view.findViewById(R.id.cell_news4);
        }
    }
}
