// Stand-in for the card-list library's card header, written from this app's callers: only what they use.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

public class CardHeader {
    public int layout;
    protected String mTitle;

    public CardHeader(Context context, int layout) {
        this.layout = layout;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /** Binds the inflated header layout; subclasses fill it. */
    public void setupInnerViewElements(View view) {
    }
}
