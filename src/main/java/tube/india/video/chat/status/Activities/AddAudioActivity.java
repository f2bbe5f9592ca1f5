/*
 * Shows a screen for picking audio: a toolbar with a back arrow over a tab strip, and a pager
 * whose pages come from SongsGalleryPagerAdapter. The back button and the toolbar arrow both reach
 * onBackPressed, which sets result code 268 with an empty intent and then finishes.
 */
package tube.india.video.chat.status.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.adapter.SongsGalleryPagerAdapter;

public class AddAudioActivity extends AppCompatActivity{

    /**
     * The code handed to setResult on each back exit. It is public and static so a caller can
     * compare the returned code with it.
     */
    public static int resultCode = 268;

    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_audio);
        toolbar = findViewById(R.id.addAudioActivityToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(MyApplication.strings.getString("addAudio"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);


        tabLayout = findViewById(R.id.tablayout);

        viewPager = findViewById(R.id.add_audio_pager);
        SongsGalleryPagerAdapter songsGalleryPagerAdapter = new SongsGalleryPagerAdapter(getSupportFragmentManager(),this);
        viewPager.setAdapter(songsGalleryPagerAdapter);
        // The tabs are built from the adapter's pages and follow swipes of the pager, so the
        // adapter has to be set first.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onBackPressed() {
        // The result is set before finish so the caller receives it. The intent carries no extras,
        // so only the code tells the caller anything.
        setResult(resultCode,new Intent());
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        // Returns true for every item, not only home, so each menu selection counts as handled
        // here.
        return true;
    }


}
