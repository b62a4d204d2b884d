/*
 * Shows a grid of movies for the which value in the launching intent, fetching pages of JSON from
 * a server in the background and adding them as the user scrolls. onCreate wires the views and
 * sort menu, then loadMovies starts the first SearchTask, or, for the value 09090909, shows a list
 * held by bountybra without any request. SearchTask parses each reply into Movie objects in
 * movieList and calls showMovies, which builds the adapter on page 0 and refreshes it on later
 * pages. Picking a sort goes through resetList, which swaps in a new list and restarts at page 0,
 * and replies tied to the old list are discarded.
 */
package com.sysazo.fullmovie.online;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.MenuItemCompat;

import app.movie.adapter.ItemListener;
import app.movie.adapter.MovieAdapter;
import app.movie.common.Movie;
import app.movie.common.ViewAnimUtils;
import app.movie.data.LocalDb;

import com.attribute.contris.AppUtils;
import com.attribute.contris.GridSpacingDecoration;
import com.attribute.contris.StringCipher;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paging state lives in fields shared by the scroll listener, the sort buttons and SearchTask; all
 * of these touch it on the main thread, since only SearchTask.doInBackground runs elsewhere and it
 * reads no fields.
 */
public class bountyarea extends AppCompatActivity {
    /**
     * The list being shown and filled; resetList replaces it, and SearchTask compares against it
     * to detect replies meant for an older list.
     */
    ArrayList<Movie> movieList;
    LocalDb prefs;
    MovieAdapter adapter;
    LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    /**
     * True from the moment the scroll listener asks for a page until showMovies handles the reply.
     */
    private boolean isLoading = false;
    /**
     * Zero-based page sent as the p parameter; resetList sets it to 0 and the scroll listener
     * raises it by one per request, and showMovies treats 0 as a fresh list.
     */
    private int page = 0;
    /**
     * Used as the toolbar title and, by its length, to decide whether the year sort is offered.
     */
    String title;
    /**
     * This screen's own search text or genre (per instance, so a screen opened from its search
     * box does not change what this one pages and sorts).
     */
    public String which;
    private LinearLayout notFoundLayout;
    private LinearLayout progressLayout;
    private LinearLayout admobBannerLayout;
    private LinearLayout fbBannerLayout;
    private boolean isFabOpen = false;
    FloatingActionButton addFab, rateFab, viewFab, yearFab;
    CardView rateCard, viewCard, yearCard;
    private View viewLayout, rateLayout, yearLayout, backDrop;
    LinearLayout fabLayout;
    /**
     * Only used for the first request in loadMovies, built once with page 0 and no sort suffix.
     */
    String searchUrl;
    /**
     * Set to 1 here and not changed anywhere in this class.
     */
    int pageNo = 1;
    /**
     * Either default or one of the rating, viewed or years string resources; the scroll listener
     * picks its URL shape from it.
     */
    String sortType;

    /**
     * Flips isFabOpen and animates the three sort options and the backdrop in or out together. The
     * year option is only touched when title is longer than four characters, matching onCreate,
     * which hides it otherwise: a five-letter title gets it, a three-letter one does not. Called
     * by the add button, the backdrop and resetList, so choosing a sort also closes the menu.
     */
    private void toggleFabMenu(View view) {
        isFabOpen = !isFabOpen;
        ViewAnimUtils.rotateFab(view, isFabOpen);

        if (isFabOpen) {
            ViewAnimUtils.showIn(rateLayout);
            ViewAnimUtils.showIn(viewLayout);
            if(title.length()>4) {
                ViewAnimUtils.showIn(yearLayout);
            }
            backDrop.setVisibility(View.VISIBLE);
        } else {
            ViewAnimUtils.showOut(rateLayout);
            ViewAnimUtils.showOut(viewLayout);
            if(title.length()>4) {
                ViewAnimUtils.showOut(yearLayout);
            }
            backDrop.setVisibility(View.GONE);
        }
    }


    /**
     * Fetches one URL, passed to execute, off the main thread and adds the parsed movies to
     * movieList. Each instance is created on the main thread right before execute, so the list it
     * captures is the one current at that moment.
     */
    @SuppressLint("StaticFieldLeak")
    private class SearchTask extends AsyncTask<String, Void, String> {
        // The list this request fills; a sort picked meanwhile replaces movieList.
        final ArrayList<Movie> list = movieList;

        @Override
        protected String doInBackground(String... params) {
            try {
                // An IOException gives null, which onPostExecute handles like an empty reply.
                return AppUtils.fetchUrl(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A reply for a list that a new sort replaced is dropped.
            if (list != movieList) {
                return;
            }

            // check if result is not empty
            if (result == null || result.length() == 0) {
                // On a failed or empty reply showMovies is not called, so the progress view stays
                // shown and the error dialog's restart is the way on.
                notFoundLayout.setVisibility(View.VISIBLE);
                Log.w("bountyarea", "onPostExecute: gagal");
                showErrorDialog();
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(result);
                // The reply must be an object with an array under kalbe, and each element must
                // carry all eight keys read below, since getString throws on a missing key.
                JSONArray array = jsonObject.getJSONArray("kalbe");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    Movie movie = new Movie();
                    movie.setId(object.getString("unid"));
                    movie.setName(object.getString("unmee"));
                    movie.setRating(object.getString("ratun"));
                    movie.setContent(object.getString("contun"));
                    movie.setThumbnail(object.getString("unthum"));
                    movie.setDescription(object.getString("descun"));
                    movie.setDetail(object.getString("detum"));
                    movie.setYear(object.getString("yago"));

                    movieList.add(movie);
                }

            } catch (JSONException e) {
                // A parse error stops the loop but keeps the movies added so far, and showMovies
                // below still runs with them.
                e.printStackTrace();
            }

            Log.w("bountyarea", "onPostExecute: "+movieList);
            showMovies();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Log.w("bountyarea", "onPreExecute: "+which);
            // Progress is shown for every request, including later pages.
            setProgressVisible(true);
        }
    }

    private void setProgressVisible(boolean shouldVisible) {

        if (shouldVisible) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Close the app when the package name hash does not match
        if(AppUtils.digest(getApplicationContext().getPackageName(),"MD5").charAt(28)!= '3'){
            finishAffinity();
        }

        setContentView(R.layout.imovetwntyon);

        Intent intent = getIntent();
        // Both extras are read as given; title.length() is called further down and in
        // toggleFabMenu, so the intent is expected to carry a title.
        which = intent.getStringExtra("which");
        title = intent.getStringExtra("title");
        String dm = intent.getStringExtra("image");
        prefs = new LocalDb(getBaseContext());
        prefs.getValue("IDS");
        prefs.getValue("BANNER");
        prefs.getValue("ID");
        prefs.getValue("BANNERFB");
        prefs.getValue("STATUS");
        String packname = getString(R.string.getPackageName);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.merah));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.arr_ci_left);
            setTitle(title);
        }

        // Starts empty; loadMovies replaces it in related-list mode.
        movieList = new ArrayList<>();
        recyclerView = findViewById(R.id.vertical_courses_list);

        notFoundLayout = findViewById(R.id.lyt_not_found);
        SpinKitView kitView = findViewById(R.id.spin_kit);


        progressLayout = findViewById(R.id.progrez);

        backDrop = findViewById(R.id.back_drop);
        fabLayout = findViewById(R.id.fab);
        rateFab = findViewById(R.id.fab_rate);
        viewFab = findViewById(R.id.fab_view);
        yearFab = findViewById(R.id.fab_year);
        addFab = findViewById(R.id.fab_add);

        rateLayout = findViewById(R.id.lyt_rate);
        viewLayout = findViewById(R.id.lyt_view);
        yearLayout = findViewById(R.id.lyt_year);

        rateCard = findViewById(R.id.cr_rate);
        viewCard = findViewById(R.id.cr_view);
        yearCard = findViewById(R.id.cr_year);

        admobBannerLayout = findViewById(R.id.bannerss);
        fbBannerLayout = findViewById(R.id.bannerss2);
        // Before any sort is chosen, later pages use the default URL branch in the scroll
        // listener.
        sortType = "default";

        bountydrop.loadBannerAds(this,admobBannerLayout,fbBannerLayout);

        // First request URL, joined from string resources decrypted with StringCipher at run time
        // plus which, page (0 here), the ApiParams and DeviceInfo values and pageNo twice.
        searchUrl = StringCipher.decrypt(getString(R.string.getsear), "lemohneuk")+which+"&p="+page+
                StringCipher.decrypt(getString(R.string.javac), "lemohneuk")+ ApiParams.get()+StringCipher.decrypt(getString(R.string.emu), "lemohneuk")+ DeviceInfo.get()+
                StringCipher.decrypt(getString(R.string.paknam), "lemohneuk")+  StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") +
                StringCipher.decrypt(getString(R.string.cd), "lemohneuk")+pageNo +
                StringCipher.decrypt(getString(R.string.cd), "lemohneuk")+pageNo;

        // Sorting is only offered for server searches; related-list mode hides the whole button
        // group.
        if(!Objects.equals(which, "09090909")){
            if(title.length()<=4) {
                yearLayout.setVisibility(View.GONE);
            }
            // The three options are prepared by ViewAnimUtils before toggleFabMenu animates them.
            ViewAnimUtils.init(viewLayout);
            ViewAnimUtils.init(yearLayout);
            ViewAnimUtils.init(rateLayout);

            addFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFabMenu(v);
                }
            });

            backDrop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFabMenu(addFab);
                }
            });

            // Each sort button and its card do the same three steps: store the sort, reset to page
            // 0 and request page 0 with that sort, so later scroll pages pick the matching URL
            // branch.
            rateFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.w("bountyarea", "clickrate: ");
                    sortType = getString(R.string.rating);
                    resetList();
                    fetchByRating();
                }
            });

            viewFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortType = getString(R.string.viewed);
                    resetList();
                    fetchByViews();
                }
            });

            yearFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortType = getString(R.string.years);
                    resetList();
                    fetchByYear();
                }
            });

            yearCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortType = getString(R.string.years);
                    resetList();
                    fetchByYear();
                }
            });

            viewCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortType = getString(R.string.viewed);
                    resetList();
                    fetchByViews();
                }
            });

            rateCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortType = getString(R.string.rating);
                    resetList();
                    fetchByRating();
                }
            });
        }else{
            fabLayout.setVisibility(View.GONE);
        }

        int numColoumn = getResources().getInteger(R.integer.number_col);

        recyclerView.setHasFixedSize(true);
        // The column count comes from AppUtils.calculateColumns with 120 as its argument; the
        // GridLayoutManager is kept in the LinearLayoutManager field, whose position queries the
        // scroll listener uses.
        int columnCount = AppUtils.calculateColumns(getApplicationContext(), 120.0F);
        layoutManager = new GridLayoutManager(this, columnCount);
        recyclerView.setLayoutManager(layoutManager);

        GridSpacingDecoration decoration = new GridSpacingDecoration(this, R.dimen.offsets);
        recyclerView.addItemDecoration(decoration);

        Handler handler = new Handler();
        // Progress stays visible until showMovies hides it after the first page.
        setProgressVisible(true);

        Log.w("bountyarea", "onCreate: "+which);
        // Must come after the adapter-free setup above, since showMovies needs the recycler view
        // and layout manager.
        loadMovies();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                int visibleItemCount = layoutManager.getChildCount();
                layoutManager.findLastCompletelyVisibleItemPosition();

                // Related-list mode has no server paging, so scrolling never requests more.
                if (Objects.equals(which, "09090909")){
                    return;
                }

                int scrollOutItems = visibleItemCount + firstVisibleItemPosition;

                // isLoading blocks repeat requests while one page is in flight, and showMovies
                // clears it when a page arrives. For example, first visible 16 plus 8
                // visible gives 24, which is at least a total of 24, so page 1 is requested.
                if (!isLoading && scrollOutItems >= totalItemCount && firstVisibleItemPosition >= 0) {
                    isLoading = true;
                    page += 1;
                    // The branch is chosen by comparing sortType with the same string resources
                    // the sort buttons store. Sorted URLs carry the second pageNo segment and the
                    // srt suffix with the sort name, while the default branch sends one pageNo
                    // segment and no suffix.
                    if(sortType.equals(getString(R.string.viewed))){
                        new SearchTask().execute(StringCipher.decrypt(getString(R.string.getsear), "lemohneuk")+which+"&p="+page+
                                StringCipher.decrypt(getString(R.string.javac), "lemohneuk")+ ApiParams.get()+StringCipher.decrypt(getString(R.string.emu), "lemohneuk")+ DeviceInfo.get()+
                                StringCipher.decrypt(getString(R.string.paknam), "lemohneuk")+  StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") +
                                StringCipher.decrypt(getString(R.string.cd), "lemohneuk")+pageNo +
                                StringCipher.decrypt(getString(R.string.cd), "lemohneuk")+pageNo+getString(R.string.srt)+getString(R.string.viewed));
                    }else if(sortType.equals(getString(R.string.rating))){
                        new SearchTask().execute(StringCipher.decrypt(getString(R.string.getsear), "lemohneuk")+which+"&p="+page+
                                StringCipher.decrypt(getString(R.string.javac), "lemohneuk")+ ApiParams.get()+StringCipher.decrypt(getString(R.string.emu), "lemohneuk")+ DeviceInfo.get()+
                                StringCipher.decrypt(getString(R.string.paknam), "lemohneuk")+  StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") +
                                StringCipher.decrypt(getString(R.string.cd), "lemohneuk")+pageNo +
                                StringCipher.decrypt(getString(R.string.cd), "lemohneuk")+pageNo+getString(R.string.srt)+getString(R.string.rating));
                    }else if(sortType.equals(getString(R.string.years))){
                        new SearchTask().execute(StringCipher.decrypt(getString(R.string.getsear), "lemohneuk")+which+"&p="+page+
                                StringCipher.decrypt(getString(R.string.javac), "lemohneuk")+ ApiParams.get()+StringCipher.decrypt(getString(R.string.emu), "lemohneuk")+ DeviceInfo.get()+
                                StringCipher.decrypt(getString(R.string.paknam), "lemohneuk")+  StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") +
                                StringCipher.decrypt(getString(R.string.cd), "lemohneuk")+pageNo +
                                StringCipher.decrypt(getString(R.string.cd), "lemohneuk")+pageNo+getString(R.string.srt)+getString(R.string.years));
                    }else{
                        new SearchTask().execute(StringCipher.decrypt(getString(R.string.getsear), "lemohneuk")+which+"&p="+page+
                                StringCipher.decrypt(getString(R.string.javac), "lemohneuk")+ ApiParams.get()+StringCipher.decrypt(getString(R.string.emu), "lemohneuk")+ DeviceInfo.get()+
                                StringCipher.decrypt(getString(R.string.paknam), "lemohneuk")+  StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") +
                                StringCipher.decrypt(getString(R.string.cd), "lemohneuk")+pageNo);
                    }
                }
            }
        });
    }

    /**
     * Starts the first load; in related-list mode the list comes from the static field
     * bountybra.relatedList and is shown at once with page 0, so showMovies builds the adapter
     * around it.
     */
    private void loadMovies() {

        // "09090909" shows the list handed over by bountybra instead of searching
        if (Objects.equals(which, "09090909")){
            movieList = bountybra.relatedList;
            showMovies();
        }else {
            new SearchTask().execute(searchUrl);
        }

    }

    /**
     * Page 0 means a fresh list: a new MovieAdapter is built around movieList, passing search and
     * bountygreat.contentEnabled, the not-found view follows the item count, and the fall-down
     * layout animation runs. Later pages reuse the adapter and hand it movieList after a
     * one-second delay, hiding progress only then. In both paths isLoading is cleared at once, so
     * the next page may be requested.
     */
    private void showMovies() {

        if (page == 0) {
            isLoading = false;
            adapter = new MovieAdapter(this, movieList, "search", bountygreat.contentEnabled);
            recyclerView.setAdapter(adapter);

            if (adapter.getItemCount()==0) {
                notFoundLayout.setVisibility(View.VISIBLE);
            } else {
                notFoundLayout.setVisibility(View.GONE);
            }

            setProgressVisible(false);

            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);

            recyclerView.setLayoutAnimation(controller);
            adapter.notifyDataSetChanged();
            recyclerView.scheduleLayoutAnimation();

            adapter.setItemListener(new ItemListener() {
            });
        } else {
            // Cleared before the delayed refresh, not inside it.
            isLoading = false;
            Handler handler = new Handler();
            handler.postDelayed(() -> {

                adapter.setMovies(movieList);
                adapter.notifyDataSetChanged();
                setProgressVisible(false);

            }, 1000);

        }

    }

    /**
     * Must run before a fetch method: the new list makes onPostExecute drop replies meant for the
     * old one, and page 0 makes the fetch ask for the first page and showMovies build a new
     * adapter. It runs while the menu is open, so the toggle closes it.
     */
    private void resetList() {
        movieList = new ArrayList<>();
        toggleFabMenu(addFab);
        page = 0;
    }

    private void showErrorDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.prob));
        builder.setMessage(getString(R.string.probdet));
        // Back and outside taps do not dismiss it, leaving OK and its restart as the only way out.
        builder.setCancelable(false);
        // OK starts this activity again with the same intent, so the retry keeps the same which
        // and title extras, and closes this screen.
        builder.setPositiveButton("OK", (dialog, whichButton) -> {
            dialog.dismiss();
            startActivity(getIntent());
            finish();
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Runs right after resetList, so page is 0 here; the URL has the same shape as the rating
     * branch of the scroll listener, keeping every page of one sort on the same query.
     */
    private void fetchByRating() {
        new SearchTask().execute(StringCipher.decrypt(getString(R.string.getsear), "lemohneuk")+which+"&p="+page+
                StringCipher.decrypt(getString(R.string.javac), "lemohneuk")+ ApiParams.get()+StringCipher.decrypt(getString(R.string.emu), "lemohneuk")+ DeviceInfo.get()+
                StringCipher.decrypt(getString(R.string.paknam), "lemohneuk")+  StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") +
                StringCipher.decrypt(getString(R.string.cd), "lemohneuk")+pageNo +
                StringCipher.decrypt(getString(R.string.cd), "lemohneuk")+pageNo+getString(R.string.srt)+getString(R.string.rating));
    }

    /**
     * Same as fetchByRating but with the viewed sort, matching the viewed scroll branch.
     */
    private void fetchByViews() {
        new SearchTask().execute(StringCipher.decrypt(getString(R.string.getsear), "lemohneuk")+which+"&p="+page+
                StringCipher.decrypt(getString(R.string.javac), "lemohneuk")+ ApiParams.get()+StringCipher.decrypt(getString(R.string.emu), "lemohneuk")+ DeviceInfo.get()+
                StringCipher.decrypt(getString(R.string.paknam), "lemohneuk")+  StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") +
                StringCipher.decrypt(getString(R.string.cd), "lemohneuk")+pageNo +
                StringCipher.decrypt(getString(R.string.cd), "lemohneuk")+pageNo+getString(R.string.srt)+getString(R.string.viewed));
    }

    /**
     * Same as fetchByRating but with the years sort, matching the years scroll branch.
     */
    private void fetchByYear() {
        new SearchTask().execute(StringCipher.decrypt(getString(R.string.getsear), "lemohneuk")+which+"&p="+page+
                StringCipher.decrypt(getString(R.string.javac), "lemohneuk")+ ApiParams.get()+StringCipher.decrypt(getString(R.string.emu), "lemohneuk")+ DeviceInfo.get()+
                StringCipher.decrypt(getString(R.string.paknam), "lemohneuk")+  StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") +
                StringCipher.decrypt(getString(R.string.cd), "lemohneuk")+pageNo +
                StringCipher.decrypt(getString(R.string.cd), "lemohneuk")+pageNo+getString(R.string.srt)+getString(R.string.years));
    }


    /**
     * The search action does not filter this list; submitting opens a new bountytra screen with
     * the query under the ibalpunsamo extra, and this screen keeps its own which and list.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manuutamo, menu);
        MenuItem menuItem = menu.findItem(R.id.ibalpunsamo);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus collapses the action view and clears its text, so it reopens empty.
                if (!hasFocus) {
                    MenuItemCompat.collapseActionView(menuItem);
                    searchView.setQuery("", false);
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Returning false leaves typing to the default handling; nothing happens until
                // submit.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(bountyarea.this, bountytra.class);
                intent.putExtra("ibalpunsamo", query);
                startActivity(intent);
                // Clearing focus triggers the focus listener above, which collapses and empties
                // the search box.
                searchView.clearFocus();
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int menuItemId = menuItem.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (menuItemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    public void onResume() {
        // Each of these lifecycle hooks only calls the superclass.
        super.onResume();

    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
