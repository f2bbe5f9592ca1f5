/*
 * RecyclerView holder for a user interaction setting row; it carries only the setting's name text
 * view, found once by id so binding needs no lookup.
 */
package tube.india.video.chat.status.viewholder;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import tube.india.video.chat.status.R;

public class UserInteractionHolder extends RecyclerView.ViewHolder {
    public AppCompatTextView settingName;

    public UserInteractionHolder(View itemView) {
        super(itemView);
        settingName=(AppCompatTextView)itemView.findViewById(R.id.userInteractionSettingName);
    }
}
