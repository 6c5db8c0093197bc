/*
 * Declares a callback that reports a view removed from its parent, with the index it had.
 */
package com.zenvevia.amp.lib.uielements.carousel.containers.interfaces;

import android.view.View;

public interface IViewObserver
{
    void onViewRemovedFromParent(View viewRemoved, int index);
}
