// Stand-in for the Ju game SDK's view animations, which can't be had here: slides the view in by
// the given distance, from the side the type names (1: from the left, else from the top).
package com.ju.component.rights.gamesdk.util;

import android.view.View;

public class ViewAnimUtils {
    public static void animate(View view, int type, int distance) {
        if (type == 1) {
            view.setTranslationX(-distance);
        } else {
            view.setTranslationY(-distance);
        }
        view.animate().translationX(0).translationY(0).start();
    }
}
