package com.torrono.tv.lib.core.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor generates GlideApp (GlideApp.with(...)) in
 * this package from it. Default Glide settings.
 */
@GlideModule
public final class LorrerenGlideModule extends AppGlideModule {
}
