/*
 * Lists audio clips in a RecyclerView, previews a tapped clip in a dialog with a seek bar, and
 * returns a chosen clip to whoever started the hosting activity. Each row's play button and name
 * call playClip, and its add button calls selectClip. One MediaPlayer field is shared by every
 * preview. playClip replaces it, and the dialog's cancel and completion listeners and selectClip
 * free it through releasePlayer. The progress runnable and the seek bar use whatever player the
 * field holds at that moment.
 */
package tube.india.video.chat.status.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.items.ClipItem;
import tube.india.video.chat.status.viewholder.ClipHolder;

public class AudioClipAdapter extends RecyclerView.Adapter {
    /**
     * Passed to setResult as the result code, not as a request code. The caller matches on it,
     * then reads the "audio_file_path" and "audio_file_name" extras that selectClip sets.
     */
    public static int RESULT_CODE = 267;
    Activity activity;
    Handler handler;
    MediaPlayer player;
    ArrayList<ClipItem> clips;

    public AudioClipAdapter(Activity activity) {
        this.activity = activity;
        clips = new ArrayList<>();
        handler = new Handler();
        player = new MediaPlayer();
    }

    public AudioClipAdapter(Activity activity, ArrayList<ClipItem> clips) {
        this.activity = activity;
        // The list passed in is kept by reference, so clips added through addClip also land in the
        // caller's list.
        this.clips = clips;
        handler = new Handler();
        player = new MediaPlayer();
    }

    @Override
    public ClipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_audio_card, parent, false);
        return new ClipHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ClipHolder clipHolder = (ClipHolder) holder;
        clipHolder.addButton.setText(MyApplication.strings.getString("add"));
        clipHolder.clipName.setText(clips.get(position).getName());

        clipHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playClip(position);
            }
        });
        clipHolder.clipName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playClip(position);
            }
        });
        clipHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectClip(position);
            }
        });
    }

    public void addClip(ClipItem clip) {
        clips.add(clip);
    }

    @Override
    public int getItemCount() {
        return clips.size();
    }

    void selectClip(int position) {
        // Playback is stopped and freed before the activity closes, so no preview keeps playing
        // after the result is returned.
        releasePlayer();
        Intent data = new Intent();
        data.putExtra("audio_file_path", clips.get(position).getPath());
        data.putExtra("audio_file_name", clips.get(position).getName());
        activity.setResult(RESULT_CODE, data);
        activity.finish();
    }

    void playClip(int position) {
        try {
            // The player from the constructor or from an earlier preview is freed first.
            releasePlayer();
            player = new MediaPlayer();
            player.setDataSource(clips.get(position).getPath());
            // Preparation runs in the background, so the dialog appears and playback starts only
            // once onPrepared fires.
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog frees the player; the progress loop then sees null and
                // stops.
                releasePlayer();
            }
        });
        View view = LayoutInflater.from(activity).inflate(R.layout.audio_clip_playing_layout, null, false);
        dialog.setView(view);
        ((TextView) view.findViewById(R.id.clipName)).setText(clips.get(position).getName());
        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.dialogSeekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek the player. The progress runnable's setProgress
                // calls also fire this callback, and they must not seek the player back.
                if (player != null && fromUser)
                    player.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        view.findViewById(R.id.dialogPlayButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player.isPlaying()) {
                    ((ImageView) view).setImageResource(R.drawable.pause_music);
                    player.pause();
                } else {
                    ((ImageView) view).setImageResource(R.drawable.play_music);
                    player.start();
                }

            }
        });
        // Polls once a second while the clip plays, and stops reposting itself once playback is
        // not running or the player is freed.
        final Runnable updateProgress = new Runnable() {
            @Override
            public void run() {
                if (player != null && player.isPlaying()) {
                    seekBar.setProgress(player.getCurrentPosition());
                    handler.postDelayed(this, 1000);
                }
            }
        };
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Log.e("media", "Prepared");
                // The seek bar's range is in milliseconds: max is the duration and progress is the
                // current position. A 90-second clip gives max 90000, and the bar reads 45000
                // halfway through.
                seekBar.setMax(player.getDuration());
                dialog.show();
                mediaPlayer.start();
                handler.post(updateProgress);

            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                mediaPlayer.reset();
                Log.e("media", "Error");
                return true;
            }
        });

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Dismissing does not fire the cancel listener, so the player is freed here
                // directly, before the dialog closes.
                releasePlayer();
                dialog.dismiss();
            }
        });
    }

    /**
     * Stops the player if it is playing, then resets it, releases it and clears the field. When
     * the field is already null the method does nothing, so several callers can each call it in
     * turn.
     */
    public void releasePlayer() {
        if (player != null)
            if (player.isPlaying()) {
                player.stop();
                player.reset();
                player.release();
                player = null;
            } else {
                player.reset();
                player.release();
                player = null;
            }
    }
}
