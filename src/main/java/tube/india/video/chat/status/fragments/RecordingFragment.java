/*
 * Runs a pause-and-resume recording session on the host Upload_Activity's cameraPreview.
 * onCreateView starts recording at once and starts tickTask on a Handler; the task moves the timer
 * text and the progress bar forward each second, and ends the session by itself past the limit.
 * Each pause marks a break on the progress bar. Cancel drops the latest clip and rewinds the count
 * to the previous break. Save writes the clip list, hands it to VideoPostProcessor, and the
 * FFmpegTaskListener callbacks report back, with openEditor relying on the outputFile that
 * mergeRecordings set.
 */
package tube.india.video.chat.status.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import tube.india.video.chat.status.Activities.EditVideoActivity;
import tube.india.video.chat.status.Activities.Upload_Activity;
import tube.india.video.chat.status.CustomViews.CustomProgressBar;
import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Services.VideoPostProcessor;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.ffmpeg.FFmpegTaskListener;

/**
 * Records a video as a series of clips through the activity's cameraPreview, with a total length of
 * up to 61 seconds. The clips are joined into one mp4 by VideoPostProcessor, and the result opens
 * in EditVideoActivity.
 */
public class RecordingFragment extends Fragment implements FFmpegTaskListener {

    ImageView startButton, cancelButton, saveButton, recordingIcon;
    CustomProgressBar progressBar;
    AppCompatTextView durationText;
    Handler handler;
    /**
     * Seconds counted across all clips so far; tickTask advances it and cancel rewinds it to the
     * progress bar's last break point.
     */
    private int elapsedSeconds;
    /**
     * True while the camera records; tickTask reads it to decide whether to reschedule, and the
     * start button reads it to choose between pause and resume.
     */
    boolean recording;
    /**
     * Set by mergeRecordings and read by openEditor, which passes its path to the editor.
     */
    File outputFile;
    String clipListPath;
    ProgressDialog progressDialog;
    /**
     * Runs once a second while recording and reposts itself. Once recording is false it stops
     * rescheduling, so pausing ends the loop; resuming first drops a tick still queued.
     */
    Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                // Single digits get a padded zero, so 7 shows 0:07 and 42 shows 0:42; the format
                // only covers the first minute.
                if (elapsedSeconds < 10) {
                    durationText.setText("0:0" + elapsedSeconds);
                } else if (elapsedSeconds < 61) {
                    durationText.setText("0:" + elapsedSeconds);
                } else {
                    // Time limit reached: stop recording
                    progressBar.setBreak(elapsedSeconds);
                    recording = false;
                    recordingIcon.clearAnimation();
                    startButton.setImageResource(R.drawable.ic_stop_black_24dp);
                    ((Upload_Activity) getActivity()).cameraPreview.pauseRecording();
                    saveButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    // The disabled start button keeps the user from resuming past the limit; only
                    // cancel enables it again.
                    startButton.setEnabled(false);
                }
                // The bar and the text show the value before the increment, so a fresh session's
                // first tick shows 0:00 and leaves elapsedSeconds at 1.
                progressBar.setProgress(elapsedSeconds);
                elapsedSeconds += 1;
                // Even in the limit branch the task posts itself once more; that run finds
                // recording false and ends the loop.
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Fades the view from alpha 0 to 1 over duration ms and back again, forever, after a first
     * delay of startOffset ms; callers stop it with clearAnimation. The same view is returned.
     */
    public static View startBlink(View view, int duration, int startOffset) {
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(duration);
        anim.setStartOffset(startOffset);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        view.startAnimation(anim);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recording, container, false);
        startButton = (ImageView) view.findViewById(R.id.start_pause_Recording);
        cancelButton = (ImageView) view.findViewById(R.id.cancelRacordingButton);
        saveButton = (ImageView) view.findViewById(R.id.saveRecordingButton);
        progressBar = (CustomProgressBar) view.findViewById(R.id.progressBarRecording);
        durationText = (AppCompatTextView) view.findViewById(R.id.videoRecordedDuration);
        recordingIcon = (ImageView) view.findViewById(R.id.recordingIcon);
        progressDialog = new ProgressDialog(getActivity());
        handler = new Handler();
        startBlink(recordingIcon, 250, 250);
        // The tick loop starts right away, so counting begins at the same moment as the recording
        // below.
        handler.post(tickTask);
        ((Upload_Activity) getActivity()).cameraPreview.getHolder().removeCallback(((Upload_Activity) getActivity()).cameraPreview);
        recording = true;
        startButton.setImageResource(R.drawable.ic_round_pause_button);
        ((Upload_Activity) getActivity()).optionsMenu.findItem(R.id.cameraSwitchIconActionBar).setVisible(false);
        ((Upload_Activity) getActivity()).cameraPreview.startRecording();
        // Save and cancel show only while paused, never during recording.
        saveButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!recording) {
                    startBlink(recordingIcon, 250, 250);
                    // Without this, a tick queued before a quick pause would find recording true
                    // again and repost, so two loops would count seconds twice as fast.
                    handler.removeCallbacks(tickTask);
                    handler.post(tickTask);
                    ((Upload_Activity) getActivity()).cameraPreview.getHolder().removeCallback(((Upload_Activity) getActivity()).cameraPreview);
                    recording = true;
                    startButton.setImageResource(R.drawable.ic_round_pause_button);
                    ((Upload_Activity) getActivity()).cameraPreview.startRecording();
                    saveButton.setVisibility(View.INVISIBLE);
                    cancelButton.setVisibility(View.INVISIBLE);
                } else {
                    // Marks the current second on the bar; cancel later rewinds to these marks.
                    progressBar.setBreak(elapsedSeconds);
                    recording = false;
                    recordingIcon.clearAnimation();
                    startButton.setImageResource(R.drawable.record_start);

                    ((Upload_Activity) getActivity()).cameraPreview.pauseRecording();
                    saveButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mergeRecordings();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With more than one clip, cancel drops only the latest clip; with one clip or
                // none, the user is asked whether to discard the whole recording.
                if (((Upload_Activity) getActivity()).cameraPreview.clips.size() > 1) {
                    ((Upload_Activity) getActivity()).cameraPreview.removeLastClip();
                    progressBar.removeLastBreak();
                    progressBar.setProgress(progressBar.getLastBreakPoint());
                    startButton.setImageResource(R.drawable.record_start);
                    // Re-enables start, which the time-limit branch of tickTask may have disabled.
                    startButton.setEnabled(true);
                    // elapsedSeconds follows the bar's remaining break, so the timer and the next
                    // tick continue from that second.
                    elapsedSeconds = progressBar.getLastBreakPoint();
                    if (elapsedSeconds < 10) {
                        durationText.setText("0:0" + elapsedSeconds);
                    } else if (elapsedSeconds < 61) {
                        durationText.setText("0:" + elapsedSeconds);
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(MyApplication.strings.getString("cancelRecordingDialogText"));
                    builder.setPositiveButton(MyApplication.strings.getString("discardRecording"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Upload_Activity) getActivity()).cameraPreview.removeLastClip();
                            progressBar.removeLastBreak();
                            progressBar.setProgress(progressBar.getLastBreakPoint());
                            startButton.setImageResource(R.drawable.record_start);
                            startButton.setEnabled(true);
                            elapsedSeconds = progressBar.getLastBreakPoint();
                            ((Upload_Activity) getActivity()).fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            ((Upload_Activity) getActivity()).fragmentTransaction.replace(R.id.actionsContainer, new ActionsFragment());
                            ((Upload_Activity) getActivity()).fragmentTransaction.commit();
                        }
                    }).setNegativeButton(MyApplication.strings.getString("keepRecording"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Keeping the recording only closes the dialog; clips and timer stay
                            // as they are.
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });

        return view;
    }


    /**
     * Shows an indeterminate spinner, then starts joining the clips into VID_<timestamp>.mp4 in
     * the TubeIndia folder on external storage. The dialog stays up until a callback changes its
     * message or openEditor hides it.
     */
    public void mergeRecordings() {
        progressDialog.setMessage(MyApplication.strings.getString("merging"));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "TubeIndia");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                // A failed mkdirs is only logged; opening the list file in writeClipList then
                // fails and reports a merge error.
                Log.d("VideoSocial", "failed to create directory");
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The list path is kept in clipListPath so onMergeSuccess can delete the list once merging
        // is done.
        clipListPath = writeClipList();
        if (clipListPath == null) {
            // writeClipList has already shown the merge error, so the merge is not started and
            // outputFile is left unchanged.
            return;
        }
        outputFile = new File(mediaStorageDir, "VID_" + timeStamp + ".mp4");
        new VideoPostProcessor(this).concatVideos(clipListPath, outputFile.getPath());
    }

    /**
     * Writes one "file <path>" line per clip, in the order of cameraPreview.clips, and returns the
     * path of the list file. This order sets the clip order in the merged video. If the list file
     * cannot be opened, the merge error is shown and null is returned.
     */
    public String writeClipList() {
        FileOutputStream output = null;
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "TubeIndia");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("VideoSocial", "failed to create directory");
            }
        }
        // Create the clip list file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File clipListFile = new File(mediaStorageDir, "MER_" + timeStamp + ".txt");
        BufferedWriter writer = null;
        try {
            output = new FileOutputStream(clipListFile);
            writer = new BufferedWriter(new OutputStreamWriter(output));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            onMergeError(e.getMessage());
            return null;
        }
        for (int i = 0; i < ((Upload_Activity) getActivity()).cameraPreview.clips.size(); i++) {
            try {
                writer.append("file " + ((Upload_Activity) getActivity()).cameraPreview.clips.get(i).getPath());
                writer.append("\r \n");
            } catch (IOException e) {
                // A failed line is skipped and the loop goes on, so that clip would be missing
                // from the merged video.
                e.printStackTrace();
            }
        }
        try {
            // Closing the writer flushes its buffered lines to the file before the list path is
            // handed to the merge.
            writer.close();
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return clipListFile.getPath();
    }

    @Override
    public void onMergeSuccess(String output) {
        progressDialog.setMessage(MyApplication.strings.getString("mergingSuccess"));
        progressDialog.show();
        // The list file is only needed during the merge; the result of the delete is not checked.
        new File(clipListPath).delete();
        resetRecording();
    }

    private void resetRecording(){
        ((Upload_Activity) getActivity()).cameraPreview.reset();
    }

    @Override
    public void onMergeError(String errorMessage) {
        // On error the dialog stays open with the error text, and the list file is not deleted.
        progressDialog.setMessage(MyApplication.strings.getString("errorMerging"));
        progressDialog.show();
    }

    @Override
    public void openEditor() {
        // The spinner is hidden before leaving, and finishing the activity afterwards keeps back
        // navigation from returning to the recording screen.
        progressDialog.hide();
        Intent intent = new Intent(getActivity(), EditVideoActivity.class);
        if (((Upload_Activity) getActivity()).selectedFrame != null) {
            intent.putExtra("framePath", ((Upload_Activity) getActivity()).selectedFrame.path);
        } else {
            // When no frame is selected, the editor receives the marker NO_FRAME in place of a
            // path.
            intent.putExtra("framePath", "NO_FRAME");
        }
        // The merged file goes both as a file URI string and as a plain path.
        intent.putExtra("videoURI", Uri.fromFile(new File(outputFile.getPath())).toString());
        intent.putExtra("videoPath", outputFile.getPath());
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * The spinner is indeterminate, so progress reports are ignored.
     */
    @Override
    public void onMergeProgress(String progress) {
    }
}
