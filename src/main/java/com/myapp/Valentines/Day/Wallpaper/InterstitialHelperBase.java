/*
 * Holds static audio-playback state shared across the app, plus a receiver that fills it in. A
 * broadcast with the matching action that reports the Paused state while awaitingAudioItem is set
 * makes the receiver store the intent's audio item and clear the flag.
 */
package com.myapp.Valentines.Day.Wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    static AudioItem currentAudioItem = null;
    static boolean awaitingAudioItem = false;
    static AudioServiceReceiver receiver = null;
    static android.support.v4.content.LocalBroadcastManager broadcastManager = null;

    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent != null) && ("".equals(intent.getAction()))) {
                String stateInfo = intent.getStringExtra("");
                // valueOf throws if the state string names no PlaybackState constant; every state
                // other than Paused is ignored.
                switch (MediaState.PlaybackState.valueOf(stateInfo)) {
                    case Paused:
                        if (awaitingAudioItem) {
                            currentAudioItem = intent.getParcelableExtra("");
                            awaitingAudioItem = false;
                        }
                        break;
                }
            }
        }
    }
}
