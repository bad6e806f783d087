// Stand-in for the card-list library's card, written from this app's callers: only what they use.
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public class b_2 {
    private Context context;
    public boolean shadow = true;

    public b_2(Context context) {
        this.context = context;
    }

    /** Shows or hides the card's shadow. */
    public void a(boolean shadow) {
        this.shadow = shadow;
    }

    /** The card's Context. */
    public Context m() {
        return context;
    }
}
