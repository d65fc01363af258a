/*
 * Plays full screen the raw video resource named in the intent extra set by MainActivity's $$D
 * handler, and closes itself when the video completes, returning to MainActivity.
 */
package com.valmelor.henry.coolhunter;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoActivity extends AppCompatActivity {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        Intent intent = getIntent();
        // The extra holds a raw resource name rather than an id; getIdentifier below turns it into
        // the id.
        String message = intent.getStringExtra("com.valmelor.coolhunter.MESSAGE");


        VideoView videoView = findViewById(R.id.videoView);
        View videoLayout = findViewById(R.id.videoLayout);
        MediaController mediaController= new MediaController(this);
        mediaController.setAnchorView(videoView);
        // Build the URI of the raw video resource named in the extra
        Uri video = Uri.parse("android.resource://"+getPackageName()+"/"+getResources().getIdentifier(message,"raw",getPackageName()));
        videoView.setMediaController(mediaController);
        // With AUDIOFOCUS_NONE the video does not request audio focus, so the music that
        // MainActivity kept alive through goingToVideo goes on playing.
        videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        videoView.setVideoURI(video);
        videoView.requestFocus();
        videoView.start();
        // Each call ORs in one more flag, ending with immersive full screen and a hidden
        // navigation bar.
        videoLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE);
        videoLayout.setSystemUiVisibility(videoLayout.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN);
        videoLayout.setSystemUiVisibility(videoLayout.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        videoLayout.setSystemUiVisibility(videoLayout.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        videoLayout.setSystemUiVisibility(videoLayout.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        // Finishing on completion brings MainActivity back, and its onResume then releases the
        // story's wait.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
    }
}
