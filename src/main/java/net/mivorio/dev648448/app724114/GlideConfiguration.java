package net.mivorio.dev648448.app724114;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(GlideBuilder builder) {
        // ARGB_8888 uses four bytes per pixel, so a 1000x1000 photo needs about 4 MB.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
