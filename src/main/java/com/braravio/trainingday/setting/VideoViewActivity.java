/*
 * Plays a bundled raw video in a loop on the splash layout, with its skip button relabelled as
 * exit. The activity is both the completion listener, which restarts playback, and the click
 * listener, which closes the screen when the exit button is tapped.
 */
package com.braravio.trainingday.setting;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.VideoView;

import com.braravio.trainingday.R;
import com.braravio.utils.view.core.TDToolBarActivity;

public class VideoViewActivity extends TDToolBarActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before the content view is set; Android throws if
        // it is requested after.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        TextView btn_skip = (TextView) findViewById(R.id.btn_splash_skip);
        btn_skip.setText("退出");
        btn_skip.setOnClickListener(this);
        VideoView videoView = (VideoView) findViewById(R.id.video_splash);
        // An android.resource URI addresses the raw resource by package name and resource id.
        String uriPath = "android.resource://" + getPackageName() + "/" + R.raw.splashvideo;
        Uri uri = Uri.parse(uriPath);
        videoView.setVideoURI(uri);
        videoView.start();
        videoView.setOnCompletionListener(this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // loop the video
        mp.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_splash_skip:
                finish();
                break;
        }
    }
}
