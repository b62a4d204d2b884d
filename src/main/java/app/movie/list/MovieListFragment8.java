/*
 * Shows a grid of movies fetched page by page from a remote JSON endpoint, with a floating menu
 * that re-sorts the list by rating, views or year. onCreateView builds the first request URL from
 * decrypted string resources plus ApiParams.get(), DeviceInfo.get() and filterIndex, wires the
 * views and starts the first FetchMoviesTask, while a scroll listener asks for later pages. Each
 * task fetches off the main thread, then parses the reply into the shared movies list on the main
 * thread and calls showMovies, which builds a new adapter for page 0 and refreshes the existing
 * one for later pages. The fields movies, page, sortOrder and loading tie these steps together.
 * Picking a sort calls resetMovies before the matching load method, so the new request starts at
 * page 0 and fills a fresh list, and replies still in flight for the old list are dropped.
 */
package app.movie.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

import app.movie.adapter.ItemListener;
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

public class MovieListFragment8 extends Fragment {

    /**
     * The list on screen and the one tasks append to. It is null only before the first
     * onCreateView; when the view is rebuilt later, a non-null list is shown again instead of
     * refetched. Each sort choice replaces it with a new list, and FetchMoviesTask compares its
     * own captured reference with this field to tell whether its reply is stale.
     */
    ArrayList<Movie> movies;

    RecyclerView moviesRecycler;
    GridSpacingDecoration itemDecoration;
    LinearLayoutManager layoutManager;

    MovieAdapter adapter;

    /**
     * Made visible only when page 0 is shown with an adapter holding no items.
     */
    LinearLayout emptyLayout;
    /**
     * Toggled by setProgressVisible: shown when each task starts, hidden when showMovies displays
     * a page.
     */
    LinearLayout progressLayout;
    /**
     * Made visible by resetMovies and hidden again when page 0 is shown.
     */
    LinearLayout progressContainer;

    /**
     * Guards infinite scrolling so only one page request runs at a time. It is set before a
     * scroll-triggered fetch and cleared when showMovies shows a page.
     */
    boolean loading = false;
    /**
     * The first-page URL; unlike the paged URLs it has no page number after the first decrypted
     * part and no sort suffix. It is used only for the initial fetch.
     */
    String requestUrl;
    /**
     * Either "default" or one of the rating, viewed or years strings. The scroll listener matches
     * it to choose the sort suffix; any other value gets no suffix.
     */
    String sortOrder;

    /**
     * Zero-based number of the last page requested. The scroll listener increments it before
     * building a URL, a failed reply steps it back, and resetMovies sets it to 0. showMovies
     * builds a new adapter only when it is 0.
     */
    int page = 0;

    /**
     * Flipped on every toggleFabMenu call; true while the three sort rows and the backdrop are
     * shown.
     */
    private boolean menuOpen = false;
    private View backdrop;
    FloatingActionButton addFab, rateFab, viewFab, yearFab;
    private View rateLayout;
    private View viewLayout;
    private View yearLayout;
    CardView rateCard, viewCard, yearCard;

    /**
     * Set in onAttach, which runs before onCreateView, so the column count, the layout manager and
     * the adapter in onResume get a non-null activity from this field.
     */
    Activity activity;

    ProgressDialog progressDialog;

    Boolean contentEnabled = false;
    /**
     * Appended after the last decrypted part of every request URL; nothing in this class changes
     * it from 1.
     */
    int filterIndex = 1;


    /**
     * Runs the setup in a fixed order: views first, then the URL, the blocking dialog, the
     * listeners and the grid, and only then either re-shows a kept list or starts the first fetch,
     * so the task's reply always finds the recycler and layouts in place.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imoveelev, container, false);

        // Snapshot taken at view creation. showMovies reads bountygreat.contentEnabled again each
        // first page, while onResume() uses this copy.
        contentEnabled = bountygreat.contentEnabled;

        // Shown just below, before the first fetch, and dismissed by the first reply that is not
        // dropped, or at once when a kept list is re-shown.
        progressDialog = new ProgressDialog(getActivity(), R.style.Dialog_Theme);

        emptyLayout = (LinearLayout) view.findViewById(R.id.lyt_not_found);
        moviesRecycler = (RecyclerView) view.findViewById(R.id.vertical_courses_list);
        progressLayout = (LinearLayout) view.findViewById(R.id.progrez);
        progressContainer = (LinearLayout) view.findViewById(R.id.progrezz);

        backdrop = view.findViewById(R.id.back_drop);
        rateFab = (FloatingActionButton) view.findViewById(R.id.fab_rate);
        viewFab = (FloatingActionButton) view.findViewById(R.id.fab_view);
        yearFab = (FloatingActionButton) view.findViewById(R.id.fab_year);
        addFab = (FloatingActionButton) view.findViewById(R.id.fab_add);
        rateLayout = view.findViewById(R.id.lyt_rate);
        viewLayout = view.findViewById(R.id.lyt_view);
        yearLayout = view.findViewById(R.id.lyt_year);
        rateCard = (CardView) view.findViewById(R.id.cr_rate);
        viewCard = (CardView) view.findViewById(R.id.cr_view);
        yearCard = (CardView) view.findViewById(R.id.cr_year);

        sortOrder = "default";

        // The spacing decoration needs a context, so it is created only while the fragment is
        // attached to an activity.
        if (isAdded() && getActivity() != null) {
            getString(R.string.getPackageName);
            itemDecoration = new GridSpacingDecoration(getActivity(), R.dimen.offsets);
        }

        // Joins the decrypted resource parts with ApiParams.get(), DeviceInfo.get() and
        // filterIndex, in the same order the paged URLs use.
        requestUrl = StringCipher.decrypt(getString(R.string.morenam), "lemohneuk") + StringCipher.decrypt(getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                StringCipher.decrypt(getString(R.string.emu), "lemohneuk") + DeviceInfo.get() + StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") +
                StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") + StringCipher.decrypt(getString(R.string.cd), "lemohneuk") + filterIndex;

        showProgressDialog();

        // Each sort row is passed to ViewAnimUtils.init before any toggle shows or hides it.
        ViewAnimUtils.init(viewLayout);
        ViewAnimUtils.init(yearLayout);
        ViewAnimUtils.init(rateLayout);

        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFabMenu(v);
            }
        });
        // Tapping the backdrop passes addFab rather than the backdrop, so the rotation is applied
        // to the add button.
        backdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFabMenu(addFab);
            }
        });
        // Each sort button and its card run the same three steps. sortOrder is set first so later
        // scroll fetches keep the sort. resetMovies must run before the load call, because
        // FetchMoviesTask captures movies when it is constructed and the URL reads page, which
        // must already be 0.
        rateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = getString(R.string.rating);

                resetMovies();
                loadByRating();
            }
        });
        viewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = getString(R.string.viewed);

                resetMovies();
                loadByViews();
            }
        });
        yearFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = getString(R.string.years);

                resetMovies();
                loadByYears();
            }
        });

        yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = getString(R.string.years);

                resetMovies();
                loadByYears();
            }
        });
        viewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = getString(R.string.viewed);

                resetMovies();
                loadByViews();
            }
        });
        rateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = getString(R.string.rating);

                resetMovies();
                loadByRating();
            }
        });

        moviesRecycler.setNestedScrollingEnabled(true);
        moviesRecycler.setClipToPadding(false);
        moviesRecycler.setHasFixedSize(true);

        // Columns come from AppUtils.calculateColumns given 120.0F. The layout manager is kept in
        // a field because the scroll listener reads positions from it.
        int spanCount = AppUtils.calculateColumns(activity, 120.0F);

        layoutManager = new GridLayoutManager(activity, spanCount);
        moviesRecycler.setLayoutManager(layoutManager);

        moviesRecycler.addItemDecoration(itemDecoration);

        // A non-null list means the fragment kept its data while its view was rebuilt, so it is
        // shown again without a new request.
        if (movies != null) {
            hideProgressDialog();
            showMovies();
        } else {
            // The new list has to exist before the task is created, since the task captures it at
            // construction.
            movies = new ArrayList<>();
            new FetchMoviesTask().execute(requestUrl);
        }

        // loads the next page once the end of the list is reached
        moviesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Fires when the last item is on screen. For example, with 30 items, first visible
                // position 24 and 6 visible children, 24 + 6 >= 30 triggers a fetch. An empty grid
                // gives -1 + 0 >= 0, which is false, so nothing is requested.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                layoutManager.findLastCompletelyVisibleItemPosition();

                if ((loading == false) && (visibleItemCount + firstVisibleItemPosition >= totalItemCount)) {
                    // Set before the request so later scroll events do nothing until showMovies
                    // clears it.
                    loading = true;
                    // Incremented before the URL is built so the URL carries the new page number;
                    // a failed reply steps it back.
                    page++;

                    MovieListFragment8 fragment = MovieListFragment8.this;
                    // Each branch builds the same URL as the matching loadBy method, with the page
                    // after the first part and srt plus the sort string at the end. The last
                    // branch sends no sort suffix.
                    if (sortOrder.equals(fragment.getString(R.string.viewed))) {
                        new FetchMoviesTask().execute(StringCipher.decrypt(fragment.getString(R.string.morenam), "lemohneuk") + page + StringCipher.decrypt(fragment.getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                                StringCipher.decrypt(fragment.getString(R.string.emu), "lemohneuk") + DeviceInfo.get() + StringCipher.decrypt(fragment.getString(R.string.paknam), "lemohneuk") +
                                StringCipher.decrypt(fragment.getString(R.string.getPackageName), "lemohneuk") + StringCipher.decrypt(fragment.getString(R.string.cd), "lemohneuk") + filterIndex + fragment.getString(R.string.srt) + fragment.getString(R.string.viewed));
                    } else if (sortOrder.equals(fragment.getString(R.string.rating))) {
                        new FetchMoviesTask().execute(StringCipher.decrypt(fragment.getString(R.string.morenam), "lemohneuk") + page + StringCipher.decrypt(fragment.getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                                StringCipher.decrypt(fragment.getString(R.string.emu), "lemohneuk") + DeviceInfo.get() + StringCipher.decrypt(fragment.getString(R.string.paknam), "lemohneuk") +
                                StringCipher.decrypt(fragment.getString(R.string.getPackageName), "lemohneuk") + StringCipher.decrypt(fragment.getString(R.string.cd), "lemohneuk") + filterIndex + fragment.getString(R.string.srt) + fragment.getString(R.string.rating));
                    } else if (sortOrder.equals(fragment.getString(R.string.years))) {
                        new FetchMoviesTask().execute(StringCipher.decrypt(fragment.getString(R.string.morenam), "lemohneuk") + page + StringCipher.decrypt(fragment.getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                                StringCipher.decrypt(fragment.getString(R.string.emu), "lemohneuk") + DeviceInfo.get() + StringCipher.decrypt(fragment.getString(R.string.paknam), "lemohneuk") +
                                StringCipher.decrypt(fragment.getString(R.string.getPackageName), "lemohneuk") + StringCipher.decrypt(fragment.getString(R.string.cd), "lemohneuk") + filterIndex + fragment.getString(R.string.srt) + fragment.getString(R.string.years));
                    } else {
                        new FetchMoviesTask().execute(StringCipher.decrypt(fragment.getString(R.string.morenam), "lemohneuk") + page + StringCipher.decrypt(fragment.getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                                StringCipher.decrypt(fragment.getString(R.string.emu), "lemohneuk") + DeviceInfo.get() + StringCipher.decrypt(fragment.getString(R.string.paknam), "lemohneuk") +
                                StringCipher.decrypt(fragment.getString(R.string.getPackageName), "lemohneuk") + StringCipher.decrypt(fragment.getString(R.string.cd), "lemohneuk") + filterIndex);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Flips menuOpen, rotates the given view and shows or hides the three sort rows together with
     * the backdrop. resetMovies calls it too, so every sort choice flips the menu state.
     */
    private void toggleFabMenu(View view) {
        menuOpen = !menuOpen;
        ViewAnimUtils.rotateFab(view, menuOpen);

        if (menuOpen) {
            ViewAnimUtils.showIn(rateLayout);
            ViewAnimUtils.showIn(viewLayout);
            ViewAnimUtils.showIn(yearLayout);
            backdrop.setVisibility(View.VISIBLE);
        } else {
            ViewAnimUtils.showOut(rateLayout);
            ViewAnimUtils.showOut(viewLayout);
            ViewAnimUtils.showOut(yearLayout);
            backdrop.setVisibility(View.GONE);
        }
    }

    /**
     * Runs one request for params[0] through AppUtils.fetchUrl off the main thread. Back on the
     * main thread it appends the parsed movies to the shared list and calls showMovies; other
     * params are ignored.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchMoviesTask extends AsyncTask<String, Void, String> {
        // The list this request fills; a sort picked meanwhile replaces movies.
        final ArrayList<Movie> list = movies;

        @Override
        protected String doInBackground(String... params) {

            // Stays null when the fetch throws IOException. onPostExecute then shows the list as
            // it is.
            String jsonResponse = null;
            try {
                jsonResponse = AppUtils.fetchUrl(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return jsonResponse;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("ContentValues", "onPreExecute: ");

            // Shown for every request, including the first one while the blocking dialog is also
            // up.
            setProgressVisible(true);
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            // A reply for a replaced list, or one that comes after the fragment left its
            // activity, is dropped.
            if (list != movies || getActivity() == null) {
                return;
            }

            // Only the first accepted reply has a dialog to close; later calls find it no longer
            // showing.
            hideProgressDialog();

            // A failed or empty response is shown like an empty page, and the scroll after it
            // asks for the same page again.
            if (jsonString == null || jsonString.length() == 0) {
                Log.w("ContentValues", "onPostExecute: gagal");
                showMovies();
                // showMovies runs before the decrement, so it still treats the reply as a later
                // page. For example, a scroll sets page to 3 and the fetch fails; page goes back
                // to 2, and the next scroll asks for page 3 again. A failed page 0 stays at 0.
                if (page > 0) {
                    page--;
                }
            } else {
                try {
                    // The reply must be an object holding an array under "kalbe", and each element
                    // needs all eight string keys. A missing key throws out of the loop: elements
                    // parsed before it stay in movies, the rest are skipped, and showMovies still
                    // runs.
                    JSONObject root = new JSONObject(jsonString);

                    JSONArray resultsArray = root.getJSONArray("kalbe");

                    for (int i = 0; i < resultsArray.length(); i++) {
                        JSONObject movieObject = resultsArray.getJSONObject(i);

                        Movie movie = new Movie();

                        movie.setId(movieObject.getString("unid"));
                        movie.setName(movieObject.getString("unmee"));
                        movie.setRating(movieObject.getString("ratun"));
                        movie.setContent(movieObject.getString("contun"));
                        movie.setThumbnail(movieObject.getString("unthum"));
                        movie.setDescription(movieObject.getString("descun"));
                        movie.setDetail(movieObject.getString("detum"));
                        movie.setYear(movieObject.getString("yago"));

                        // Appends to movies, which the check above proved is this task's own list.
                        movies.add(movie);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.w("ContentValues", "onPostExecute: " + movies);

                showMovies();
            }
        }
    }

    /**
     * Page 0 builds a new adapter, sets the empty view, hides both progress views and plays the
     * fall-down layout animation. Later pages hand the list to the existing adapter after a 1000
     * ms delay. Both branches clear loading right away, not when the delayed update runs.
     */
    private void showMovies() {
        // An empty first page shows emptyLayout; a later page never finds the list empty.
        if (page == 0 || !movies.isEmpty()) {


            if (page == 0) {
                loading = false;
                // Uses the live bountygreat.contentEnabled value, unlike onResume, which uses the
                // snapshot.
                adapter = new MovieAdapter(getActivity(), movies, "home", bountygreat.contentEnabled);
                moviesRecycler.setAdapter(adapter);

                if (adapter.getItemCount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }

                setProgressVisible(false);
                progressContainer.setVisibility(View.GONE);

                LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
                moviesRecycler.setLayoutAnimation(animation);

                adapter.notifyDataSetChanged();
                moviesRecycler.scheduleLayoutAnimation();
            } else {
                loading = false;

                // The no-argument Handler binds to the calling thread's looper, which here is the
                // main thread. The runnable reads movies when it runs, not when it is posted.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setMovies(movies);

                        adapter.notifyDataSetChanged();
                        setProgressVisible(false);
                    }
                }, 1000);
            }

            adapter.setItemListener(new ItemListener() {
            });
        }
    }

    /**
     * Shows the dialog only if it is not already up. It is cancelable, so it can be closed by the
     * user, and it is stored in dialog so that onDestroy dismisses it.
     */
    private void showProgressDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();
            dialog = progressDialog;
        }
    }

    /**
     * Does nothing when the dialog is not showing, so repeated calls are harmless.
     */
    private void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A new list makes every task still running stale, because its captured list no longer matches
     * movies, so late replies for the previous sort are dropped. Page 0 makes the next showMovies
     * build a new adapter, and progressContainer stays visible until then.
     */
    private void resetMovies() {
        movies = new ArrayList<>();

        toggleFabMenu(addFab);

        page = 0;
        progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Called right after resetMovies, so page is 0 and this asks for the first page sorted by
     * rating, in the same URL shape as the scroll listener's rating branch.
     */
    private void loadByRating() {
        new FetchMoviesTask().execute(StringCipher.decrypt(getString(R.string.morenam), "lemohneuk") + page + StringCipher.decrypt(getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                StringCipher.decrypt(getString(R.string.emu), "lemohneuk") + DeviceInfo.get() + StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") +
                StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") + StringCipher.decrypt(getString(R.string.cd), "lemohneuk") + filterIndex + getString(R.string.srt) + getString(R.string.rating));
    }

    /**
     * Same as loadByRating but with the viewed sort string.
     */
    private void loadByViews() {
        new FetchMoviesTask().execute(StringCipher.decrypt(getString(R.string.morenam), "lemohneuk") + page + StringCipher.decrypt(getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                StringCipher.decrypt(getString(R.string.emu), "lemohneuk") + DeviceInfo.get() + StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") +
                StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") + StringCipher.decrypt(getString(R.string.cd), "lemohneuk") + filterIndex + getString(R.string.srt) + getString(R.string.viewed));
    }

    /**
     * Same as loadByRating but with the years sort string.
     */
    private void loadByYears() {
        new FetchMoviesTask().execute(StringCipher.decrypt(getString(R.string.morenam), "lemohneuk") + page + StringCipher.decrypt(getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                StringCipher.decrypt(getString(R.string.emu), "lemohneuk") + DeviceInfo.get() + StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") +
                StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") + StringCipher.decrypt(getString(R.string.cd), "lemohneuk") + filterIndex + getString(R.string.srt) + getString(R.string.years));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Dismissed and dropped before super.onDestroy() when set, so no dialog outlives that call.
     */
    private DialogInterface dialog;
    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // This also runs on the first resume right after onCreateView, when movies may still be
        // empty and the first reply has not arrived yet.
        super.onResume();

        // Rebuilds the adapter from the current movies list using the contentEnabled snapshot rather
        // than the live bountygreat.contentEnabled value.
        adapter = new MovieAdapter(activity, movies, "home", contentEnabled);
        moviesRecycler.setAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}
