/*
 * Shows category tags as toggle buttons and keeps each tag's on or off state in a map keyed by tag
 * id. setTags installs the list and marks every tag unselected. onBindViewHolder paints a row from
 * the map and flips the entry on click. getSelectedTags walks the list to collect the tags whose
 * entry is true.
 */
package tube.india.video.chat.status.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.models.CategoryItem;
import tube.india.video.chat.status.viewholder.TagHolder;

public class TagAdapter extends RecyclerView.Adapter {

    ArrayList<CategoryItem> tags;
    Context context;
    /**
     * Keyed by id, so two tags that share an id share one state. Every shown tag needs an entry
     * here, which setTags provides, because the unboxed lookups have no default.
     */
    HashMap<String, Boolean> selection = new HashMap<>();

    public TagAdapter(Context context) {
        tags = new ArrayList<>();
        this.context = context;
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_button,
                parent, false);
        return new TagHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {
        final TagHolder holder = (TagHolder) h;
        holder.tagButton.setText(tags.get(position).getName());
        // A recycled holder shows this tag's own selection, not the last one it showed.
        if (selection.get(tags.get(position).getId())) {
            holder.tagButton.setTextColor(holder.tagButton.getResources().getColor(android.R.color.white));
            holder.tagButton.setBackground(holder.tagButton.getResources().getDrawable(R.drawable.green_solid_gray_border_round_rect));
        } else {
            holder.tagButton.setTextColor(holder.tagButton.getResources().getColor(android.R.color.black));
            holder.tagButton.setBackground(holder.tagButton.getResources().getDrawable(R.drawable.gray_stroke));
        }
        holder.tagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click reads and writes the map rather than the button's look, so the state
                // survives recycling. The position used is the one captured at bind.
                if (selection.get(tags.get(position).getId())) {
                    selection.put(tags.get(position).getId(), false);
                    holder.tagButton.setTextColor(holder.tagButton.getResources().getColor(android.R.color.black));
                    holder.tagButton.setBackground(holder.tagButton.getResources().getDrawable(R.drawable.gray_stroke));

                } else {
                    selection.put(tags.get(position).getId(), true);
                    holder.tagButton.setTextColor(holder.tagButton.getResources().getColor(android.R.color.white));
                    holder.tagButton.setBackground(holder.tagButton.getResources().getDrawable(R.drawable.green_solid_gray_border_round_rect));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public void setTags(ArrayList<CategoryItem> tags) {
        this.tags = tags;
        for (int i = 0; i < this.tags.size(); i++) {
            // Earlier selections for these ids are cleared. Entries for tags from an earlier list
            // stay in the map, but lookups go only through the current list.
            selection.put(this.tags.get(i).getId(), false);
        }
    }

    public ArrayList<CategoryItem> getSelectedTags() {
        ArrayList<CategoryItem> selectedTags = new ArrayList<>();
        // The result follows list order, not click order.
        for (int i = 0; i < tags.size(); i++) {
            if (selection.get(tags.get(i).getId())) {
                selectedTags.add(tags.get(i));
            }
        }
        return selectedTags;
    }
}
