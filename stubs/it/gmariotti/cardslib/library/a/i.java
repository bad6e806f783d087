// Stand-in for the card-list library's card header, written from this app's callers: only what they use.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {
    public int layout;
    protected String A;

    public i(Context context, int layout) {
        this.layout = layout;
    }

    /** Sets the title. */
    public void a(String title) {
        A = title;
    }

    /** Binds the inflated header layout; subclasses fill it. */
    public void a(View view) {
    }
}
