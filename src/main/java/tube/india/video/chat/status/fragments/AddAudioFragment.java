/*
 * Maps two seek bars to the volumes of the host's music and video players through a logarithmic
 * curve, and mirrors each bar's progress into musicVolume and videoVolume. A track is chosen by
 * starting AddAudioActivity for a result. onActivityResult stores the returned path and name,
 * enables the music bar and hands the path to the activity's startAudioPlayback. The music bar and
 * mute toggle only act while audioFilePath is set. applyVolumeIcons later pushes the stored levels
 * back onto the icons and players without reading the bars.
 */
package tube.india.video.chat.status.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import tube.india.video.chat.status.Activities.AddAudioActivity;
import tube.india.video.chat.status.Activities.EditVideoActivity;
import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.adapter.AudioClipAdapter;

/**
 * Volume controls for the attached music and the video's own sound. The host must be
 * EditVideoActivity. When this view is created and the activity has no audioPlayer, a new looping
 * player is made.
 */
public class AddAudioFragment extends Fragment {

    /**
     * The listeners on these bars drive the player volumes, and they copy progress into
     * musicVolume and videoVolume.
     */
    SeekBar musicVolumeSeekBar, videoVolumeSeekBar;
    public ImageButton pickAudioButton;
    ImageButton videoVolumeIcon, musicVolumeIcon;
    AppCompatTextView videoVolumeText, musicVolumeText, pickFromGalleryText;
    /**
     * Set from the picker result. It is cleared when the track is replaced or when the picker
     * returns AddAudioActivity.resultCode. Null means no track is attached, which disables the
     * music bar and the mute toggle.
     */
    public String audioFilePath;
    public String audioFileName;
    /**
     * Last progress of each bar, kept so applyVolumeIcons can restore icons and volumes.
     * musicVolume starts at 0 (silent). videoVolume starts at 100, which the curve maps to volume
     * 1 because ln(max(1, 0)) is 0.
     */
    public int musicVolume;
    public int videoVolume = 100;

    public static int MAX_PROGRESS = 100;

    /**
     * Sent with the picker intent and checked in onActivityResult to pick out the picker's reply.
     */
    public static int AUDIO_REQUEST_CODE = 878;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_audio_card, container, false);

        videoVolumeText = (AppCompatTextView) view.findViewById(R.id.videoVolumeText);
        videoVolumeText.setText(MyApplication.strings.getString("videoVolume"));

        musicVolumeText = (AppCompatTextView) view.findViewById(R.id.musicVolumeText);
        musicVolumeText.setText(MyApplication.strings.getString("musicVolume"));

        pickFromGalleryText = (AppCompatTextView) view.findViewById(R.id.pickFromGalleryText);
        pickFromGalleryText.setText(MyApplication.strings.getString("pickFromGallery"));

        musicVolumeSeekBar = (SeekBar) view.findViewById(R.id.musicVolumeSeekBar);
        videoVolumeSeekBar = (SeekBar) view.findViewById(R.id.videoVolumeSeekBar);

        pickAudioButton = (ImageButton) view.findViewById(R.id.pickAudioFromGalleryButton);
        videoVolumeIcon = (ImageButton) view.findViewById(R.id.videoVolumeIcon);
        musicVolumeIcon = (ImageButton) view.findViewById(R.id.musicVolumeIcon);


        // A player kept from an earlier view, maybe playing the attached track, stays in use.
        if (((EditVideoActivity) getActivity()).audioPlayer == null) {
            ((EditVideoActivity) getActivity()).audioPlayer = new MediaPlayer();
            ((EditVideoActivity) getActivity()).audioPlayer.setLooping(true);
        }


        // audioFilePath is a field, so a track attached before this view was rebuilt keeps the bar
        // enabled.
        if (audioFilePath != null) {
            musicVolumeSeekBar.setEnabled(true);
        } else {
            musicVolumeSeekBar.setEnabled(false);
        }

        // Mute toggle: any nonzero level drops to 0, and 0 jumps to 30. setProgress fires
        // onProgressChanged, so the icon, player volume and musicVolume all follow without extra
        // code here.
        musicVolumeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioFilePath != null) {
                    if (musicVolumeSeekBar.getProgress() != 0) {
                        musicVolumeSeekBar.setProgress(0);
                    } else {
                        musicVolumeSeekBar.setProgress(30);
                    }
                } else {
                    Toast.makeText(getActivity(), MyApplication.strings.getString("noAudio"), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same toggle for the video sound. It has no track check, so it works with no music
        // attached.
        videoVolumeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoVolumeSeekBar.getProgress() != 0) {
                    videoVolumeSeekBar.setProgress(0);
                } else {
                    videoVolumeSeekBar.setProgress(30);
                }
            }
        });


        pickAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a track attached, replacing it needs confirmation. OK stops and releases
                // the current player and nulls the activity's reference before clearing the track
                // and opening the picker, so later volume code sees null instead of a released
                // player. Cancel leaves the track and player as they are.
                if (audioFilePath != null) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(MyApplication.strings.getString("alertAudioMessage"));
                    builder.setTitle(MyApplication.strings.getString("alert"));
                    builder.setIcon(R.drawable.ic_warning_black_24dp);
                    builder.setPositiveButton(MyApplication.strings.getString("ok"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, final int which) {
                            ((EditVideoActivity) getActivity()).audioPlayer.stop();
                            ((EditVideoActivity) getActivity()).audioPlayer.release();
                            ((EditVideoActivity) getActivity()).audioPlayer = null;
                            audioFilePath = null;
                            audioFileName = null;
                            // Resetting the bar fires the listener while audioPlayer is null, so
                            // musicVolume becomes 0 before a new track is picked.
                            musicVolumeSeekBar.setProgress(0);
                            musicVolumeSeekBar.setEnabled(false);
                            startActivityForResult(new Intent(getActivity(), AddAudioActivity.class), AUDIO_REQUEST_CODE);

                        }
                    });
                    builder.setNegativeButton(MyApplication.strings.getString("cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, final int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();


                } else {
                    // No track yet, so the picker opens directly and any existing player is left
                    // as it is.
                    startActivityForResult(new Intent(getActivity(), AddAudioActivity.class), AUDIO_REQUEST_CODE);
                }
            }
        });

        musicVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Icon bands: 0 shows off, 1 to 49 shows down, and 50 and above shows up. The
                // video bar and applyVolumeIcons use the same bands.
                if (progress == 0) {
                    musicVolumeIcon.setImageResource(R.drawable.ic_volume_off_black_24dp);
                } else if (progress < 50) {
                    musicVolumeIcon.setImageResource(R.drawable.ic_volume_down_black_24dp);
                } else {
                    musicVolumeIcon.setImageResource(R.drawable.ic_volume_up_black_24dp);
                }

                // Player volume on a logarithmic curve
                float volume = (float) (1 - (Math.log(Math.max(1, MAX_PROGRESS - progress)) / Math.log(MAX_PROGRESS)));

                // Player volume is 1 - ln(max(1, MAX_PROGRESS - p)) / ln(MAX_PROGRESS). With
                // MAX_PROGRESS at 100, p=0 gives 0, p=30 about 0.08, p=90 gives 0.5 and p=99 and
                // p=100 give 1, so the low half of the bar stays quiet. audioPlayer is null after
                // the replace dialog releases it; the change is then only logged, but musicVolume
                // is still recorded.
                if (((EditVideoActivity) getActivity()).audioPlayer != null) {
                    // Set the media player volume
                    ((EditVideoActivity) getActivity()).audioPlayer.setVolume(volume, volume);
                } else {
                    Log.e("Error", "Can't set Volume on Null MediaPlayer");
                }
                // Set here as well as in onStopTrackingTouch, because setProgress calls from the
                // mute toggle and the picker result never reach the touch callbacks.
                musicVolume = seekBar.getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                musicVolume = seekBar.getProgress();
            }
        });

        // This listener uses the video player with no null check, so EditVideoActivity.videoPlayer
        // must be set whenever this bar can change.
        videoVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (progress == 0) {
                    videoVolumeIcon.setImageResource(R.drawable.ic_volume_off_black_24dp);
                } else if (progress < 50) {
                    videoVolumeIcon.setImageResource(R.drawable.ic_volume_down_black_24dp);
                } else {
                    videoVolumeIcon.setImageResource(R.drawable.ic_volume_up_black_24dp);
                }

                // Player volume on a logarithmic curve
                float volume = (float) (1 - (Math.log(Math.max(1, MAX_PROGRESS - progress)) / Math.log(MAX_PROGRESS)));

                ((EditVideoActivity) getActivity()).videoPlayer.setVolume(volume, volume);
                // Recorded here for the same reason as musicVolume above.
                videoVolume = seekBar.getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                videoVolume = seekBar.getProgress();
            }
        });

        return view;
    }

    /**
     * Two replies to AUDIO_REQUEST_CODE are handled: AudioClipAdapter.RESULT_CODE attaches the
     * returned track, and AddAudioActivity.resultCode clears the path. Any other result changes
     * nothing. When a track is returned, data must be non-null and carry the path and name extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AUDIO_REQUEST_CODE) {

            if (resultCode == AudioClipAdapter.RESULT_CODE) {
                audioFilePath = data.getStringExtra("audio_file_path");
                audioFileName = data.getStringExtra("audio_file_name");

                // The bar is enabled and set to 30 before startAudioPlayback runs, so its listener
                // applies the volume to whatever audioPlayer exists at that moment, which is null
                // right after a replace. A fresh attach therefore starts musicVolume at 30.
                musicVolumeSeekBar.setEnabled(true);
                musicVolumeSeekBar.setProgress(30);

                Toast.makeText(getActivity(), audioFileName + " attached", Toast.LENGTH_SHORT).show();

                ((EditVideoActivity) getActivity()).startAudioPlayback(audioFilePath);

            } else if (resultCode == AddAudioActivity.resultCode) {
                // Only the path is cleared; the name, the bar state and any player are left
                // untouched.
                audioFilePath = null;
            }
        }
    }

    /**
     * Re-applies the stored musicVolume and videoVolume to the icons and to both players without
     * moving the bars, using the same bands and curve as the listeners. Example: musicVolume 50
     * gives 1 - ln 50 / ln 100, about 0.15.
     */
    public void applyVolumeIcons() {

        if (musicVolume == 0) {
            musicVolumeIcon.setImageResource(R.drawable.ic_volume_off_black_24dp);
        } else if (musicVolume < 50) {
            musicVolumeIcon.setImageResource(R.drawable.ic_volume_down_black_24dp);
        } else {
            musicVolumeIcon.setImageResource(R.drawable.ic_volume_up_black_24dp);
        }

        // Player volume on a logarithmic curve
        float musicPlayerVolume = (float) (1 - (Math.log(Math.max(1, MAX_PROGRESS - musicVolume)) / Math.log(MAX_PROGRESS)));

        if (((EditVideoActivity) getActivity()).audioPlayer != null) {
            // Set the media player volume
            ((EditVideoActivity) getActivity()).audioPlayer.setVolume(musicPlayerVolume, musicPlayerVolume);
        } else {
            Log.e("Error", "Can't set Volume on Null MediaPlayer");
        }

        if (videoVolume == 0) {
            videoVolumeIcon.setImageResource(R.drawable.ic_volume_off_black_24dp);
        } else if (videoVolume < 50) {
            videoVolumeIcon.setImageResource(R.drawable.ic_volume_down_black_24dp);
        } else {
            videoVolumeIcon.setImageResource(R.drawable.ic_volume_up_black_24dp);
        }

        // Player volume on a logarithmic curve
        float videoPlayerVolume = (float) (1 - (Math.log(Math.max(1, MAX_PROGRESS - videoVolume)) / Math.log(MAX_PROGRESS)));

        // Any exception here, including one from a null videoPlayer, is logged and does not undo
        // the music settings already applied above.
        try {
            ((EditVideoActivity) getActivity()).videoPlayer.setVolume(videoPlayerVolume, videoPlayerVolume);
        } catch (Exception e) {
            Log.e("exce", "error");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
