/*
 * Lists the audio tracks found on the device through AudioClipAdapter. onCreateView starts
 * LoadMediaTask, which reads the path and title of every audio row in external and internal
 * MediaStore storage in the background. The task then adds the rows to the list it shares with the
 * adapter and redraws. The adapter's player is released in onDestroy.
 */
package tube.india.video.chat.status.fragments;

import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.adapter.AudioClipAdapter;
import tube.india.video.chat.status.items.ClipItem;

public class LocalVideosFragment extends Fragment {

    RecyclerView recyclerView;
    AudioClipAdapter adapter;
    /**
     * The same list object is handed to the adapter, so filling it and calling
     * notifyDataSetChanged is how rows reach the screen.
     */
    ArrayList<ClipItem> items;
    LoadMediaTask loadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview =  inflater.inflate(R.layout.recycler_view_layout, container, false);
        recyclerView  = (RecyclerView) rootview.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));
        items = new ArrayList<>();
        loadTask = new LoadMediaTask();
        // execute runs onPreExecute on this thread before returning, so items is cleared before
        // the adapter receives it. The background reading starts afterwards.
        loadTask.execute();
        adapter = new AudioClipAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
        return rootview;
    }

    @Override
    public void onDestroy() {
        // Releases the player held by the adapter before the fragment itself is destroyed.
        adapter.releasePlayer();
        super.onDestroy();
    }


    class LoadMediaTask extends AsyncTask<String, Void, String> {
        // Rows are gathered here off the main thread and handed to the adapter's list in
        // showResult.
        ArrayList<ClipItem> rows = new ArrayList<>();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            items.clear();
        }

        @Override
        protected String doInBackground(String... params) {

            Uri external = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Uri internal = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
            String[] projection = new String[]{MediaStore.Audio.AudioColumns.DATA,MediaStore.Audio.Media.TITLE};
            // The recycler view's context supplies the ContentResolver, so the task relies on
            // onCreateView having set recyclerView first.
            Cursor externalMusic = recyclerView.getContext().getContentResolver().query(external, projection, null, null, null);
            Cursor internalMusic = recyclerView.getContext().getContentResolver().query(internal, projection, null, null, null);
            // MergeCursor walks every external row first, then every internal row, as one
            // sequence.
            Cursor merged = new MergeCursor(new Cursor[]{externalMusic,internalMusic});
            while (merged.moveToNext()) {
                String path = merged.getString(merged.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                String title = merged.getString(merged.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                ClipItem item = new ClipItem(title, path);
                // getPosition counts from 0 across the merged cursor, so each index equals the
                // list's current size and the row is appended. For example, with 3 external rows,
                // the first internal row goes to index 3.
                rows.add(merged.getPosition(), item);
            }
            // Closing the merged cursor also closes both query cursors it wraps.
            merged.close();
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            showProgress(values);
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        protected void showProgress(Void... values) {
            super.onProgressUpdate(values);
            adapter.notifyDataSetChanged();
        }

        /**
         * The rows join the adapter's list only here, on the main thread, once every row has
         * been read.
         */
        protected void showResult(String s) {
            super.onPostExecute(s);
            items.addAll(rows);
            adapter.notifyDataSetChanged();
        }
    }
}
