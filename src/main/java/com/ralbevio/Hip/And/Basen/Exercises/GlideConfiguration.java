package com.ralbevio.Hip.And.Basen.Exercises;

import com.bumptech.glide.GlideBuilder;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
    @Override
    final public void a(GlideBuilder builder) {
        // Prefer ARGB_8888: 4 bytes per pixel, full colour and alpha.
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
