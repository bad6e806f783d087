// Stand-in for the image-view library's entry point, written from this app's callers.
package com.facebook.drawee.backends.pipeline;

public class Fresco {
    /** A new controller builder. */
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
