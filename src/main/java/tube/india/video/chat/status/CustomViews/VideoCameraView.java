package tube.india.video.chat.status.CustomViews;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera preview that records a video as a list of clips. Each startRecording begins a new mp4
 * under the app's external files folder and pauseRecording closes it; clips keeps them in order.
 * Every method is a no-op while no camera could be opened.
 */
public class VideoCameraView extends SurfaceView implements SurfaceHolder.Callback {
    public List<File> clips = new ArrayList<>();
    private Camera camera;
    private MediaRecorder recorder;
    private int cameraId = 0;

    public VideoCameraView(Context context) {
        super(context);
        openCamera();
        getHolder().addCallback(this);
    }

    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(90);
        } catch (RuntimeException e) {
            camera = null;
        }
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            openCamera();
        }
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    public void setFlashMode(String flashMode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(flashMode)) {
            parameters.setFlashMode(flashMode);
            camera.setParameters(parameters);
        }
    }

    /**
     * Closes the current camera and previews the one with the given id.
     */
    public void switchCamera(int cameraId) {
        releaseCamera();
        this.cameraId = cameraId;
        openCamera();
        startPreview();
    }

    public void startRecording() {
        if (camera == null) {
            return;
        }
        File clip = new File(getContext().getExternalFilesDir(null), "CLIP_" + System.currentTimeMillis() + ".mp4");
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_HIGH)) {
            recorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH));
        } else {
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        recorder.setOrientationHint(cameraId == 0 ? 90 : 270);
        recorder.setOutputFile(clip.getPath());
        recorder.setPreviewDisplay(getHolder().getSurface());
        try {
            recorder.prepare();
            recorder.start();
            clips.add(clip);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            camera.lock();
        }
    }

    /**
     * Stops the running clip and keeps it. A clip too short to hold a frame is dropped.
     */
    public void pauseRecording() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            clips.remove(clips.size() - 1).delete();
        }
        recorder.release();
        recorder = null;
        camera.lock();
    }

    public void removeLastClip() {
        if (!clips.isEmpty()) {
            clips.remove(clips.size() - 1).delete();
        }
    }

    /**
     * Ends any running clip and deletes all clips, ready for a new recording.
     */
    public void reset() {
        pauseRecording();
        deleteAllOutputFiles();
    }

    public void deleteAllOutputFiles() {
        for (File clip : clips) {
            clip.delete();
        }
        clips.clear();
    }

    public void releaseCamera() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
