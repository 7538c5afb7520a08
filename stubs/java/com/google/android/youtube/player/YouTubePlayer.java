// Stand-in for the YouTube Android Player API's YouTubePlayer: keeps the cued video id and plays nothing.
package com.google.android.youtube.player;

import android.widget.TextView;

public class YouTubePlayer {

    String videoId;
    TextView view;

    /**
     * A view that hosts a player.
     */
    public interface Provider {
    }

    /**
     * Told whether a player could be made.
     */
    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
    }

    /**
     * The stand-in shows no video, so it never goes full screen.
     */
    public void setFullscreen(boolean fullscreen) {
    }

    /**
     * Keeps the video id and shows it in the player's view.
     */
    public void cueVideo(String videoId) {
        this.videoId = videoId;
        if (view != null) {
            view.setText("Video " + videoId);
        }
    }
}
