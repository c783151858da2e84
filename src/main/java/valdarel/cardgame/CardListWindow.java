/*
 * Screen that browses every card id from 0 to Card.MaxCardId in a gallery. Selecting an item fills
 * the large image and three labels for that card and plays a tick. Errors in creation, selection
 * and resume are printed and shown as a toast instead of being thrown. Each resume starts the
 * title music.
 */
package valdarel.cardgame;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import valdarel.library.Card;
import valdarel.library.CardInfo;

import java.util.ArrayList;

public class CardListWindow extends CrashableActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.cardlist);

            final Gallery gallery = (Gallery) findViewById(R.id.card_gallery);
            final ImageView cardImg = (ImageView) findViewById(R.id.card);
            final TextView labelA = (TextView) findViewById(R.id.labela);
            final TextView labelB = (TextView) findViewById(R.id.labelb);
            final TextView labelC = (TextView) findViewById(R.id.labelc);

            ArrayList<Byte> cards = new ArrayList<Byte>();
            // The ids run from 0 up to and including Card.MaxCardId.
            for (byte c = 0; c <= Card.MaxCardId; c++) {
                cards.add(c);
            }

            // Pool of cards to display
            final byte[] pool = new byte[cards.size()];
            // Copies the ids into a primitive array that the listener captures; here each index
            // equals its id, so pool[5] is 5.
            for (byte c = 0; c < pool.length; ++c) {
                pool[c] = cards.get(c);
            }
            // The adapter is built from the same pool, so a gallery position can index pool
            // directly.
            gallery.setAdapter(new PoolAdapter(Inflater, pool));
            gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    try {
                        byte card = pool[position];
                        labelA.setText(Card.getName(card));
                        // Text index 0 goes to the second label and index 1 to the third.
                        labelB.setText(CardInfo.getText(card, 0));
                        labelC.setText(CardInfo.getText(card, 1));
                        cardImg.setImageBitmap(Media.getCard(card));
                        Sound.tic();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The error is caught here, so one failing card shows a toast and browsing
                        // can go on.
                        makeToast("ERROR: " + e.getMessage());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Starts on the first card; the selection listener fills in its details.
            gallery.setSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
            makeToast("ERROR: " + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Runs on every resume, including a return from another screen.
            Sound.startTitleMusic();
        } catch (Exception e) {
            e.printStackTrace();
            makeToast("ERROR: " + e.getMessage());
        }
    }
}
