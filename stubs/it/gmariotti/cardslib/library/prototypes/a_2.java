// Stand-in for the card-list library's card with rows, written from this app's callers: only what they use.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
    public i header;
    public List<c> rows;

    public a_2(Context context) {
        super(context);
    }

    /** The header. */
    protected abstract i a();

    /** Sets the card up. */
    protected abstract void b();

    /** The rows. */
    protected abstract List<c> c();

    /** Binds a row to its inflated view. */
    public abstract View a(c row, View view);

    /** The row layout. */
    public abstract int d();

    /** Builds the card. */
    public void A() {
        b();
        header = a();
        rows = c();
    }

    /** A row. */
    public interface c {
    }

    /** A row's tap listener. */
    public interface d {
        void a(c row);
    }

    public static class a_3 implements c {
        public d listener;

        public a_3(b_2 card) {
        }

        public void a(d listener) {
            this.listener = listener;
        }
    }
}
