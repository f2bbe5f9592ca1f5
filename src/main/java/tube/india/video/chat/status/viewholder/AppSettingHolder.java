/*
 * RecyclerView holder for one settings row; the constructor finds the icon, name and summary views
 * once, so the adapter sets them on each bind without searching again.
 */
package tube.india.video.chat.status.viewholder;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import tube.india.video.chat.status.R;

public class AppSettingHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public AppCompatTextView name;
    public AppCompatTextView summary;
    public AppSettingHolder(View itemView) {
        super(itemView);

        // A view of another type under this id throws ClassCastException.
        icon=(ImageView) itemView.findViewById(R.id.appSettingIcon);
        name=(AppCompatTextView) itemView.findViewById(R.id.appSettingName);
        summary=(AppCompatTextView)itemView.findViewById(R.id.appSettingSummary);

    }
}
