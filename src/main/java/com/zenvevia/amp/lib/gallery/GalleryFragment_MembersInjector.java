package com.zenvevia.amp.lib.gallery;

import com.zenvevia.amp.lib.base.AmpFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GalleryFragment_MembersInjector implements MembersInjector<GalleryFragment> {
  private final MembersInjector<AmpFragment> supertypeInjector;
  private final Provider<GalleryAdapter> adapterProvider;

  public GalleryFragment_MembersInjector(
      MembersInjector<AmpFragment> supertypeInjector,
      Provider<GalleryAdapter> adapterProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
  }

  @Override
  public void injectMembers(GalleryFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The AmpFragment fields are injected before the gallery's own adapter, so the superclass
    // state is set first.
    supertypeInjector.injectMembers(instance);
    // A fresh get() on every injection. Whether the adapter is new each time depends on the
    // provider's scope.
    instance.adapter = adapterProvider.get();
  }

  public static MembersInjector<GalleryFragment> create(
      MembersInjector<AmpFragment> supertypeInjector,
      Provider<GalleryAdapter> adapterProvider) {
    return new GalleryFragment_MembersInjector(supertypeInjector, adapterProvider);
  }
}
