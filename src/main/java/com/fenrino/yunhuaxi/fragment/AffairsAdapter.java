/*
 * Shows a list of icon-and-label cells in a RecyclerView, sized from a width passed in at
 * construction; the fragment passes the screen width. Cells are inflated and sized in
 * onCreateViewHolder and filled from the model list in onBindViewHolder. A tap is forwarded with
 * its adapter position to an optional HomeAdapterService set through setService.
 */
package com.fenrino.yunhuaxi.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrino.yunhuaxi.R;
import com.fenrino.yunhuaxi.util.GridImageNameModel;

import java.util.List;

public class AffairsAdapter extends RecyclerView.Adapter<AffairsAdapter.ViewHolder> {

    private List<GridImageNameModel> models;
    private HomeAdapterService service;
    /**
     * Width that every cell size is derived from; each cell gets a fifth of it, so five cells fill
     * one grid row.
     */
    private int itemWidth = 0;
    public void setService(HomeAdapterService service) {
        this.service = service;
    }

    public AffairsAdapter(List<GridImageNameModel> models, int itemWidth) {
        this.models = models;
        this.itemWidth = itemWidth;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_affairs,parent,false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // For a 1080-pixel width a cell is 216 wide and 216 + 36 = 252 tall; integer division
        // drops remainders, so a few pixels of a row can stay unused.
        layoutParams.width = itemWidth / 5;
        layoutParams.height = itemWidth / 5 + itemWidth / 30;
        view.setLayoutParams(layoutParams);
        ViewHolder holder = new ViewHolder(view,itemWidth);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The position indexes the list given to the constructor, so that list must not shrink
        // without a notify call.
        GridImageNameModel model = models.get(position);
        holder.name.setText(model.getName());

        holder.imageView.setImageResource(model.getResourceid());

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service is optional; with none set, taps are ignored.
                if (service != null) {
                    service.itemClick(v, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView name;
        private ImageView imageView;
        private View view;

        public ViewHolder(View itemView,int itemWidth) {
            super(itemView);

            view = itemView;

            imageView = itemView.findViewById(R.id.cell_affairs_image);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // The icon is square at one eighth of the width, for example 135 by 135 pixels when
            // the width is 1080.
            layoutParams.height = itemWidth / 8;
            layoutParams.width = layoutParams.height;

            name = itemView.findViewById(R.id.cell_affairs_name);
        }
    }
}
