/*
 * Dagger members injector for GalleryAdapter. It first delegates to the AmpAdapter injector for
 * the inherited fields, then sets the adapter's own image-loader provider. The constructor and
 * create only store the two dependencies; the work happens in injectMembers, which rejects a null
 * instance.
 */
package com.zenvevia.amp.lib.gallery;

import com.zenvevia.amp.lib.base.AmpAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GalleryAdapter_MembersInjector implements MembersInjector<GalleryAdapter> {
    private final MembersInjector<AmpAdapter> supertypeInjector;
    private final Provider<ImageLoader> providerForImageLoaderProvider;

    public GalleryAdapter_MembersInjector(MembersInjector<AmpAdapter> supertypeInjector, Provider<ImageLoader> providerForImageLoaderProvider) {  
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert providerForImageLoaderProvider != null;
        this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    }

    @Override
    public void injectMembers(GalleryAdapter instance) {
        if (instance == null) {  
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Superclass fields are injected first, following the class hierarchy, before the
        // subclass's own field.
        supertypeInjector.injectMembers(instance);
        // The Provider itself is stored, not an ImageLoader; setupImageCell calls get() on it for
        // each cell.
        instance.providerForImageLoader = providerForImageLoaderProvider;
    }

    public static MembersInjector<GalleryAdapter> create(MembersInjector<AmpAdapter> supertypeInjector, Provider<ImageLoader> providerForImageLoaderProvider) {  
        return new GalleryAdapter_MembersInjector(supertypeInjector, providerForImageLoaderProvider);
    }
}
