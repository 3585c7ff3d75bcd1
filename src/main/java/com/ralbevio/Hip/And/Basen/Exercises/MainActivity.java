/*
 * Lists the gallery screens by their title strings and starts the gallery activity of the tapped
 * row. GALLERIES and TITLES are parallel arrays: row i shows TITLES[i] and opens GALLERIES[i], so
 * both arrays must keep the same length and order.
 */
package com.ralbevio.Hip.And.Basen.Exercises;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The first screen: lists the galleries and opens the one tapped.
 */
public class MainActivity extends ListActivity {
    private static final Class<?>[] GALLERIES = {Gallery86482_Content.class,
            Gallery86483_Content.class, Gallery86484_Content.class, Gallery86485_Content.class,
            Gallery86486_Content.class};
    private static final int[] TITLES = {R.string.Gallery86482_activity_title,
            R.string.Gallery86483_activity_title, R.string.Gallery86484_activity_title,
            R.string.Gallery86485_activity_title, R.string.Gallery86486_activity_title};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // position is the adapter row, and it indexes GALLERIES directly because the adapter was
        // built from TITLES in the same order.
        startActivity(new Intent(this, GALLERIES[position]));
    }
}
