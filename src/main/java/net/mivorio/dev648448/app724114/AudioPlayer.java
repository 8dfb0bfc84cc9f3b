/*
 * Renaming a constant changes the name() string that the tests put in broadcast extras.
 */
package net.mivorio.dev648448.app724114;

/**
 * The audio player's states, as its broadcasts name them.
 */
public final class AudioPlayer {

    public enum PlayerState {
        Playing, Paused, Stopped
    }

    private AudioPlayer() {
    }
}
