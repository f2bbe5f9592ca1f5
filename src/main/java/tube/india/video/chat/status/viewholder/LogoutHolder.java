/*
 * RecyclerView holder for the logout row, keeping the button found by id so the adapter can attach
 * its click handler.
 */
package tube.india.video.chat.status.viewholder;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import tube.india.video.chat.status.R;

public class LogoutHolder extends RecyclerView.ViewHolder {
    public AppCompatButton logoutButton;
    public LogoutHolder(View itemView) {
        super(itemView);
        logoutButton=(AppCompatButton)itemView.findViewById(R.id.logoutButton);
    }
}
