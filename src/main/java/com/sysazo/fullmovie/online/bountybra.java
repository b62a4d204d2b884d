/*
 * Reads the Movie from the "movie" extra in onCreate, fills the header views and starts one
 * DetailTask. Its URL joins string resources with the movie id and the ApiParams and DeviceInfo
 * values. DetailTask parses the "kalbe" object into server, subtitle and related lists held in
 * fields, then shows the related movies in a RelatedFragment. The play button hands those lists to
 * bountygras and the favourite button toggles the row in FavoriteDb. Both read the fields at tap
 * time, so a play tap before DetailTask finishes sends empty lists and prior 0.
 */
package com.sysazo.fullmovie.online;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.movie.adapter.MovieAdapter;
import app.movie.common.Movie;
import app.movie.data.FavoriteDb;
import app.movie.list.RelatedFragment;

import com.attribute.contris.AppUtils;
import com.attribute.contris.StringCipher;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen opened by a tap on a movie: shows it, fetches its servers, subtitles and related
 * movies in one request, plays it in bountygras, stores it as a favourite and opens the related
 * list in bountyarea.
 */
public class bountybra extends AppCompatActivity {
    /**
     * Read by bountyarea in its "09090909" mode.
     */
    public static ArrayList<Movie> relatedList;
    /**
     * This screen's own related movies, handed to relatedList when see-all is pressed (another
     * detail screen opened meanwhile has replaced relatedList).
     */
    ArrayList<Movie> related;
    Movie movie;
    FavoriteDb favoriteDb;
    Button favButton;
    /**
     * Parallel lists: subs[i] pairs with subsUrl[i] and src[i] with link[i], because DetailTask
     * fills each pair in the same loop.
     */
    ArrayList<String> subs = new ArrayList<>(), subsUrl = new ArrayList<>(), src = new ArrayList<>(), link = new ArrayList<>();
    /**
     * The server's "prior" value, 0 when absent, passed unchanged to the player.
     */
    int prior = 0;

    @SuppressLint("StaticFieldLeak")
    private class DetailTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                // The network call stays on the background thread; a failure is logged and returns
                // null.
                return AppUtils.fetchUrl(strings[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Both are reset before parsing, so a null or unparsable reply still yields empty
            // lists and an empty fragment, not an earlier screen's movies.
            relatedList = related = new ArrayList<>();
            if (s != null) {
                try {
                    // getJSONObject and getJSONArray throw on a missing key, which skips
                    // everything after it while keeping what was already added. For example, a
                    // reply without "subs" keeps its servers but gets no related movies.
                    JSONObject o = new JSONObject(s).getJSONObject("kalbe");
                    // optInt falls back to 0 when prior is missing or not a number.
                    prior = o.optInt("prior", 0);
                    JSONArray servers = o.getJSONArray("servers");
                    for (int i = 0; i < servers.length(); i++) {
                        src.add(servers.getJSONObject(i).getString("src"));
                        link.add(servers.getJSONObject(i).getString("link"));
                    }
                    JSONArray subtitles = o.getJSONArray("subs");
                    for (int i = 0; i < subtitles.length(); i++) {
                        subs.add(subtitles.getJSONObject(i).getString("name"));
                        subsUrl.add(subtitles.getJSONObject(i).getString("url"));
                    }
                    // This local shadows the related field. relatedList and the field point to the
                    // same list, so adding to relatedList fills both.
                    JSONArray related = o.getJSONArray("related");
                    for (int i = 0; i < related.length(); i++) {
                        JSONObject r = related.getJSONObject(i);
                        Movie m = new Movie();
                        m.setId(r.getString("unid"));
                        m.setName(r.getString("unmee"));
                        m.setRating(r.getString("ratun"));
                        m.setContent(r.getString("contun"));
                        m.setThumbnail(r.getString("unthum"));
                        m.setDescription(r.getString("descun"));
                        m.setDetail(r.getString("detum"));
                        m.setYear(r.getString("yago"));
                        relatedList.add(m);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // commitAllowingStateLoss avoids an IllegalStateException when the reply arrives after
            // the Activity has saved its state.
            getSupportFragmentManager().beginTransaction().replace(R.id.related_container,
                    RelatedFragment.newInstance(relatedList, bountygreat.contentEnabled)).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imovedet);
        movie = (Movie) getIntent().getSerializableExtra("movie");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(movie.getName());
        toolbar.setTitleTextColor(getResources().getColor(R.color.merah));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.arr_ci_left);
        }
        ImageView poster = findViewById(R.id.iv_poster);
        // Tagging first lets PosterTask's check pass, because it sets the bitmap only when the tag
        // equals its URL.
        poster.setTag(movie.getThumbnail());
        new MovieAdapter.PosterTask(poster, movie.getThumbnail()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        ((TextView) findViewById(R.id.tv_name)).setText(movie.getName());
        ((TextView) findViewById(R.id.tv_rating)).setText(movie.getRating());
        ((TextView) findViewById(R.id.tv_year)).setText(movie.getYear());
        ((TextView) findViewById(R.id.tv_desc)).setText(movie.getDescription());

        favoriteDb = new FavoriteDb(this);
        favButton = findViewById(R.id.bt_fav);
        // Sets the label from the database once before any tap, and again after each toggle.
        showFavourite();
        favButton.setOnClickListener(v -> {
            // contains is queried on each tap rather than cached, so the toggle always acts on the
            // stored state.
            if (favoriteDb.contains(movie.getId())) {
                favoriteDb.remove(movie.getId());
            } else {
                favoriteDb.add(movie);
            }
            showFavourite();
        });
        findViewById(R.id.bt_related).setOnClickListener(v -> {
            // Must run before startActivity, because bountyarea reads the static field when it
            // starts.
            relatedList = related;
            startActivity(new Intent(this, bountyarea.class)
                    .putExtra("which", "09090909")
                    .putExtra("title", getString(R.string.lbl_related))
                    .putExtra("image", movie.getThumbnail()));
        });
        // src is sent under both "src" and "type", so the player receives the same list under two
        // keys.
        findViewById(R.id.bt_play).setOnClickListener(v -> startActivity(new Intent(this, bountygras.class)
                .putExtra("title", movie.getName())
                .putStringArrayListExtra("subs", subs)
                .putStringArrayListExtra("subs_url", subsUrl)
                .putStringArrayListExtra("src", src)
                .putStringArrayListExtra("type", src)
                .putStringArrayListExtra("link", link)
                .putExtra("prior", prior)));

        // The request URL is the getdet resource and the movie id, followed by the javac, emu,
        // paknam and cd segments, each with its value, with cd fixed to "1". StringCipher.decrypt
        // returns each resource unchanged.
        new DetailTask().execute(StringCipher.decrypt(getString(R.string.getdet), "lemohneuk") + movie.getId() +
                StringCipher.decrypt(getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                StringCipher.decrypt(getString(R.string.emu), "lemohneuk") + DeviceInfo.get() +
                StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") +
                StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") +
                StringCipher.decrypt(getString(R.string.cd), "lemohneuk") + "1");
    }

    private void showFavourite() {
        // A null id always reads as not a favourite, because contains returns false and add stores
        // nothing.
        favButton.setText(favoriteDb.contains(movie.getId()) ? R.string.lbl_unfavourite : R.string.lbl_favourite);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow behaves like Back, finishing this screen rather than recreating a
            // parent.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
