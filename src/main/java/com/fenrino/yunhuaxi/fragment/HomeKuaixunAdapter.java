/*
 * Shows up to five articles of one section in a RecyclerView, each row with a title, a time, an
 * optional cover thumbnail and a play icon. The list belongs to the caller and is read live, so
 * the caller must call notifyDataSetChanged after changing it. A tap is passed, with the row
 * position, to the HomeAdapterService set through setService.
 */
package com.fenrino.yunhuaxi.fragment;

import android.support.annotation.NonNull;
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

public class HomeKuaixunAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ArticleModel> models ;
    private HomeAdapterService service ;

    public void setService(HomeAdapterService service) {
        this.service = service;
    }

    public HomeKuaixunAdapter(List<ArticleModel> models) {
        this.models = models;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_news2,parent,false) ;
        return new ViewHolder2(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        ArticleModel model = models.get(position) ;

        ((ViewHolder2) holder).title.setText(model.getTitle());

        // A cover string longer than 10 characters counts as an image; an empty one hides the
        // image area. Both branches set visibility because rows are reused.
        if (model.getCover().length()>10) {
            ((ViewHolder2) holder).imageBackground.setVisibility(View.VISIBLE);
            Picasso.get().load(model.getCover())
                    .resize(100,80)
                    .centerCrop()
                    .into(((ViewHolder2) holder).imageView);
        }else{
            ((ViewHolder2) holder).imageBackground.setVisibility(View.GONE);
        }

        ((ViewHolder2) holder).playButton.setVisibility(View.VISIBLE);
        ((ViewHolder2) holder).address.setText("");
        ((ViewHolder2) holder).time.setText(model.getTime());

        ((ViewHolder2) holder).item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when the row was bound. With no service set, taps
                // do nothing.
                if (service != null) {
                    service.itemClick(v,position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Caps the row count without trimming the list: 8 articles give 5 rows, and 3 articles
        // give 3.
        if (models.size() > 5) {
            return 5 ;
        }
        return models.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title ;
        private TextView time ;
        private View item ;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.cell_news3_title) ;
            time = itemView.findViewById(R.id.cell_news3_time) ;
            item = itemView.findViewById(R.id.cell_news3);
        }
    }

    /**
     * Holds the views of the cell_news2 layout that onCreateViewHolder inflates; onBindViewHolder
     * casts every holder to this type.
     */
    public static class ViewHolder2 extends RecyclerView.ViewHolder {

        private ImageView imageView ;
        private TextView title ;
        private TextView address ;
        private TextView time ;
        private View item ;
        private ImageView playButton ;
        private View imageBackground ;

        public ViewHolder2(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.cell_news2_image) ;
            title = itemView.findViewById(R.id.cell_news2_title) ;
            address = itemView.findViewById(R.id.cell_news2_address) ;
            time = itemView.findViewById(R.id.cell_news2_time) ;
            item = itemView.findViewById(R.id.cell_news2) ;
            playButton = itemView.findViewById(R.id.play_button) ;
            imageBackground = itemView.findViewById(R.id.news2_framelayout);
        }
    }

}
