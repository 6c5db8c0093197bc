/*
 * Marks objects that can hand out an ActivityComponent through getComponent().
 */
package com.zenvevia.amp.lib.di;

public interface HasActivityComponent {
    ActivityComponent getComponent();
}
