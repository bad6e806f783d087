// Stand-in for the card-list library's card view, written from this app's callers: only what they use.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.prototypes.CardWithList;

/**
 * Shows a card: its header's layout, then one view per row; a tap on a row reaches the row's listener.
 */
public class CardViewNative extends LinearLayout {
    private Card card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
        removeAllViews();
        if (card instanceof CardWithList) {
            final CardWithList list = (CardWithList) card;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View header = inflater.inflate(list.header.layout, this, false);
            list.header.setupInnerViewElements(header);
            addView(header);
            for (final CardWithList.ListObject row : list.rows) {
                View view = list.setupChildView(row, inflater.inflate(list.getChildLayoutId(), this, false));
                if (row instanceof CardWithList.DefaultListObject) {
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((CardWithList.DefaultListObject) row).listener.onItemClick(row);
                        }
                    });
                }
                addView(view);
            }
        }
    }

    /** Replaces the shown card. */
    public void replaceCard(Card card) {
        setCard(card);
    }
}
