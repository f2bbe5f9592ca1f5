package tube.india.video.chat.status.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Services.PhotoService;
import tube.india.video.chat.status.Services.UserService;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.listeners.ImageSelectListener;
import tube.india.video.chat.status.listeners.UserListener;
import tube.india.video.chat.status.models.ImageItem;
import tube.india.video.chat.status.models.UserProfile;
import tube.india.video.chat.status.storage.UserPrefs;

/**
 * Edits the stored user's full name, user name and gender, sent by the save button, and the
 * photo, uploaded as soon as it is picked.
 */
public class EditProfieActivity extends AppCompatActivity implements UserListener, ImageSelectListener {
    UserPrefs profileInfo = new UserPrefs();
    Toolbar toolbar;
    CircleImageView profileImage;
    AppCompatEditText fullNameEditText, userNameEditText;
    RadioButton maleRadio, femaleRadio;
    AppCompatButton saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(MyApplication.strings.getString("edit_profile"));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);

        profileImage = (CircleImageView) findViewById(R.id.profileImage);
        fullNameEditText = (AppCompatEditText) findViewById(R.id.fullNameEditText);
        userNameEditText = (AppCompatEditText) findViewById(R.id.userNameEditText);
        maleRadio = (RadioButton) findViewById(R.id.maleRadio);
        femaleRadio = (RadioButton) findViewById(R.id.femaleRadio);
        saveButton = (AppCompatButton) findViewById(R.id.saveButton);

        fullNameEditText.setText(profileInfo.getFullName());
        userNameEditText.setText(profileInfo.getUserName());
        maleRadio.setChecked("male".equals(profileInfo.getGender()));
        femaleRadio.setChecked("female".equals(profileInfo.getGender()));
        saveButton.setText(MyApplication.strings.getString("save"));
        showPhoto(profileInfo.getImageUrl());

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("image/*");
                startActivityForResult(i, 1);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With neither button checked the stored gender is sent back unchanged.
                String gender = maleRadio.isChecked() ? "male" : femaleRadio.isChecked() ? "female" : profileInfo.getGender();
                new UserService(EditProfieActivity.this).updateUser(fullNameEditText.getText().toString(),
                        userNameEditText.getText().toString(), gender);
            }
        });
    }

    private void showPhoto(String imageUrl) {
        Glide.with(this)
                .load(imageUrl)
                .apply(new RequestOptions().placeholder(R.drawable.ic_profile_placeholder))
                .into(profileImage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The picked image is copied into the cache folder, which gives a file path to upload
            // without a storage permission.
            File photo = new File(getCacheDir(), "profile_photo.jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(photo)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            new PhotoService(this).uploadPhoto(photo.getPath(), "imageUrl");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * PhotoService has already stored the new URL in UserPrefs.
     */
    @Override
    public void onPhotoUploaded(ImageItem image) {
        showPhoto(image.getImageUrl());
    }

    /**
     * UserService has already stored the new values in UserPrefs.
     */
    @Override
    public void onUserUpdated(UserProfile user, int friends, int seens) {
        startActivity(new Intent(this, ProfileActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    public void onUserLoaded(UserProfile user) {

    }

    @Override
    public void onUserDetailLoaded(UserProfile user) {

    }

    @Override
    public void onFriendChanged(boolean isFriend) {

    }
}
