// Stand-in for the image-view library's Uri helper, written from this app's callers.
package com.facebook.common.util;

import android.net.Uri;

public class UriUtil {
    /** The Uri of a drawable resource. */
    public static Uri getUriForResourceId(int resId) {
        return Uri.parse("res:///" + resId);
    }
}
