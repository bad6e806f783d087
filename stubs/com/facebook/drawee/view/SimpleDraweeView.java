// Stand-in for the image-view library's view, written from this app's callers: only what they use.
// It shows the drawable of a resource Uri; it loads no image from the web (a web address shows nothing).
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SimpleDraweeView extends ImageView {
    private Uri controller;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Uri getController() {
        return controller;
    }

    public void setController(Uri controller) {
        this.controller = controller;
        if ("res".equals(controller.getScheme())) {
            setImageResource(Integer.parseInt(controller.getLastPathSegment()));
        } else {
            setImageDrawable(null);
        }
    }
}
