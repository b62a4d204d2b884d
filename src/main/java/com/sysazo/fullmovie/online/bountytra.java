package com.sysazo.fullmovie.online;

import android.os.Bundle;

/**
 * Search results: bountydrop and bountyarea open it with the query under "ibalpunsamo", and it runs
 * bountyarea's own search with that query as its which and title.
 */
public class bountytra extends bountyarea {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String query = getIntent().getStringExtra("ibalpunsamo");
        getIntent().putExtra("which", query).putExtra("title", query);
        super.onCreate(savedInstanceState);
    }
}
