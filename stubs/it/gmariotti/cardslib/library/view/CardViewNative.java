// Stand-in for the card-list library's card view, written from this app's callers: only what they use.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.prototypes.a_2;

/**
 * Shows a card: its header's layout, then one view per row; a tap on a row reaches the row's listener.
 */
public class CardViewNative extends LinearLayout {
    private b_2 card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public b_2 getCard() {
        return card;
    }

    public void setCard(b_2 card) {
        this.card = card;
        removeAllViews();
        if (card instanceof a_2) {
            final a_2 list = (a_2) card;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View header = inflater.inflate(list.header.layout, this, false);
            list.header.a(header);
            addView(header);
            for (final a_2.c row : list.rows) {
                View view = list.a(row, inflater.inflate(list.d(), this, false));
                if (row instanceof a_2.a_3) {
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((a_2.a_3) row).listener.a(row);
                        }
                    });
                }
                addView(view);
            }
        }
    }

    /** Replaces the shown card. */
    public void a(b_2 card) {
        setCard(card);
    }
}
