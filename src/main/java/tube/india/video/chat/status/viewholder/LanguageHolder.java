/*
 * RecyclerView holder for a language row: a text view for the language name and a CircleTextView
 * for its first letter, both found by id once.
 */
package tube.india.video.chat.status.viewholder;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import tube.india.video.chat.status.CustomViews.CircleTextView;
import tube.india.video.chat.status.R;

public class LanguageHolder extends RecyclerView.ViewHolder {
    public AppCompatTextView languageName;
    public CircleTextView firstLetter;

    public LanguageHolder(View itemView) {
        super(itemView);
        languageName=itemView.findViewById(R.id.languageName);
        firstLetter=itemView.findViewById(R.id.firstLetter);
    }
}
