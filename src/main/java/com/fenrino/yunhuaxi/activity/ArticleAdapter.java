/*
 * RecyclerView adapter that binds each ArticleModel in a list to a news cell. It loads the cover
 * with Picasso when one is present and forwards taps to an ArticleAdapterService. The list is held
 * by reference, so the owner changes it in place and calls notifyDataSetChanged.
 */
package com.fenrino.yunhuaxi.activity;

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

public class ArticleAdapter extends RecyclerView.Adapter {
    private Integer style;
    private List<ArticleModel> models;
    private ArticleAdapterService service;

    public ArticleAdapter(List<ArticleModel> models,Integer style){
        this.models = models;
        this.style = style;
    }

    /**
     * Optional; taps are ignored while no service is set.
     */
    public void setService(ArticleAdapterService service){
        this.service = service;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_news,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ArticleModel model = models.get(position);
        ViewHolder tempHolder = (ViewHolder)holder;
        // A cover string longer than 10 characters counts as an image URL. Shorter ones, such as
        // the empty string that parsing gives for a missing picurl, hide the image frame. Covers
        // are resized to 100×70 and center-cropped.
        if (model.getCover().length() > 10){
            tempHolder.imageBackground.setVisibility(View.VISIBLE);
            Picasso.get().load(model.getCover()).resize(100,70).centerCrop().into(tempHolder.imageView);
        }else {
            tempHolder.imageBackground.setVisibility(View.GONE);
        }
        // Style 3 turns on the play icon over the cover.
        if (style == 3){
            tempHolder.playButton.setVisibility(View.VISIBLE);
        }
        tempHolder.title.setText(model.getTitle());
        tempHolder.time.setText(model.getTime());
        tempHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service!=null){
                    // Passes the position captured when this cell was bound.
                    service.itemClick(v,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
    private ImageView imageView;
    private TextView title;
    private TextView time;
    private ImageView playButton;
    private View item;
    private View imageBackground;
    public ViewHolder(View itemView){
        super(itemView);
        imageView = (ImageView)itemView.findViewById(R.id.cell_news_image);
        title = (TextView) itemView.findViewById(R.id.cell_news_title);
        time = (TextView) itemView.findViewById(R.id.cell_news_time);
        item = itemView.findViewById(R.id.cell_news_item);
        imageBackground = itemView.findViewById(R.id.news_framelayout);
        playButton = (ImageView) itemView.findViewById(R.id.news_play_button);
    }
}
}
