/*
 * Shows a fixed two-row list, Privacy and Terms of Use, in a RecyclerView under a toolbar with a
 * back arrow. Tapping a row opens WebViewActivity with two extras: "url", the page to load, and
 * "titleText", its heading. The inner adapter holds no data. The row text and click target are
 * chosen only by position, and every row uses the same card layout and holder.
 */
package tube.india.video.chat.status.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.viewholder.UserInteractionHolder;

public class TermsOfUseAndPrivcyActivity extends AppCompatActivity {


    RecyclerView termsRecyclerView;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(MyApplication.strings.getString("termsandpolices"));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);

        // The layout manager and adapter are both set right away, so the two rows appear on first
        // layout.
        termsRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        termsRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        termsRecyclerView.setAdapter(new TermsAdapter(this));

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            onBackPressed();
        }
        return true;
    }


    /**
     * Position 0 binds the Privacy row. Every other position, which with a count of 2 means only
     * position 1, binds the Terms row.
     */
    class TermsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Used only to read the Privacy title from the Android string resources.
         */
        Context context;

        public TermsAdapter(Context context) {
            this.context = context;
        }


        @Override
        public int getItemCount() {
            // Fixed at two, matching the two branches in onBindViewHolder.
            return 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View layoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.user_interaction_setting_card, parent, false);
            // Every holder created here is a UserInteractionHolder, so the casts in
            // onBindViewHolder always succeed.
            return new UserInteractionHolder(layoutView);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (position == 0) {
                final UserInteractionHolder settingHolder = (UserInteractionHolder) holder;
                settingHolder.settingName.setText(MyApplication.strings.getString("Privacy"));
                // A new listener is set on each bind, replacing any left on a recycled row, so a
                // tap always matches the row's current label.
                settingHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(TermsOfUseAndPrivcyActivity.this, WebViewActivity.class);
                        i.putExtra("url", "http://policies.example/privacy");
                        // The Privacy title comes from R.string while the row label comes from
                        // MyApplication.strings, so the two can show different text.
                        i.putExtra("titleText", context.getString(R.string.Privacy));
                        startActivity(i);
                    }
                });

            } else {
                final UserInteractionHolder settingHolder = (UserInteractionHolder) holder;
                settingHolder.settingName.setText(MyApplication.strings.getString("termsofuse"));
                settingHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(TermsOfUseAndPrivcyActivity.this, WebViewActivity.class);
                        i.putExtra("url", "http://policies.example/terms");
                        // The Terms title uses the same lookup as the row label, so the heading
                        // matches the row the user tapped.
                        i.putExtra("titleText", MyApplication.strings.getString("termsofuse"));
                        startActivity(i);
                    }
                });
            }

        }
    }
}
