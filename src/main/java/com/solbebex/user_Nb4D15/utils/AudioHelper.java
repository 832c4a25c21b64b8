package com.solbebex.user_Nb4D15.utils;

public class AudioHelper {

    /** State of the audio player. */
    public enum State {
        Stopped, Preparing, Playing, Paused
    }

    /** How much audio focus the player holds. */
    public enum AudioFocus {
        NoFocusNoDuck, NoFocusCanDuck, Focused
    }
}
