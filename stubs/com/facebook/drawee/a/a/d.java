// Stand-in for the image-view library's controller builder, written from this app's callers. The
// controller it builds is the image's Uri, which SimpleDraweeView shows.
package com.facebook.drawee.a.a;

import android.net.Uri;

import com.facebook.imagepipeline.request.ImageRequest;

public class d extends com.facebook.drawee.c.b_2 {
    private Uri uri;

    public d a(ImageRequest request) {
        uri = request.uri;
        return this;
    }

    /** Takes the view's old controller, which this stand-in does not reuse. */
    public d a(Uri oldController) {
        return this;
    }

    public Uri c() {
        return uri;
    }
}
