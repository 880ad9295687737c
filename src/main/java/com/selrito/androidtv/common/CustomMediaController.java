/*
 * A MediaController whose play/pause control is an ImageButton from the screen's own layout. The
 * constructor hooks the button's click to doPauseResume, setMediaPlayer records the player, and
 * the button's image follows the player's state after each toggle and each show. Until
 * setMediaPlayer is called, clicks do nothing.
 */
package com.selrito.androidtv.common;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;

/**
 * A MediaController whose play/pause button is one of the screen's own views: a click pauses or
 * resumes the player and the button shows the new state.
 */
public class CustomMediaController extends MediaController
{
    private final ImageButton mPauseButton;
    /**
     * Player given to setMediaPlayer; it stays null until then.
     */
    private MediaPlayerControl mPlayer;

    public CustomMediaController(Context context, ImageButton pauseButton)
    {
        super(context);
        mPauseButton = pauseButton;
        if (mPauseButton != null)
        {
            mPauseButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    doPauseResume();
                }
            });
        }
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player)
    {
        super.setMediaPlayer(player);
        mPlayer = player;
    }

    private void doPauseResume()
    {
        if (mPlayer == null)
        {
            return;
        }
        // Toggles the player: a playing player is paused, any other is started.
        if (mPlayer.isPlaying())
        {
            mPlayer.pause();
        }
        else
        {
            mPlayer.start();
        }
        updatePausePlay();
    }

    private void updatePausePlay()
    {
        if (mPauseButton != null && mPlayer != null)
        {
            // The pause icon while playing, the play icon while stopped, so the button shows what
            // a click will do.
            mPauseButton.setImageResource(mPlayer.isPlaying()
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    @Override
    public void show(int timeout)
    {
        // Refreshed after each show, so the icon matches a player whose state changed while the
        // controller was hidden.
        super.show(timeout);
        updatePausePlay();
    }
}
