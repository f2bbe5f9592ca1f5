package tube.india.video.chat.status.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.adapter.CacheSettingsAdapter;

/**
 * Lists the rows of CacheSettingsAdapter. HomeActivity finishes itself when it opens this screen,
 * so leaving starts HomeActivity again.
 */
public class SettingsActivity extends AppCompatActivity {

    RecyclerView settingsRecyclerView;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(MyApplication.strings.getString("Settings"));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);

        settingsRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        settingsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        settingsRecyclerView.setAdapter(new CacheSettingsAdapter(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ChooseLanguageActivity returns 1231 once the new language's strings are saved; the
        // screen is rebuilt so the title and rows show them.
        if (requestCode == 45 && resultCode == 1231) {
            recreate();
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
