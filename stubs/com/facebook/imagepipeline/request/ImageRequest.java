// Stand-in for the image-view library's image request: the image's Uri.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequest {
    public final Uri uri;

    ImageRequest(Uri uri) {
        this.uri = uri;
    }
}
