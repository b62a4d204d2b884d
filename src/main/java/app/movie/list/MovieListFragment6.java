/*
 * Shows one movie category as a grid, fetching pages of JSON from a remote endpoint and turning
 * them into Movie objects for a MovieAdapter. onCreateView binds the views and builds the base
 * request URL from decrypted string resources, ApiParams, DeviceInfo and categoryId, then starts a
 * MovieLoadTask unless this instance already holds a list. The floating button menu and its cards
 * pick a sort order; each pick replaces movies, resets page to 0 and starts a sorted request. A
 * scroll listener asks for the next page in the current sort, guarded by loadingMore, and
 * bindMovies either attaches a fresh adapter for page 0 or refreshes the current one for later
 * pages. The movies list, page, loadingMore and sortOrder are shared by all of these and changed
 * only on the main thread.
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
import app.movie.common.Movie;
import app.movie.common.ViewAnimUtils;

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

/**
 * Keeps its loaded list in fields, so a view rebuilt on the same instance reuses the movies
 * instead of fetching again.
 */
public class MovieListFragment6 extends Fragment {
    /**
     * Grid of movie cards; its adapter is replaced on every page-0 bind and in onResume.
     */
    RecyclerView moviesList;

    GridSpacingDecoration spacingDecoration;
    /**
     * Rebuilt in onResume and on each page-0 bind; later pages reuse it and only swap in the list.
     */
    MovieAdapter adapter;
    /**
     * Null until the first onCreateView. Its identity matters: each MovieLoadTask keeps the list
     * that was current when it was made and drops its reply if movies has been replaced since.
     */
    ArrayList<Movie> movies;
    Activity activity;
    /**
     * Holds the GridLayoutManager made in onCreateView; the scroll listener uses its visible
     * positions to decide when to load more.
     */
    LinearLayoutManager layoutManager;
    /**
     * Spinner dialog shown when the view is created and dismissed by the first reply that is not
     * dropped.
     */
    ProgressDialog progressDialog;
    LinearLayout emptyLayout;
    /**
     * Inline progress row shown before every request and hidden when that page is bound.
     */
    LinearLayout progressLayout;
    /**
     * Shown by resetList while a newly sorted list loads, and hidden by the page-0 bind.
     */
    LinearLayout loadingLayout;
    FloatingActionButton fabRate;
    FloatingActionButton fabView;
    FloatingActionButton fabYear;
    FloatingActionButton fabAdd;
    CardView yearCard;
    CardView viewCard;
    CardView rateCard;
    /**
     * Unsorted first-page URL. Unlike the URLs built for paging and sorting, it has no page number
     * after the first decrypted part.
     */
    String requestUrl;
    /**
     * Starts as "default" and otherwise holds the rating, viewed or years string resource. The
     * scroll listener compares it with those three, and any value matching none of them takes the
     * unsorted branch.
     */
    String sortOrder;
    /**
     * Set by the scroll listener before it starts a page request and cleared by bindMovies, so
     * scroll events during a fetch do not start more requests.
     */
    boolean loadingMore = false;
    /**
     * Zero-based page index: raised by the scroll listener, lowered again after an empty or failed
     * later page, and set to 0 by resetList.
     */
    int page = 0;
    /**
     * Points at progressDialog once showProgress has shown it, so onDestroy can dismiss it.
     */
    private DialogInterface dialog;
    /**
     * Flipped on every toggleFabMenu call, whichever button made the call.
     */
    private boolean fabMenuOpen = false;
    private View yearLayout, rateLayout, viewLayout, backDrop;

    public void onStart() { super.onStart();
    }

    /**
     * The dialog field is dismissed and cleared before super.onDestroy().
     */
    public void onStop() { super.onStop();
    } public void onDestroy() { if (dialog != null) { dialog.dismiss(); dialog = null; } super.onDestroy(); }

    /**
     * Snapshot of bountygreat.contentEnabled, passed only to the adapter built in onResume.
     */
    Boolean contentEnabled = false;
    public MovieListFragment6() {
    }

    /**
     * Appended after the last decrypted part of every request URL.
     */
    int categoryId = 1;
    @Override
    public void onResume() {
        super.onResume();
        // The adapter is rebuilt from the current list. It needs the list view from the
        // onCreateView and the activity from onAttach to be set first.
        adapter = new MovieAdapter(activity, movies, "home", contentEnabled);
        moviesList.setAdapter(adapter);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.imoveelev, container, false);
        // contentEnabled is read once here. bindMovies reads bountygreat.contentEnabled afresh each
        // first page.
        contentEnabled = bountygreat.contentEnabled;
        // Styled with Dialog_Theme; showProgress fills in its message and shows it below.
        progressDialog = new ProgressDialog(getActivity(), R.style.Dialog_Theme);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.lyt_not_found);
        moviesList = (RecyclerView) rootView.findViewById(R.id.vertical_courses_list);
        progressLayout = (LinearLayout) rootView.findViewById(R.id.progrez);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.progrezz);
        backDrop = (View) rootView.findViewById(R.id.back_drop);
        fabRate = (FloatingActionButton) rootView.findViewById(R.id.fab_rate);
        fabView = (FloatingActionButton) rootView.findViewById(R.id.fab_view);
        fabYear = (FloatingActionButton) rootView.findViewById(R.id.fab_year);
        fabAdd = (FloatingActionButton) rootView.findViewById(R.id.fab_add);

        rateLayout = (View) rootView.findViewById(R.id.lyt_rate);
        viewLayout = (View) rootView.findViewById(R.id.lyt_view);
        yearLayout = (View) rootView.findViewById(R.id.lyt_year);
        rateCard = (CardView) rootView.findViewById(R.id.cr_rate);
        viewCard = (CardView) rootView.findViewById(R.id.cr_view);
        yearCard = (CardView) rootView.findViewById(R.id.cr_year);

        // Reset on every view creation, so after the view is rebuilt the scroll listener requests
        // unsorted pages even if the list was sorted before.
        sortOrder = "default";

        if (isAdded())
            if (getActivity() != null) {
                getString(R.string.getPackageName);
                // Built only while the fragment is added and has an activity; it is added to the
                // grid further down.
                spacingDecoration = new GridSpacingDecoration(getActivity(), R.dimen.offsets);
            }

        // Pieces are decrypted with the key "lemohneuk" and joined in this fixed order with
        // ApiParams.get() and DeviceInfo.get() in between, ending with categoryId. The paged URLs
        // below keep the same order and add the page number after the first piece.
        requestUrl=
                StringCipher.decrypt(getString(R.string.morelim), "lemohneuk")
                        +StringCipher.decrypt(getString(R.string.javac), "lemohneuk")
                        + ApiParams.get()
                        +StringCipher.decrypt(getString(R.string.emu), "lemohneuk") +
                        DeviceInfo.get()
                        +StringCipher.decrypt(getString(R.string.paknam), "lemohneuk")
                        +StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk")
                        +StringCipher.decrypt(getString(R.string.cd), "lemohneuk")
                        +categoryId;

        // For a rebuilt view that already has movies, the spinner is dismissed again right below
        // before binding.
        showProgress();

        // The three sort rows go through ViewAnimUtils.init before any toggleFabMenu call animates
        // them in or out.
        ViewAnimUtils.init(viewLayout);
        ViewAnimUtils.init(yearLayout);
        ViewAnimUtils.init(rateLayout);

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFabMenu(view);
            }
        });

        // Tapping the backdrop passes fabAdd instead of the backdrop, so the rotation is applied
        // to the main button.
        backDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFabMenu(fabAdd);
            }
        });

        // Order matters: resetList replaces movies before loadByRating makes its task, so the task
        // keeps the new list. If the load ran first, its task would keep the old list and its
        // reply would be dropped.
        fabRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder=getString(R.string.rating);
                resetList();
                loadByRating();
            }
        });
        fabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder=getString(R.string.viewed);
                resetList();
                loadByViews();
            }
        });
        fabYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder=getString(R.string.years);
                resetList();
                loadByYears();
            }
        });



        // The cards repeat the three button actions, so tapping either the label card or the
        // button picks the same sort.
        yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder=getString(R.string.years);
                resetList();
                loadByYears();
            }
        });
        viewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder=getString(R.string.viewed);
                resetList();
                loadByViews();
            }
        });
        rateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder=getString(R.string.rating);
                resetList();
                loadByRating();
            }
        });

        moviesList.setNestedScrollingEnabled(true);
        moviesList.setClipToPadding(false);
        moviesList.setHasFixedSize(true);
        // Uses the activity stored in onAttach, so this requires onAttach to have run first.
        int spanCount = AppUtils.calculateColumns(activity, 120.0F);
        layoutManager = new GridLayoutManager(activity, spanCount);
        moviesList.setLayoutManager(layoutManager);
        moviesList.addItemDecoration(spacingDecoration);
        // A non-null list means this instance already created a view once, for example when it
        // comes back from the back stack, so the list is shown again without a network request.
        if (movies != null) {
            dismissProgress();
            bindMovies();
        } else {
            // The new list is created before the task so that the task keeps this same list as its
            // target.
            movies = new ArrayList<>();
            MovieLoadTask task = new MovieLoadTask();
            task.execute(requestUrl);
        }
        moviesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Visible child count plus first visible position. For example, 6 cards shown from
                // position 18 gives 24; with 24 items loaded, 24 >= 24 and the next page is
                // requested.
                int layoutCount = (layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition());
                layoutManager.findLastCompletelyVisibleItemPosition();
                // load the next page once the end of the list is reached
                if (!loadingMore && layoutCount >= layoutManager.getItemCount()) {
                    // Set before the request starts, so the many onScrolled calls that follow
                    // during the fetch skip this block.
                    loadingMore = true;
                    page++;
                    // Each sorted branch builds the paged URL and adds the srt string and the
                    // sort's own string. Sort strings are fetched from resources again here, so
                    // they match the values the click handlers stored.
                    if(sortOrder.equals(MovieListFragment6.this.getString(R.string.viewed))) {
                        MovieLoadTask task = new MovieLoadTask();
                        task.execute(
                                StringCipher.decrypt(MovieListFragment6.this.getString(R.string.morelim), "lemohneuk")+page+
                                        StringCipher.decrypt(MovieListFragment6.this.getString(R.string.javac), "lemohneuk")
                                        + ApiParams.get()
                                        +StringCipher.decrypt(MovieListFragment6.this.getString(R.string.emu), "lemohneuk") +
                                        DeviceInfo.get()
                                        +StringCipher.decrypt(MovieListFragment6.this.getString(R.string.paknam), "lemohneuk")
                                        +StringCipher.decrypt(MovieListFragment6.this.getString(R.string.getPackageName), "lemohneuk")
                                        +StringCipher.decrypt(MovieListFragment6.this.getString(R.string.cd), "lemohneuk")
                                        +categoryId
                                        +MovieListFragment6.this.getString(R.string.srt)
                                        + MovieListFragment6.this.getString(R.string.viewed)
                        );
                    }
                    else if(sortOrder.equals(MovieListFragment6.this.getString(R.string.rating))) {
                        MovieLoadTask task = new MovieLoadTask();
                        task.execute(
                                StringCipher.decrypt(MovieListFragment6.this.getString(R.string.morelim), "lemohneuk")+page+
                                        StringCipher.decrypt(MovieListFragment6.this.getString(R.string.javac), "lemohneuk")
                                        + ApiParams.get()
                                        +StringCipher.decrypt(MovieListFragment6.this.getString(R.string.emu), "lemohneuk") +
                                        DeviceInfo.get()
                                        +StringCipher.decrypt(MovieListFragment6.this.getString(R.string.paknam), "lemohneuk")
                                        +StringCipher.decrypt(MovieListFragment6.this.getString(R.string.getPackageName), "lemohneuk")
                                        +StringCipher.decrypt(MovieListFragment6.this.getString(R.string.cd), "lemohneuk")
                                        +categoryId
                                        +MovieListFragment6.this.getString(R.string.srt)
                                        + MovieListFragment6.this.getString(R.string.rating)
                        );
                    }
                    else if(sortOrder.equals(MovieListFragment6.this.getString(R.string.years))) {
                        MovieLoadTask task = new MovieLoadTask();
                        task.execute(
                                StringCipher.decrypt(MovieListFragment6.this.getString(R.string.morelim), "lemohneuk")+page+
                                        StringCipher.decrypt(MovieListFragment6.this.getString(R.string.javac), "lemohneuk")
                                        + ApiParams.get()
                                        +StringCipher.decrypt(MovieListFragment6.this.getString(R.string.emu), "lemohneuk") +
                                        DeviceInfo.get()
                                        +StringCipher.decrypt(MovieListFragment6.this.getString(R.string.paknam), "lemohneuk")
                                        +StringCipher.decrypt(MovieListFragment6.this.getString(R.string.getPackageName), "lemohneuk")
                                        +StringCipher.decrypt(MovieListFragment6.this.getString(R.string.cd), "lemohneuk")
                                        +categoryId
                                        +MovieListFragment6.this.getString(R.string.srt)
                                        + MovieListFragment6.this.getString(R.string.years)
                        );
                    }else {
                        // Unsorted paging: the same pieces as requestUrl with the page number
                        // inserted, and no sort suffix.
                        MovieLoadTask task = new MovieLoadTask();
                        task.execute(
                                StringCipher.decrypt(MovieListFragment6.this.getString(R.string.morelim), "lemohneuk")+page+
                                        StringCipher.decrypt(MovieListFragment6.this.getString(R.string.javac), "lemohneuk")
                                        + ApiParams.get()
                                        +StringCipher.decrypt(MovieListFragment6.this.getString(R.string.emu), "lemohneuk") +
                                        DeviceInfo.get()
                                        +StringCipher.decrypt(MovieListFragment6.this.getString(R.string.paknam), "lemohneuk")
                                        +StringCipher.decrypt(MovieListFragment6.this.getString(R.string.getPackageName), "lemohneuk")
                                        +StringCipher.decrypt(MovieListFragment6.this.getString(R.string.cd), "lemohneuk")
                                        +categoryId
                        );
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Each instance carries one request: fetch in the background, then parse and bind on the main
     * thread. A new task is created for every request because an AsyncTask can run only once.
     */
    @SuppressLint("StaticFieldLeak")
    private class MovieLoadTask extends AsyncTask<String, Void, String> {
        // The list this request fills; a sort picked meanwhile replaces movies.
        final ArrayList<Movie> list = movies;

        @Override
        protected String doInBackground(String... urls) {

            String result = null;
            try {
                // Runs off the main thread. On IOException result stays null, and onPostExecute
                // treats that like an empty reply.
                result = AppUtils.fetchUrl(urls[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A reply for a replaced list, or one that comes after the fragment left its
            // activity, is dropped.
            if (list != movies || getActivity() == null) {
                return;
            }
            // Comes after the stale check, so a dropped reply leaves the spinner as it is.
            dismissProgress();
            // A null result means the fetch threw IOException. A null or empty result is shown
            // like an empty page, and the scroll after it asks for the same page again.
            if (result == null || result.length() == 0) {
                // Page 0 still binds, so the empty layout appears. For a later page, page is
                // lowered after binding, so the next scroll asks for that page again.
                Log.w("ContentValues", "onPostExecute: " + "gagal");
                bindMovies();
                if (page > 0) {
                    page--;
                }
            } else {
                try {
                    // The reply must be an object holding the array "kalbe". Each element needs
                    // all eight string keys read below; a missing key throws JSONException, which
                    // stops the loop but keeps the items already added from this page.
                    JSONObject rootObject = new JSONObject(result);
                    JSONArray movieArray = rootObject.getJSONArray("kalbe");
                    for (int i = 0; i < movieArray.length(); i++) {
                        JSONObject object = movieArray.getJSONObject(i);
                        Movie item = new Movie();
                        item.setId(object.getString("unid"));
                        item.setName(object.getString("unmee"));
                        item.setRating(object.getString("ratun"));
                        item.setContent(object.getString("contun"));
                        item.setThumbnail(object.getString("unthum"));
                        item.setDescription(object.getString("descun"));
                        item.setDetail(object.getString("detum"));
                        item.setYear(object.getString("yago"));

                        // Adds to movies, which is the same object as list here because the stale
                        // check passed.
                        movies.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.w("ContentValues", "onPostExecute: " + movies);
                // Runs even after a parse error, so a partial page is still shown.
                bindMovies();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("ContentValues", "onPreExecute: ");
            // Runs on the main thread before the fetch starts; bindMovies hides the row again.
            setProgressVisible(true);
        }
    }

    /**
     * An empty first page shows emptyLayout; a later page never finds the list empty. Page 0
     * attaches a fresh adapter and plays the fall-down animation. Later pages update the data
     * after a delay.
     */
    private void bindMovies() {
        // Page 0 always binds, even when it is empty. A later page binds only when the list holds
        // items.
        if (page == 0 || !movies.isEmpty()) {
            if (page == 0) {
                loadingMore = false;
                // Reads the live flag rather than the contentEnabled snapshot, so each page-0
                // adapter reflects its current value.
                adapter = new MovieAdapter(getActivity(), movies, "home", bountygreat.contentEnabled);
                moviesList.setAdapter(adapter);
                if (adapter.getItemCount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                setProgressVisible(false);
                loadingLayout.setVisibility(View.GONE);
                LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(),
                        R.anim.layout_animation_fall_down);
                moviesList.setLayoutAnimation(animation);
                // Notifies the adapter before scheduling the layout animation, so the fall-down
                // animation plays on the cards that were just bound.
                adapter.notifyDataSetChanged();
                moviesList.scheduleLayoutAnimation();
            } else {
                loadingMore = false;
                // The Handler is created on the main thread, so the refresh runs there one second
                // later. The progress row stays visible until then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setMovies(movies);
                        adapter.notifyDataSetChanged();
                        setProgressVisible(false);
                    }
                }, 1000);
            }

// Runs after either branch, setting a new listener on whichever adapter is current.
adapter.setItemListener(new ItemListener() {

});

        }
    }

    /**
     * Does nothing when the dialog is not showing, so it can be called on every reply.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * This replaces movies instead of clearing it, so pending tasks drop their results. The menu
     * toggle flips the open state, so it closes the menu only when the menu is
     * open.
     */
    private void resetList() {
        movies = new ArrayList<>();
        toggleFabMenu(fabAdd);
        page=0;
        // Stays visible until the page-0 bind of the new list hides it.
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void toggleFabMenu(View view) {
        fabMenuOpen = !fabMenuOpen;
        ViewAnimUtils.rotateFab(view, fabMenuOpen);

        // While the menu is open, the visible backdrop catches taps outside it and closes the menu
        // through its click listener.
        if (fabMenuOpen) {
            ViewAnimUtils.showIn(rateLayout);
            ViewAnimUtils.showIn(viewLayout);
            ViewAnimUtils.showIn(yearLayout);
            backDrop.setVisibility(View.VISIBLE);
        } else {
            ViewAnimUtils.showOut(rateLayout);
            ViewAnimUtils.showOut(viewLayout);
            ViewAnimUtils.showOut(yearLayout);

            backDrop.setVisibility(View.GONE);
        }
    }

    /**
     * Called right after resetList, so page is 0 and the task keeps the new list. The URL is the
     * paged form with srt and the rating string added.
     */
    private void loadByRating() {
        MovieLoadTask task = new MovieLoadTask();

        task.execute(
                StringCipher.decrypt(getString(R.string.morelim), "lemohneuk")+ page +
                        StringCipher.decrypt(getString(R.string.javac), "lemohneuk") +
                        ApiParams.get() +
                        StringCipher.decrypt(getString(R.string.emu), "lemohneuk") +
                        DeviceInfo.get() +
                        StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") +
                        StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") +
                        StringCipher.decrypt(getString(R.string.cd), "lemohneuk")+
                        categoryId +
                        getString(R.string.srt)+
                        getString(R.string.rating)
        );
    }

    /**
     * Same as loadByRating, except that the years string is added to the URL.
     */
    private void loadByYears() {
        MovieLoadTask task = new MovieLoadTask();

        task.execute(
                StringCipher.decrypt(getString(R.string.morelim), "lemohneuk")+ page +
                        StringCipher.decrypt(getString(R.string.javac), "lemohneuk") +
                        ApiParams.get() +
                        StringCipher.decrypt(getString(R.string.emu), "lemohneuk") +
                        DeviceInfo.get() +
                        StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") +
                        StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") +
                        StringCipher.decrypt(getString(R.string.cd), "lemohneuk")+
                        categoryId+
                        getString(R.string.srt)+
                        getString(R.string.years)
        );
    }

    /**
     * Same as loadByRating, except that the viewed string is added to the URL.
     */
    private void loadByViews() {
        MovieLoadTask task = new MovieLoadTask();

        task.execute(
                StringCipher.decrypt(getString(R.string.morelim), "lemohneuk")+ page +
                        StringCipher.decrypt(getString(R.string.javac), "lemohneuk") +
                        ApiParams.get() +
                        StringCipher.decrypt(getString(R.string.emu), "lemohneuk") +
                        DeviceInfo.get() +
                        StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") +
                        StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") +
                        StringCipher.decrypt(getString(R.string.cd), "lemohneuk")+
                        categoryId+
                        getString(R.string.srt)+
                        getString(R.string.viewed)
        );
    }

    /**
     * Sets up and shows the dialog only when it is hidden, so repeated calls do not stack dialogs.
     * It is cancelable, so the user can dismiss it before the first reply arrives.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();
            // Saved so that onDestroy can dismiss the dialog and drop the reference.
            dialog = progressDialog;
        }
    }

    /**
     * Toggles only the inline progress row; the spinner dialog is handled by showProgress and
     * dismissProgress.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * activity is later used by the grid layout manager, the column count and onResume(), so it has to be
     * set before those run.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored in a field because onCreateView and onResume use this reference rather than
        // calling getActivity().
        this.activity = activity;
    }
}
