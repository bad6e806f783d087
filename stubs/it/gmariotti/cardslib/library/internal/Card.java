// Stand-in for the card-list library's card, written from this app's callers: only what they use.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class Card {
    private Context context;
    public boolean shadow = true;

    public Card(Context context) {
        this.context = context;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public Context getContext() {
        return context;
    }
}
