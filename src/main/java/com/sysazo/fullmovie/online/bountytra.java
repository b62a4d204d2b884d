/*
 * Rewrites the launching intent so the search query arrives as the extras bountyarea reads, then
 * lets bountyarea build the screen.
 */
package com.sysazo.fullmovie.online;

import android.net.Uri;
import android.os.Bundle;

/**
 * Search results: bountydrop and bountyarea open it with the query under "ibalpunsamo", and it runs
 * bountyarea's own search with that query, URL-encoded, as its which, and as typed as its title.
 */
public class bountytra extends bountyarea {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String query = getIntent().getStringExtra("ibalpunsamo");
        getIntent().putExtra("which", Uri.encode(query)).putExtra("title", query);
        // Runs last because bountyarea's creation reads the extras set just above.
        super.onCreate(savedInstanceState);
    }
}
