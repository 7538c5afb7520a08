// Stand-in for the AndroidX YouTube player fragment: initialises at once with a player that plays nothing.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragmentX extends Fragment implements YouTubePlayer.Provider {

    private final YouTubePlayer player = new YouTubePlayer();

    public static YouTubePlayerSupportFragmentX newInstance() {
        return new YouTubePlayerSupportFragmentX();
    }

    /**
     * Hands the player to the listener straight away.
     */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, player, false);
    }

    /**
     * A text line naming the cued video.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        player.view = new TextView(inflater.getContext());
        if (player.videoId != null) {
            player.cueVideo(player.videoId);
        }
        return player.view;
    }
}
