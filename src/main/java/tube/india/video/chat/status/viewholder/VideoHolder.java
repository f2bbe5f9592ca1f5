/*
 * RecyclerView holder for a video card: the uploader's round profile image and name, the view
 * count text, the thumbnail and the layout wrapping the name, all found once in the constructor.
 */
package tube.india.video.chat.status.viewholder;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import tube.india.video.chat.status.R;

public class VideoHolder extends RecyclerView.ViewHolder {
    public CircleImageView profileImage;
    public AppCompatTextView uploadedByName;
    public AppCompatTextView seensCount;
    public ImageView thumbnail;
    public ConstraintLayout nameLayout;
    public VideoHolder(View itemView) {
        super(itemView);
        // Only nameLayout is cast; the other lookups use the generic findViewById and take their
        // type from the field.
        nameLayout=(ConstraintLayout) itemView.findViewById(R.id.nameLayout);
        profileImage=itemView.findViewById(R.id.videoProfileImage);
        uploadedByName=itemView.findViewById(R.id.viedoUploadedByName);
        seensCount=itemView.findViewById(R.id.videoSeensCount);
        // VideoThumbnailHolder looks up this same thumbnail id.
        thumbnail=itemView.findViewById(R.id.videoThumbnailCardView);
    }
}
