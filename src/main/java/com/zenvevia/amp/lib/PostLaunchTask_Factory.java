/*
 * Builds a new PostLaunchTask on each get call by constructing it with an Activity from the
 * provider, then running the members injector over it.
 */
package com.zenvevia.amp.lib;

import android.app.Activity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostLaunchTask_Factory implements dagger.internal.Factory<PostLaunchTask> {
  private final MembersInjector<PostLaunchTask> membersInjector;
  private final Provider<Activity> activityProvider;

  public PostLaunchTask_Factory(
      MembersInjector<PostLaunchTask> membersInjector,
      Provider<Activity> activityProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public PostLaunchTask get() {
    PostLaunchTask instance =
        new PostLaunchTask(activityProvider.get());
    // This runs after the constructor, so values from this injector replace any that the
    // constructor's own component injection put in the same fields.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static dagger.internal.Factory<PostLaunchTask> create(
      MembersInjector<PostLaunchTask> membersInjector,
      Provider<Activity> activityProvider) {
    return new PostLaunchTask_Factory(membersInjector, activityProvider);
  }
}
