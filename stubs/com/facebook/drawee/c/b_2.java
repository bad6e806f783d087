// Stand-in for the image-view library's controller builder base, written from this app's callers.
package com.facebook.drawee.c;

public class b_2 {
    public boolean d_3;
}
