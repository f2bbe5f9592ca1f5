/*
 * Drawing controls for the host EditVideoActivity: a pen-stroke seek bar, a horizontal row of
 * colour swatches, and undo and redo buttons. Each control forwards straight to the activity's
 * drawingView. The fragment keeps no drawing state except penStroke. The swatch colours come from
 * a fixed list built when ColorAdapter is constructed, and a tap on a swatch passes its colour to
 * drawingView.setColor.
 */
package tube.india.video.chat.status.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import java.util.ArrayList;

import tube.india.video.chat.status.Activities.EditVideoActivity;
import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.viewholder.FabHolder;

public class AddDrawingFragment extends Fragment {

    /**
     * Static, so the last pen width outlives this fragment and is shared by all instances. It
     * starts at 40 and only reaches drawingView when the bar moves.
     */
    public static int penStroke = 40;

    SeekBar penStrokeSeekBar;
    RecyclerView colorsRecyclerView;
    ImageButton undoButton, redoButton;
    AppCompatTextView penStrokeTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_drawing_card, container, false);

        penStrokeTextView = (AppCompatTextView) view.findViewById(R.id.penStrokeTextView);
        penStrokeTextView.setText(MyApplication.strings.getString("penstroke"));

        penStrokeSeekBar = (SeekBar) view.findViewById(R.id.penStrokeSeekBar);
        colorsRecyclerView = (RecyclerView) view.findViewById(R.id.colorsRecyclerView);

        undoButton = (ImageButton) view.findViewById(R.id.undoDraw);
        redoButton = (ImageButton) view.findViewById(R.id.redoDraw);

        // Uses the container's context, so this view must be inflated into a non-null parent.
        LinearLayoutManager layoutManager = new LinearLayoutManager(container.getContext(), LinearLayoutManager.HORIZONTAL, false);
        colorsRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets the activity as context and loads its colours in its constructor, so
        // the list is full before the first layout.
        colorsRecyclerView.setAdapter(new ColorAdapter(getActivity()));

        penStrokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                penStroke = progress;
                ((EditVideoActivity) getActivity()).drawingView.setStrokeWidth(penStroke);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditVideoActivity)getActivity()).drawingView.undo();
            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditVideoActivity) getActivity()).drawingView.redo();
            }
        });

        return view;
    }

    /**
     * Backs the swatch row. colors is never changed after construction, so a position captured at
     * bind time always refers to the same colour.
     */
    class ColorAdapter extends RecyclerView.Adapter {

        ArrayList<Integer> colors = new ArrayList<>();
        Context context;

        public ColorAdapter(Context context) {
            this.context = context;
            loadColors();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createColorHolder(parent, viewType);
        }

        public FabHolder createColorHolder(ViewGroup container, int viewtype) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.color_card, container, false);
            return new FabHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindColorHolder((FabHolder) holder, position);
        }

        public void bindColorHolder(FabHolder holder, final int position) {
            // The swatch is tinted with the colour itself. The click reads colors.get(position)
            // again rather than any state on the holder.
            holder.fab.setBackgroundTintList(ColorStateList.valueOf(colors.get(position)));

            holder.fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((EditVideoActivity) getActivity()).drawingView.setColor(colors.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        /**
         * Insertion order is display order: seven swatches, with grey first and
         * background_progress_color last in the horizontal row.
         */
        void loadColors() {

            colors.add(context.getResources().getColor(R.color.grey));
            colors.add(context.getResources().getColor(R.color.blue));
            colors.add(context.getResources().getColor(R.color.maroon));
            colors.add(context.getResources().getColor(R.color.violet));
            colors.add(context.getResources().getColor(R.color.orange));
            colors.add(context.getResources().getColor(R.color.colorAccent));
            colors.add(context.getResources().getColor(R.color.background_progress_color));
        }

    }
}
