/*
 * Entry panel with three image buttons. One opens ChooseVideoActivity as a new screen. The other
 * two replace the contents of the host's actionsContainer with a fresh RecordingFragment or
 * UploadFrameFragment. The host must be Upload_Activity: its fragmentManager performs the swap,
 * and its recordingFragment and uploadFrameFragment fields receive the new instances.
 */
package tube.india.video.chat.status.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tube.india.video.chat.status.Activities.ChooseVideoActivity;
import tube.india.video.chat.status.Activities.Upload_Activity;
import tube.india.video.chat.status.R;

public class ActionsFragment extends Fragment {

    ImageView recordVideoButton, chooseVideoButton, movieFilterButton;
    FragmentTransaction fragmentTransaction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.actions_layout, container, false);

        recordVideoButton = (ImageView) view.findViewById(R.id.recordVideoButton);
        chooseVideoButton = (ImageView) view.findViewById(R.id.chooseVideoButton);
        movieFilterButton = (ImageView) view.findViewById(R.id.movieFilterButton);

        chooseVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ChooseVideoActivity.class));
            }
        });

        recordVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((Upload_Activity) getActivity()).recordingFragment = new RecordingFragment();
                // The new fragment is stored on the activity before the transaction, so the
                // activity's field points at the instance being shown. Each tap makes a new
                // instance, and the transaction is not added to the back stack.
                fragmentTransaction = ((Upload_Activity) getActivity()).fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.actionsContainer, ((Upload_Activity) getActivity()).recordingFragment);
                fragmentTransaction.commit();
            }
        });

        movieFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((Upload_Activity) getActivity()).uploadFrameFragment = new UploadFrameFragment();
                // Same swap for the frame screen. The fragmentTransaction field only ever holds
                // the most recent transaction.
                fragmentTransaction = ((Upload_Activity) getActivity()).fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.actionsContainer, ((Upload_Activity) getActivity()).uploadFrameFragment);
                fragmentTransaction.commit();
            }
        });


        return view;
    }
}
