/*
 * Drives the receiver directly with intents built by state and reads the static
 * InterstitialHelperBase fields it changes. Each test sets currentAudioItem and awaitingAudioItem
 * first, because they are static and keep their values between tests.
 */
package com.myapp.Valentines.Day.Wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * InterstitialHelperBase.AudioServiceReceiver as written: its action and extra keys are hidden
 * (""), so the state name and the item share one extra.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceReceiverTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
    private final AudioItem earlier = new AudioItem();

    /**
     * The only extra holds the state name as a String. Since the key is shared, the item the
     * receiver reads is whatever the intent returns as a Parcelable for that same extra.
     */
    private static Intent state(String name) {
        return new Intent("").putExtra("", name);
    }

    @Test
    public void pausedWhileAwaitingStoresTheCarriedItemAndStopsAwaiting() {
        InterstitialHelperBase.currentAudioItem = earlier;
        InterstitialHelperBase.awaitingAudioItem = true;
        // Paused while awaiting is the only case that copies the item and clears the flag.
        Intent paused = state("Paused");
        receiver.onReceive(app, paused);
        assertEquals(paused.getParcelableExtra(""), InterstitialHelperBase.currentAudioItem);
        assertFalse(InterstitialHelperBase.awaitingAudioItem);
    }

    @Test
    public void laterPausedAndOtherStatesChangeNothingAndUnknownStatesThrow() {
        InterstitialHelperBase.currentAudioItem = earlier;
        // With the flag false, a Paused intent leaves the earlier item in place, so only the first
        // Paused after awaiting begins is taken.
        InterstitialHelperBase.awaitingAudioItem = false;
        receiver.onReceive(app, state("Paused"));
        assertSame(earlier, InterstitialHelperBase.currentAudioItem);
        assertFalse(InterstitialHelperBase.awaitingAudioItem);

        // Playing while awaiting changes neither field.
        InterstitialHelperBase.awaitingAudioItem = true;
        receiver.onReceive(app, state("Playing"));
        assertSame(earlier, InterstitialHelperBase.currentAudioItem);
        assertTrue(InterstitialHelperBase.awaitingAudioItem);
        // The receiver must throw IllegalArgumentException for a name that is not a PlaybackState
        // constant; if it does not, the next line fails the test.
        try {
            receiver.onReceive(app, state("Rewinding"));
            throw new AssertionError("an unknown state was taken");
        } catch (IllegalArgumentException expected) { }
    }
}
