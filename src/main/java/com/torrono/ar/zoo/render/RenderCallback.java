/*
 * Callback a renderer invokes once its GL surface has been created.
 */
package com.torrono.ar.zoo.render;

public interface RenderCallback {
    void onSurfaceCreated();
}
