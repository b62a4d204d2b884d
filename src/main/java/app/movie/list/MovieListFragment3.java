/*
 * Shows a paged grid of movies fetched as JSON from a server, sorted in a default order or by one
 * of three sort keys picked from a floating filter menu or its cards. onCreateView wires the
 * views, builds the first request URL and starts a LoadMoviesTask. The task downloads on a
 * background thread, parses the items into the shared movies list and calls showMovies, which
 * attaches a new adapter for page 0 or refreshes the current one for later pages. A scroll
 * listener asks for the next page with the current sortKey, and isLoadingMore stops it from
 * starting another page while one is pending. Picking a sort must call resetMovies before its
 * fetch, so the new task captures the fresh list and replies for the old list are dropped.
 */
package app.movie.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.movie.adapter.MovieAdapter;
import app.movie.common.ViewAnimUtils;
import app.movie.common.Movie;

import com.attribute.contris.AppUtils;
import com.attribute.contris.GridSpacingDecoration;
import com.attribute.contris.StringCipher;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sysazo.fullmovie.online.ApiParams;
import com.sysazo.fullmovie.online.DeviceInfo;
import com.sysazo.fullmovie.online.R;
import com.sysazo.fullmovie.online.bountygreat;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieListFragment3 extends Fragment {

    /**
     * Spinner dialog shown only for the first load in onCreateView; showLoading configures it and
     * hideLoading closes it.
     */
    ProgressDialog pDialog;
    /**
     * Set when scrolling starts the next page and cleared when showMovies shows a page, even an
     * empty or failed one.
     */
    boolean isLoadingMore = false;
    /**
     * Zero-based page index: 0 is the first page and each scroll load adds one; resetMovies puts
     * it back to 0 and a failed later page takes it back by one.
     */
    int page = 0;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    GridSpacingDecoration itemDecoration;
    MovieAdapter adapter;
    /**
     * Shared list that every LoadMoviesTask appends to and every adapter is given; replacing it in
     * resetMovies is what makes older in-flight tasks drop their replies.
     */
    ArrayList<Movie> movies;
    /**
     * Host activity saved in onAttach and used for the adapter in onResume, the column count and
     * the grid layout manager.
     */
    Activity activity;
    LinearLayout notFoundLayout, progressLayout, loadingLayout;
    /**
     * sortKey starts as "default" and otherwise holds the rating, viewed or years string; the
     * scroll listener compares it with those strings to choose the URL suffix.
     */
    String requestUrl, sortKey;
    /**
     * Copied from bountygreat.contentEnabled in onCreateView and passed to every MovieAdapter
     * built here.
     */
    Boolean contentEnabled = false;
    /**
     * True while the rate, view and year options are shown; toggleFilters is the only place that
     * flips it.
     */
    private boolean filtersExpanded = false;
    private View backDrop;
    /**
     * Holds pDialog once showLoading has shown it, so onDestroy only dismisses a dialog that was
     * actually opened.
     */
    private DialogInterface dialog;
    private View rateLayout, viewLayout, yearLayout;
    FloatingActionButton fabRate, fabView, fabYear, fabAdd;
    CardView cardView, cardYear, cardRate;
    /**
     * Appended after the cd part of every request URL, for the first page, later pages and each
     * sort alike.
     */
    int sourceIndex = 1;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept here because onCreateView and onResume need it before anything else
        // sets it.
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Closes the progress dialog if it is still open, then drops the reference so a second
        // call finds null and does nothing.
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh adapter is attached on every resume, built over the current movies list;
        // onCreateView has always run first, so recyclerView and movies are set.
        adapter = new MovieAdapter(activity, movies, "home", contentEnabled);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Flips the filter menu: rotates the add button, then shows or hides the three option layouts
     * and the backdrop together, so the backdrop is visible exactly while the options are.
     */
    private void toggleFilters(View fabAdd) {

        // The new state is computed first so the rotation and the visibility changes use the same
        // direction.
        boolean toShow = !filtersExpanded;
        ViewAnimUtils.rotateFab(fabAdd, toShow);
        filtersExpanded = toShow;

        if (filtersExpanded) {
            ViewAnimUtils.showIn(rateLayout);
            ViewAnimUtils.showIn(viewLayout);
            ViewAnimUtils.showIn(yearLayout);

            // Showing the backdrop lets a tap outside the options close the menu through its click
            // listener.
            backDrop.setVisibility(View.VISIBLE);
        } else {
            ViewAnimUtils.showOut(rateLayout);
            ViewAnimUtils.showOut(viewLayout);
            ViewAnimUtils.showOut(yearLayout);

            backDrop.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the screen and starts the first load, in this order: find views, build the first URL,
     * open the spinner, prepare the filter layouts, attach click listeners, set up the grid, then
     * load or reuse data and attach the scroll listener.
     */
    @Override
    @SuppressLint("StaticFieldLeak")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imoveelev, container, false);

        // Read once per view creation; later changes to bountygreat.contentEnabled reach adapters
        // only when onCreateView runs again.
        contentEnabled = bountygreat.contentEnabled;

        // Uses the dialog theme from resources; the dialog is shown a few steps later by
        // showLoading.
        pDialog = new ProgressDialog(getActivity(), R.style.Dialog_Theme);
        notFoundLayout = view.findViewById(R.id.lyt_not_found);
        recyclerView = view.findViewById(R.id.vertical_courses_list);
        progressLayout = view.findViewById(R.id.progrez);
        loadingLayout = view.findViewById(R.id.progrezz);

        backDrop = view.findViewById(R.id.back_drop);
        fabRate = view.findViewById(R.id.fab_rate);
        fabView = view.findViewById(R.id.fab_view);
        fabYear = view.findViewById(R.id.fab_year);
        fabAdd = view.findViewById(R.id.fab_add);

        rateLayout = view.findViewById(R.id.lyt_rate);
        viewLayout = view.findViewById(R.id.lyt_view);
        yearLayout = view.findViewById(R.id.lyt_year);

        cardRate = view.findViewById(R.id.cr_rate);
        cardView = view.findViewById(R.id.cr_view);
        cardYear = view.findViewById(R.id.cr_year);

        sortKey = "default";

        if (isAdded()) {
            if (getActivity() != null) {
                getString(R.string.getPackageName);
                itemDecoration = new GridSpacingDecoration(getActivity(), R.dimen.offsets);
            }
        }
        // first request URL: decoded resource parts without page number or sort order
        requestUrl =
                StringCipher.decrypt(getString(R.string.morepat), "YOUR_CIPHER_KEY")
                        + StringCipher.decrypt(getString(R.string.javac), "YOUR_CIPHER_KEY")
                        + ApiParams.get()
                        + StringCipher.decrypt(getString(R.string.emu), "YOUR_CIPHER_KEY")
                        + DeviceInfo.get()
                        + StringCipher.decrypt(getString(R.string.paknam), "YOUR_CIPHER_KEY")
                        + StringCipher.decrypt(getString(R.string.getPackageName), "YOUR_CIPHER_KEY")
                        + StringCipher.decrypt(getString(R.string.cd), "YOUR_CIPHER_KEY")
                        + (sourceIndex);

        // The spinner is opened before the data check below; if the movies are already present,
        // hideLoading closes it straight away.
        showLoading();


        // The three option layouts are prepared once here, before any listener can call
        // toggleFilters on them.
        ViewAnimUtils.init(viewLayout);
        ViewAnimUtils.init(yearLayout);
        ViewAnimUtils.init(rateLayout);

        // The add button toggles the menu; the backdrop only receives taps while visible, so for
        // it the toggle always closes the menu.
        fabAdd.setOnClickListener(this::toggleFilters);
        backDrop.setOnClickListener(v -> {
            toggleFilters(fabAdd);
        });

        // Each sort button sets sortKey, then resetMovies clears the list, collapses the menu and
        // sets page 0, and only then the fetch builds its task so that task captures the new list.
        fabRate.setOnClickListener(v -> {
            sortKey = getString(R.string.rating);
            resetMovies();
            fetchByRating();
        });

        fabView.setOnClickListener(v -> {
            sortKey = getString(R.string.viewed);
            resetMovies();
            fetchByViewed();
        });

        fabYear.setOnClickListener(v -> {
            sortKey = getString(R.string.years);
            resetMovies();
            fetchByYear();
        });

        // The cards repeat the three button actions with the same sort keys and fetch methods.
        cardYear.setOnClickListener(v -> {
            sortKey = getString(R.string.years);
            resetMovies();
            fetchByYear();
        });

        cardView.setOnClickListener(v -> {
            sortKey = getString(R.string.viewed);
            resetMovies();
            fetchByViewed();
        });

        cardRate.setOnClickListener(v -> {
            sortKey = getString(R.string.rating);
            resetMovies();
            fetchByRating();
        });

        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);
        // The column count comes from AppUtils.calculateColumns with 120.0F and the activity; the
        // grid uses it as its span count.
        final int spanCount = AppUtils.calculateColumns(activity, 120.0F);
        layoutManager = new GridLayoutManager(activity, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        // A movies list kept from an earlier view of this fragment is shown again without a
        // request; otherwise an empty list is created before the task, because LoadMoviesTask
        // captures movies when it is built.
        if (movies != null) {
            hideLoading();
            showMovies();
        } else {
            movies = new ArrayList<>();
            new LoadMoviesTask().execute(requestUrl);
        }

        // Loads the next page when the last item comes into view, unless a page is already
        // pending.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Counts come from the grid manager: visible children, all adapter items and the
                // first visible position.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                layoutManager.findLastCompletelyVisibleItemPosition();

                // near the end of the list: load the next page with the current sort order
                if (!isLoadingMore) {
                    // Example: 6 visible children with the first at position 18 and 24 items in
                    // total gives 6 + 18 = 24, which is not below 24, so page 2 of the list is
                    // requested.
                    if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                        // The flag is set before the request starts so further scroll events
                        // during the download do nothing; showMovies clears it.
                        isLoadingMore = true;
                        // Later pages put the page number right after the morepat part, unlike the
                        // first request URL, and then add the srt string and the sort key.
                        ++page;
                        // The default branch at the end has no srt suffix, matching the first
                        // request URL apart from the page number.
                        if (sortKey.equals(MovieListFragment3.this.getString(R.string.viewed)))
                            new LoadMoviesTask().execute(
                                    StringCipher.decrypt(MovieListFragment3.this.getString(R.string.morepat), "YOUR_CIPHER_KEY")
                                            + (page)
                                            + StringCipher.decrypt(MovieListFragment3.this.getString(R.string.javac), "YOUR_CIPHER_KEY")
                                            + ApiParams.get()
                                            + StringCipher.decrypt(MovieListFragment3.this.getString(R.string.emu), "YOUR_CIPHER_KEY")
                                            + DeviceInfo.get()
                                            + StringCipher.decrypt(MovieListFragment3.this.getString(R.string.paknam), "YOUR_CIPHER_KEY")
                                            + StringCipher.decrypt(MovieListFragment3.this.getString(R.string.getPackageName), "YOUR_CIPHER_KEY")
                                            + StringCipher.decrypt(MovieListFragment3.this.getString(R.string.cd), "YOUR_CIPHER_KEY")
                                            + (sourceIndex)
                                            + MovieListFragment3.this.getString(R.string.srt)
                                            + MovieListFragment3.this.getString(R.string.viewed));
                        else if (sortKey.equals(MovieListFragment3.this.getString(R.string.rating)))
                            new LoadMoviesTask().execute(
                                    StringCipher.decrypt(MovieListFragment3.this.getString(R.string.morepat), "YOUR_CIPHER_KEY")
                                            + (page)
                                            + StringCipher.decrypt(MovieListFragment3.this.getString(R.string.javac), "YOUR_CIPHER_KEY")
                                            + ApiParams.get()
                                            + StringCipher.decrypt(MovieListFragment3.this.getString(R.string.emu), "YOUR_CIPHER_KEY")
                                            + DeviceInfo.get()
                                            + StringCipher.decrypt(MovieListFragment3.this.getString(R.string.paknam), "YOUR_CIPHER_KEY")
                                            + StringCipher.decrypt(MovieListFragment3.this.getString(R.string.getPackageName), "YOUR_CIPHER_KEY")
                                            + StringCipher.decrypt(MovieListFragment3.this.getString(R.string.cd), "YOUR_CIPHER_KEY")
                                            + (sourceIndex)
                                            + MovieListFragment3.this.getString(R.string.srt)
                                            + MovieListFragment3.this.getString(R.string.rating));
                        else if (sortKey.equals(MovieListFragment3.this.getString(R.string.years)))
                            new LoadMoviesTask().execute(
                                    StringCipher.decrypt(MovieListFragment3.this.getString(R.string.morepat), "YOUR_CIPHER_KEY")
                                            + (page)
                                            + StringCipher.decrypt(MovieListFragment3.this.getString(R.string.javac), "YOUR_CIPHER_KEY")
                                            + ApiParams.get()
                                            + StringCipher.decrypt(MovieListFragment3.this.getString(R.string.emu), "YOUR_CIPHER_KEY")
                                            + DeviceInfo.get()
                                            + StringCipher.decrypt(MovieListFragment3.this.getString(R.string.paknam), "YOUR_CIPHER_KEY")
                                            + StringCipher.decrypt(MovieListFragment3.this.getString(R.string.getPackageName), "YOUR_CIPHER_KEY")
                                            + StringCipher.decrypt(MovieListFragment3.this.getString(R.string.cd), "YOUR_CIPHER_KEY")
                                            + (sourceIndex)
                                            + MovieListFragment3.this.getString(R.string.srt)
                                            + MovieListFragment3.this.getString(R.string.years));
                        else
                            new LoadMoviesTask().execute(
                                    StringCipher.decrypt(MovieListFragment3.this.getString(R.string.morepat), "YOUR_CIPHER_KEY")
                                            + (page)
                                            + StringCipher.decrypt(MovieListFragment3.this.getString(R.string.javac), "YOUR_CIPHER_KEY")
                                            + ApiParams.get()
                                            + StringCipher.decrypt(MovieListFragment3.this.getString(R.string.emu), "YOUR_CIPHER_KEY")
                                            + DeviceInfo.get()
                                            + StringCipher.decrypt(MovieListFragment3.this.getString(R.string.paknam), "YOUR_CIPHER_KEY")
                                            + StringCipher.decrypt(MovieListFragment3.this.getString(R.string.getPackageName), "YOUR_CIPHER_KEY")
                                            + StringCipher.decrypt(MovieListFragment3.this.getString(R.string.cd), "YOUR_CIPHER_KEY")
                                            + (sourceIndex));
                    }
                }
            }
        });

        return view;
    }

    /**
     * Prepares a new sort: a new empty list, a collapsed menu, page 0 and the loading layout;
     * callers start their fetch right after this.
     */
    private void resetMovies() {
        // Replacing the list rather than clearing it lets pending tasks see that their captured
        // list is no longer current and drop their reply.
        movies = new ArrayList<>();
        // Toggles rather than closes, so the menu collapses when it was open, as it is when a menu
        // button was used.
        toggleFilters(fabAdd);
        // With page 0 the reply goes through showMovies' first-page branch, which builds a new
        // adapter and hides the loading layout.
        page = 0;
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the current page sorted by rating; with page at 0 after resetMovies the URL holds
     * "0" right after the morepat part.
     */
    private void fetchByRating() {
        LoadMoviesTask loadMoviesByRating = new LoadMoviesTask();

        loadMoviesByRating.execute(

                StringCipher.decrypt(getString(R.string.morepat), "YOUR_CIPHER_KEY")
                        + (page)
                        + StringCipher.decrypt(getString(R.string.javac), "YOUR_CIPHER_KEY")
                        + ApiParams.get()
                        + StringCipher.decrypt(getString(R.string.emu), "YOUR_CIPHER_KEY")
                        + DeviceInfo.get()
                        + StringCipher.decrypt(getString(R.string.paknam), "YOUR_CIPHER_KEY")
                        + StringCipher.decrypt(getString(R.string.getPackageName), "YOUR_CIPHER_KEY")
                        + StringCipher.decrypt(getString(R.string.cd), "YOUR_CIPHER_KEY")
                        + (sourceIndex)
                        + getString(R.string.srt)
                        + getString(R.string.rating));
    }

    /**
     * Requests the current page sorted by the viewed key; the URL is built like fetchByRating's
     * with a different final string.
     */
    private void fetchByViewed() {
        LoadMoviesTask loadMoviesByVisit = new LoadMoviesTask();

        loadMoviesByVisit.execute(

                StringCipher.decrypt(getString(R.string.morepat), "YOUR_CIPHER_KEY")
                        + (page)
                        + StringCipher.decrypt(getString(R.string.javac), "YOUR_CIPHER_KEY")
                        + ApiParams.get()
                        + StringCipher.decrypt(getString(R.string.emu), "YOUR_CIPHER_KEY")
                        + DeviceInfo.get()
                        + StringCipher.decrypt(getString(R.string.paknam), "YOUR_CIPHER_KEY")
                        + StringCipher.decrypt(getString(R.string.getPackageName), "YOUR_CIPHER_KEY")
                        + StringCipher.decrypt(getString(R.string.cd), "YOUR_CIPHER_KEY")
                        + (sourceIndex)
                        + getString(R.string.srt)
                        + getString(R.string.viewed));
    }

    /**
     * Requests the current page sorted by the years key, in the same URL layout as the other two
     * fetch methods.
     */
    private void fetchByYear() {
        LoadMoviesTask loadMoviesByYear = new LoadMoviesTask();

        loadMoviesByYear.execute(
                StringCipher.decrypt(getString(R.string.morepat), "YOUR_CIPHER_KEY")
                        + (page)
                        + StringCipher.decrypt(getString(R.string.javac), "YOUR_CIPHER_KEY")
                        + ApiParams.get()
                        + StringCipher.decrypt(getString(R.string.emu), "YOUR_CIPHER_KEY")
                        + DeviceInfo.get()
                        + StringCipher.decrypt(getString(R.string.paknam), "YOUR_CIPHER_KEY")
                        + StringCipher.decrypt(getString(R.string.getPackageName), "YOUR_CIPHER_KEY")
                        + StringCipher.decrypt(getString(R.string.cd), "YOUR_CIPHER_KEY")
                        + (sourceIndex)
                        + getString(R.string.srt)
                        + getString(R.string.years));
    }


    /**
     * Puts the current movies on screen: page 0 gets a new adapter, the not-found view when empty
     * and the fall-down animation; later pages hand the list to the existing adapter.
     */
    private void showMovies() {
        // An empty first page shows notFoundLayout; a later page never finds the list empty.
        if (page == 0 || !movies.isEmpty()) {

            // when no page selected, set adapter
            if (page == 0) {
                isLoadingMore = false;
                // A new adapter is needed here because resetMovies replaced the list that the old
                // adapter was given.
                adapter = new MovieAdapter(getActivity(), movies, "home", contentEnabled);
                recyclerView.setAdapter(adapter);

                // if data empty show "No Data View"
                if (adapter.getItemCount() == 0)
                    notFoundLayout.setVisibility(View.VISIBLE);
                else
                    notFoundLayout.setVisibility(View.GONE);

                // Hides the loading layout that resetMovies showed, along with the per-request
                // progress row.
                loadingLayout.setVisibility(View.GONE);
                setProgressVisible(false);

                // run layout animation
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
                // The animation is set and scheduled only for page 0, so appended pages are not
                // animated.
                recyclerView.setLayoutAnimation(controller);
                recyclerView.scheduleLayoutAnimation();
            }
            // if already set, notify adapter for new data
            else {
                // Clearing isLoadingMore re-enables scroll loading.
                isLoadingMore = false;
                // The list may be the same object the adapter already holds; notifyDataSetChanged
                // redraws the whole grid, including the new rows.
                adapter.setMovies(movies);
                adapter.notifyDataSetChanged();
                setProgressVisible(false);
            }
        }
    }


    /**
     * Shows the spinner only if it is not already up, so repeated calls do not configure or show
     * it twice.
     */
    private void showLoading() {
        if (!pDialog.isShowing()) {
            pDialog.setMessage("Loading...");
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setCancelable(true);
            pDialog.show();
            // Remembering the dialog lets onDestroy dismiss it; the user can also cancel it by
            // tapping back because it is cancelable.
            dialog = pDialog;
        }
    }

    /**
     * Closes the spinner if open; calling it when closed does nothing.
     */
    private void hideLoading() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Shows or hides the progress row; every request turns it on in onPreExecute and showMovies
     * turns it off.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Downloads one URL, given as the first execute argument, off the main thread, then parses and
     * shows the reply on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadMoviesTask extends AsyncTask<String, Void, String> {
        // The list this request fills; a sort picked meanwhile replaces movies.
        final ArrayList<Movie> list = movies;

        /**
         * Runs on the main thread before the download, so the progress row shows for every
         * request, including ones whose reply is later dropped.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("ContentValues", "onPreExecute: ");

            setProgressVisible(true);
        }

        /**
         * Returns the body from AppUtils.fetchUrl, or null when it throws IOException;
         * onPostExecute treats null like an empty body.
         */
        @Override
        protected String doInBackground(String... parameter) {
            try {
                return AppUtils.fetchUrl(parameter[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Runs on the main thread with the body or null from doInBackground.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A reply for a replaced list, or one that comes after the fragment left its
            // activity, is dropped.
            if (list != movies || getActivity() == null) {
                return;
            }
            // The dialog is hidden on every outcome. An empty or failed result is shown like an
            // empty page, and the scroll after it asks for the same page again.
            hideLoading();
            // Example of a failed scroll load: page is 3, showMovies refreshes the grid with the
            // rows already there, then page drops to 2, so the next scroll requests page 3 again.
            if (result == null || result.length() == 0) {
                Log.w("ContentValues", "onPostExecute: gagal");
                showMovies();
                if (page > 0) {
                    page--;
                }
            } else {
                try {
                    // Expects a top-level object whose kalbe array holds one object per movie with
                    // the eight string fields read below.
                    JSONObject mainObject = new JSONObject(result);
                    JSONArray jsonArray = mainObject.getJSONArray("kalbe");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        final Movie movie = new Movie();

                        movie.setId(object.getString("unid"));
                        movie.setName(object.getString("unmee"));
                        movie.setRating(object.getString("ratun"));
                        movie.setContent(object.getString("contun"));
                        movie.setThumbnail(object.getString("unthum"));
                        movie.setDescription(object.getString("descun"));
                        movie.setDetail(object.getString("detum"));
                        movie.setYear(object.getString("yago"));

                        // Items are appended to movies, which is the captured list because the
                        // check above returned early otherwise.
                        movies.add(movie);
                    }
                } catch (JSONException e) {
                    // A parse error stops the loop, but movies added before it stay and are still
                    // shown; for example, if item 5 of 10 lacks a field, items 0 to 4 appear.
                    e.printStackTrace();
                }

                Log.w("ContentValues", "onPostExecute: " + movies);
                // Shows the grown list; page is not changed here, so the next scroll moves on to
                // the following page.
                showMovies();
            }
        }

    }
}
