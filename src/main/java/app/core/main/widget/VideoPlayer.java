/*
 * Wraps a VideoView and a controller icon, both passed to setup; the other methods do nothing
 * until setup has run. start and pause drive playback and hide the icon while playing, and
 * completion or a tap on the video brings it back. release only stops playback, while destroy
 * detaches the listeners and drops both references, so later calls do nothing.
 */
package app.core.main.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * Plays one video file in a VideoView. The controller icon toggles play and pause and is shown
 * while the video is not playing.
 */
public class VideoPlayer {
    public VideoView videoView;
    public ImageView controller;

    public void setup(VideoView videoView, String path, ImageView controller) {
        this.videoView = videoView;
        this.controller = controller;
        videoView.setVideoPath(path);
        // When the video ends, the icon returns, so the next tap on it starts playback again.
        videoView.setOnCompletionListener(mp -> showController(true));
        controller.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                pause();
            } else {
                start();
            }
        });
        // Tapping the video only pauses it; resuming goes through the icon, which the pause shows
        // again.
        videoView.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                pause();
            }
        });
        showController(true);
    }

    public void start() {
        if (videoView != null) {
            videoView.start();
            showController(false);
        }
    }

    public void pause() {
        if (videoView != null) {
            videoView.pause();
            showController(true);
        }
    }

    /**
     * Stops playback but keeps the views and their listeners; destroy is what detaches them.
     */
    public void release() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    public void destroy() {
        if (videoView != null) {
            videoView.setOnCompletionListener(null);
            videoView.setOnClickListener(null);
        }
        if (controller != null) {
            controller.setOnClickListener(null);
        }
        // With both fields null, start, pause and release become no-ops through their null checks.
        videoView = null;
        controller = null;
    }

    private void showController(boolean visible) {
        if (controller != null) {
            controller.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
