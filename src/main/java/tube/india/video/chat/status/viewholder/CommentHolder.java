/*
 * RecyclerView holder for one comment row: a round profile image plus text views for name, comment
 * text and time, all found once in the constructor.
 */
package tube.india.video.chat.status.viewholder;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.hdodenhof.circleimageview.CircleImageView;

import tube.india.video.chat.status.R;

public class CommentHolder extends RecyclerView.ViewHolder {
    public CircleImageView profileImage;
    public AppCompatTextView name;
    public AppCompatTextView text;
    public AppCompatTextView time;
    public CommentHolder(View itemView) {
        super(itemView);
        // findViewById is generic here, so no casts are written; each result takes the type of its
        // field.
        profileImage=itemView.findViewById(R.id.commentProfileImageView);
        name=itemView.findViewById(R.id.commentPErsonName);
        text=itemView.findViewById(R.id.commentText);
        time=itemView.findViewById(R.id.commentTime);
    }
}
