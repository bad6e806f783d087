// Stand-in for the image-view library's controller builder base, written from this app's callers. The
// controller it builds is the image's Uri, which SimpleDraweeView shows.
package com.facebook.drawee.controller;

import android.net.Uri;

import com.facebook.imagepipeline.request.ImageRequest;

public abstract class AbstractDraweeControllerBuilder<BUILDER extends AbstractDraweeControllerBuilder<BUILDER>> {
    private Uri uri;

    @SuppressWarnings("unchecked")
    public BUILDER setImageRequest(ImageRequest request) {
        uri = request.uri;
        return (BUILDER) this;
    }

    /** Shows still images only, so there is no animation to play. */
    @SuppressWarnings("unchecked")
    public BUILDER setAutoPlayAnimations(boolean autoPlayAnimations) {
        return (BUILDER) this;
    }

    /** Takes the view's old controller, which this stand-in does not reuse. */
    @SuppressWarnings("unchecked")
    public BUILDER setOldController(Uri oldController) {
        return (BUILDER) this;
    }

    public Uri build() {
        return uri;
    }
}
