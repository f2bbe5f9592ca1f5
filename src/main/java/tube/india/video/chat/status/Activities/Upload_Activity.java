/*
 * Hosts a video camera preview with a recording-actions fragment below a transparent toolbar. The
 * VideoCameraView is placed in cameraPreviewLayout on create and again on restart. The fragment
 * goes into actionsContainer. Toolbar items toggle the torch, switch between cameras 0 and 1, and
 * ask whether to discard the recording. Leaving through back deletes the preview's output files,
 * and onDestroy releases the camera of whichever preview is current.
 */
package tube.india.video.chat.status.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;

import tube.india.video.chat.status.CustomViews.VideoCameraView;
import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.fragments.ActionsFragment;
import tube.india.video.chat.status.fragments.RecordingFragment;
import tube.india.video.chat.status.fragments.UploadFrameFragment;
import tube.india.video.chat.status.items.ClipItem;

public class Upload_Activity extends AppCompatActivity {

    public RecordingFragment recordingFragment;
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;
    public ActionsFragment actionsFragment;
    public UploadFrameFragment uploadFrameFragment;
    public VideoCameraView cameraPreview;
    public FrameLayout cameraPreviewLayout;
    public Menu optionsMenu;
    public ClipItem selectedFrame;
    /**
     * Only ever "off" or "torch", and it mirrors the flash mode last sent to the preview.
     */
    String flashMode = "off";
    boolean frontCamera;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        // Keeps the display awake for as long as this window is shown, so recording is not cut off
        // by the screen timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        cameraPreviewLayout = (FrameLayout) findViewById(R.id.cameraPreviewLayout);

        // setup the fragment transactions first
        actionsFragment = new ActionsFragment();

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        // Replace, not add, so any earlier fragment in actionsContainer is removed first.
        fragmentTransaction.replace(R.id.actionsContainer, actionsFragment);
        fragmentTransaction.commit();



        toolbar = (Toolbar) findViewById(R.id.uploadActivityToolbar);
        setSupportActionBar(toolbar);
        // An empty title leaves only the back arrow and menu icons on the toolbar.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        cameraPreview = new VideoCameraView(Upload_Activity.this);
        cameraPreviewLayout.removeAllViews();
        // setZOrderOnTop(false) keeps the preview surface behind the window, so the toolbar and
        // fragments draw over the camera image.
        cameraPreview.setZOrderOnTop(false);
        cameraPreviewLayout.addView(cameraPreview);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After the activity is stopped, a new preview is built, and removeAllViews drops the old
        // one so only one preview stays in the layout.
        cameraPreview = new VideoCameraView(Upload_Activity.this);
        cameraPreviewLayout.removeAllViews();
        cameraPreview.setZOrderOnTop(false);
        cameraPreviewLayout.addView(cameraPreview);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.upload_activity_actionbar_menu, menu);
        optionsMenu = menu;

        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is handled first, and then the recorded output files are deleted, so the clips are
        // not kept when leaving this way.
        super.onBackPressed();
        cameraPreview.deleteAllOutputFiles();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(MyApplication.strings.getString("cancelRecordingDialogText"));
                builder.setPositiveButton(MyApplication.strings.getString("discardRecording"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // When the user confirms the discard, the output files are deleted and a
                        // fresh ActionsFragment replaces whatever occupies actionsContainer before
                        // the screen is left.
                        cameraPreview.deleteAllOutputFiles();
                        // remove recording fragment and revert back to original action bar
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.actionsContainer, new ActionsFragment());
                        fragmentTransaction.commit();
                        onBackPressed();
                    }
                })

                        .setNegativeButton(MyApplication.strings.getString("keepRecording"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Keeping the recording only closes the dialog and changes no
                                // state.
                                dialog.dismiss();
                            }
                        });
                builder.create().show();

                break;

            case R.id.flashIconActionBar:

                // Toggles between the two modes. For example, from "off" the first tap sets
                // "torch" with the flash-on icon, and the next tap goes back to "off".
                if (flashMode.contains("off")) {
                    flashMode = "torch";
                    item.setIcon(R.drawable.ic_flash_on_white_24dp);
                    cameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else if (flashMode.contains("torch")) {
                    flashMode = "off";
                    item.setIcon(R.drawable.ic_flash_off_white_24dp);
                    cameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                break;

            case R.id.cameraSwitchIconActionBar:

                // frontCamera starts false (back camera), so the first tap passes 1 to
                // switchCamera, and later taps alternate between 0 and 1.
                if (frontCamera) {

                    frontCamera = false;
                    cameraPreview.switchCamera(0);
                } else {
                    frontCamera = true;
                    cameraPreview.switchCamera(1);
                }
                break;

            default:
                break;
        }

        // Returns true for every item, so all selections count as handled.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera of the preview held in cameraPreview, which after a restart is the
        // newest one.
        cameraPreview.releaseCamera();
    }
}
