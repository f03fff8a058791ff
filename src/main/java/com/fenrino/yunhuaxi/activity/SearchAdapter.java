/*
 * Lists search history strings followed by one extra row holding a delete button, and forwards
 * taps on either kind of row to a SearchAdapterService. It reads the list it was given directly,
 * so the owner must call notifyDataSetChanged after changing it. Row type, row count and binding
 * all follow one layout: positions below the list size are history rows, and the position equal to
 * the size is the delete row.
 */
package com.fenrino.yunhuaxi.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenrino.yunhuaxi.R;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter {
    /**
     * Owned by the caller; this adapter only reads it.
     */
    public List<String> search_history;
    private SearchAdapterService service;

    public SearchAdapter(List<String> list) {
        search_history = list;
    }

    /**
     * Until a service is set, taps are ignored rather than failing.
     */
    public void setService(SearchAdapterService service) {
        this.service = service;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates a history cell; any other type, in practice 2, inflates the delete
        // button cell.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_search, parent, false);
            RecyclerView.ViewHolder holder = new SearchViewHolder(view);
            return holder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_search_delete_button, parent, false);
            RecyclerView.ViewHolder holder = new SearchDeleteViewHolder(view);
            return holder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 entries, positions 0 to 2 return 1 and position 3 returns 2.
        if (position == search_history.size()) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < search_history.size()) {
            String text = search_history.get(position);
            final SearchViewHolder viewHolder = (SearchViewHolder) holder;
            viewHolder.textView.setText(text);
            viewHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (service != null) {
                        // The position captured at bind time is passed on, so it holds only until
                        // the list changes and rows are rebound.
                        service.itemClick(view, position);
                    }
                }
            });
        } else {

            // Reached only for the trailing position, whose view type 2 produced a
            // SearchDeleteViewHolder, so the cast holds.
            final SearchDeleteViewHolder viewHolder = (SearchDeleteViewHolder) holder;
            viewHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(service != null) {
                        service.deleteButtonClick();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The delete row is added only when there is history. 3 entries give 4 rows, while an
        // empty list gives 0, so no lone delete button appears.
        if (search_history.size() >= 1) {
            return search_history.size() + 1;
        }
        return search_history.size();
    }

    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private View item;

        public SearchViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.cell_search_text);
            item = itemView.findViewById(R.id.cell_search_item);
        }
    }

    public static class SearchDeleteViewHolder extends RecyclerView.ViewHolder {
        private Button button;

        public SearchDeleteViewHolder(View itemView) {
            super(itemView);
            button = (Button) itemView.findViewById(R.id.cell_search_delete);
        }
    }

    /**
     * Implemented by the hosting screen to receive either a history row's position or a request to
     * clear all history.
     */
    public interface SearchAdapterService {
        void itemClick(View item, Integer indexPath);

        void deleteButtonClick();
    }
}
