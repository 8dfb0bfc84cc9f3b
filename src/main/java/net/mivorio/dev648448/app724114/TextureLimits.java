/*
 * Mutable statics that PhotoLoader reads on every load, so loads made before a report use 2048 x
 * 2048.
 */
package net.mivorio.dev648448.app724114;

/**
 * The largest bitmap that the screen can draw: 2048 x 2048 until a hardware canvas reports its own
 * limits to MaxTextureSizeView or MaxTextureSizeLinearLayout.
 */
public final class TextureLimits {
    public static int maxBitmapWidth = 2048;
    public static int maxBitmapHeight = 2048;

    private TextureLimits() {
    }
}
