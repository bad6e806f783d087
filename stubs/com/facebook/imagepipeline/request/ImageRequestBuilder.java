// Stand-in for the image-view library's request builder, written from this app's callers.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequestBuilder {
    private Uri uri;

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        ImageRequestBuilder builder = new ImageRequestBuilder();
        builder.uri = uri;
        return builder;
    }

    public ImageRequest build() {
        return new ImageRequest(uri);
    }
}
