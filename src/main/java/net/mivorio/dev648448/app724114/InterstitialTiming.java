/*
 * Plain int codes compared with getState(). The tests show the action running during show for the
 * first two codes, and only on a later callback for the last two, where ON_SHOWN ignores a
 * failure.
 */
package net.mivorio.dev648448.app724114;

/**
 * When InterstitialHelperBase runs the caller's action, as its getState() answers.
 */
public final class InterstitialTiming {
    /** Before the interstitial is asked to show. */
    public static final int BEFORE_SHOW = 0;
    /** Right after the interstitial is asked to show. */
    public static final int AFTER_SHOW_REQUEST = 1;
    /** Once the interstitial has shown. */
    public static final int ON_SHOWN = 2;
    /** Once the interstitial has shown or has failed to. */
    public static final int ON_SHOWN_OR_FAILED = 3;

    private InterstitialTiming() {
    }
}
