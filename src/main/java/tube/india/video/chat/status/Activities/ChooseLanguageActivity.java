/*
 * Lets the user choose a language from a three-column grid of cards. LanguageService is given this
 * activity and reports back through the LanguageListListener callbacks. onCreate asks it for the
 * languages, and onLanguagesLoaded installs the adapter once they arrive. Tapping a card leaves
 * the stored code's messaging topic, stores the new code, asks the service for that code's strings
 * and rebuilds MyApplication's tags. onStringsLoaded then joins the new code's topic, returns
 * result 1231 and closes the screen.
 */
package tube.india.video.chat.status.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Services.LanguageService;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.storage.LanguagePrefs;
import tube.india.video.chat.status.models.LanguageItem;
import tube.india.video.chat.status.listeners.LanguageListListener;
import tube.india.video.chat.status.viewholder.LanguageHolder;

public class ChooseLanguageActivity extends AppCompatActivity implements LanguageListListener {
    RecyclerView recyclerView;
    LanguageService languageService;
    /**
     * Set only by onLanguagesLoaded and read by position in the adapter. The adapter is created
     * only after this is set.
     */
    ArrayList<LanguageItem> languages;
    AppCompatTextView titleText;

    // colors for items of languages list
    public int[] colors = new int[]{
            Color.parseColor("#E2C388"),
            Color.parseColor("#26A69A"),
            Color.parseColor("#EDBA54"),
            Color.parseColor("#542F9B"),
            Color.parseColor("#415BD8"),
            Color.parseColor("#353270"),
            Color.parseColor("#DD4A55"),
            Color.parseColor("#34CAD6"),
            Color.parseColor("#85D685"),
            Color.parseColor("#F94B4B"),
            Color.parseColor("#A02D28")
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languageService = new LanguageService(this);
        languageService.loadLanguages();
        setContentView(R.layout.choose_language);
        titleText = findViewById(R.id.selectaLanguageText);

        titleText.setText(MyApplication.strings.getString("chooseLanguage"));

        recyclerView = findViewById(R.id.languageRecyler);
        // Three language cards per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

    }

    @Override
    public void onLanguagesLoaded(ArrayList<LanguageItem> languages) {

        this.languages = languages;
        // A new adapter is made each time languages arrive, so a later load replaces the grid
        // instead of adding to it.
        recyclerView.setAdapter(new LanguageAdapter());

    }


    /**
     * The adapter is raw, so binding casts to LanguageHolder. The cast holds because createHolder
     * only ever makes LanguageHolders.
     */
    class LanguageAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCard((LanguageHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public LanguageHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_card, parent, false);
            return new LanguageHolder(view);
        }

        public void bindCard(LanguageHolder holder, final int position) {
            holder.firstLetter.enableStroke();
            holder.firstLetter.setStrokeWidth(5);
            // Colors repeat every eleven cards. For example, position 13 gives 13 % 11 = 2, which
            // is the third color in the list.
            holder.firstLetter.setStrokeColor(colors[position % colors.length]);
            holder.languageName.setText(languages.get(position).language);
            holder.firstLetter.setText(languages.get(position).character);
            // The click handler keeps the position it was bound with and reads that entry of
            // languages when tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LanguagePrefs languagePrefs = new LanguagePrefs();
                    // The old code's topic is left before the chosen code replaces it.
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(languagePrefs.getSelectedLanguageCode());
                    // The chosen code is stored first. Strings for that code are then loaded, and
                    // MyApplication's tags are rebuilt from them.
                    languagePrefs.setSelectedLanguageCode(languages.get(position).code);
                    // The screen stays open after the tap. It closes only when the service calls
                    // onStringsLoaded.
                    languageService.loadStrings(languages.get(position).code);
                    MyApplication.loadTags();

                }
            });
        }

        @Override
        public int getItemCount() {
            // Read only after onLanguagesLoaded has set languages, because the adapter is attached
            // there.
            return languages.size();
        }
    }

    @Override
    public void onStringsLoaded() {

        // By this point MyApplication.strings reports the newly chosen code. Together with the
        // unsubscribe in the click handler, this moves the device from the old code's topic to the
        // new one's.
        FirebaseMessaging.getInstance().subscribeToTopic(MyApplication.strings.getSelectedLanguageCode());

        // Callers receive 1231 as the result code. The empty intent carries no data.
        setResult(1231, new Intent());
        finish();
    }

}
