// Stand-in for the image-view library's entry point, written from this app's callers.
package com.facebook.drawee.a.a;

public class b_2 {
    /** A new controller builder. */
    public static d a() {
        return new d();
    }
}
