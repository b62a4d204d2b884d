/*
 * Shows a grid of movies loaded page by page from a remote JSON endpoint, with a floating menu
 * that switches between three sort orders. onCreateView binds the views, builds the first-page URL
 * and wires the listeners, then loadInitialData either reuses the held list or starts a
 * MovieFetchTask. A scroll listener raises page and fetches the next page when the end of the grid
 * is reached. Each task downloads on a background thread, then on the main thread parses the
 * "kalbe" array into Movie objects appended to movies, and showData hands them to the adapter. The
 * listeners and tasks share movies, page, isLoading and sortKey: choosing a sort replaces movies
 * and sets page back to 0 before its fetch, so the next reply rebuilds the adapter.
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
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sysazo.fullmovie.online.ApiParams;
import com.sysazo.fullmovie.online.DeviceInfo;
import com.sysazo.fullmovie.online.R;
import com.sysazo.fullmovie.online.bountygreat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    /**
     * Built in onCreateView only while the fragment is added, from the activity stored by
     * onAttach, and set as the grid's item spacing.
     */
    GridSpacingDecoration offsetDecoration;
    /**
     * Created in onCreateView and shown once by showProgress for the first load; hideProgress
     * closes it when a reply arrives.
     */
    ProgressDialog progressDialog;
    /**
     * Set only by showProgress, so onDestroy dismisses something only if the dialog was shown.
     */
    private DialogInterface dialog;
    Activity activity;
    /**
     * progressLayout is toggled around each fetch, loadingLayout is shown by resetList and hidden
     * when page 0 is displayed, and notFoundLayout is shown when page 0 has no items.
     */
    LinearLayout progressLayout, loadingLayout, notFoundLayout;

    public RecyclerView recyclerView;
    MovieAdapter adapter;
    FloatingActionButton addFab, viewFab, rateFab, yearFab;
    private View backDrop;
    private View rateLayout;
    private View viewLayout;
    private View yearLayout;
    /**
     * Flipped by toggleMenu; true while the three sort rows and the backdrop are shown.
     */
    private boolean menuExpanded = false;
    /**
     * requestUrl is the first request, with no page number and no sort suffix; sortKey stays
     * "default" until a sort is chosen and picks the URL suffix for scroll fetches.
     */
    String requestUrl, sortKey;
    CardView rateCard, viewCard, yearCard;

    /**
     * Null until loadInitialData runs; replies append to this same list, so the adapter always
     * holds the whole accumulated set.
     */
    ArrayList<Movie> movies;
    /**
     * Copy of bountygreat.contentEnabled taken in onCreateView and passed to the adapter built in
     * onResume.
     */
    Boolean contentEnabled = false;
    LinearLayoutManager layoutManager;
    /**
     * Set when the scroll listener starts a next-page fetch; while set, further scrolls start
     * nothing until showData clears it.
     */
    boolean isLoading = false;
    /**
     * page is incremented before each scroll fetch, so the first scroll asks for page 1;
     * startIndex stays 1 and is appended to every URL.
     */
    int page = 0, startIndex = 1;

    /**
     * Each instance runs once with one URL; the reply string is parsed and displayed only in
     * onPostExecute on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class MovieFetchTask extends AsyncTask<String, Void, String> {
        // The list this request fills; a sort picked meanwhile replaces movies.
        final ArrayList<Movie> list = movies;

        @Override
        protected String doInBackground(String... strings) {

            try {
                // Only strings[0] is used; an IOException is printed and becomes a null result,
                // which onPostExecute handles like an empty reply.
                return AppUtils.fetchUrl(strings[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A reply for a replaced list, or one that comes after the fragment left its
            // activity, is dropped.
            if (list != movies || getActivity() == null) {
                return;
            }
            // Only the first-load dialog is closed here; later replies find it already dismissed
            // and do nothing.
            hideProgress();
            if (s != null && s.length() != 0) {
                try {
                    JSONObject response = new JSONObject(s);
                    // Every element needs all eight string keys, because getString throws
                    // JSONException on a missing one; that ends the loop, so movies added before
                    // the bad element stay, the rest of the page is skipped, and showData still
                    // runs.
                    JSONArray movieArray = response.getJSONArray("kalbe");
                    for (int i = 0; i < movieArray.length(); i++) {
                        JSONObject jsonObject = movieArray.getJSONObject(i);

                        Movie movie = new Movie();
                        movie.setId(jsonObject.getString("unid"));
                        movie.setName(jsonObject.getString("unmee"));
                        movie.setRating(jsonObject.getString("ratun"));
                        movie.setContent(jsonObject.getString("contun"));
                        movie.setThumbnail(jsonObject.getString("unthum"));
                        movie.setDescription(jsonObject.getString("descun"));
                        movie.setDetail(jsonObject.getString("detum"));
                        movie.setYear(jsonObject.getString("yago"));
                        // movies is the same object as list here because of the check above, so
                        // the items go to the list this request was made for.
                        movies.add(movie);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.w("ContentValues", "onPostExecute getSearch: " + movies);
                showData();
            } else {
                // A null or empty reply is shown like an empty page, and the scroll after it
                // asks for the same page again.
                Log.w("ContentValues", "onPostExecute: gagal");
                showData();
                // showData runs first and sees the requested page; then a failed page 3 sets page
                // back to 2, and the guard keeps page from going below 0.
                if (page > 0) {
                    page--;
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("ContentValues", "onPreExecute: ");
            // Shows the inline progress bar; showData hides it again once the reply has been
            // displayed.
            setProgressVisible(true);
        }

    }

    /**
     * Rotates the fab passed as v and animates the three option rows in or out; the backdrop is
     * visible only while the menu is open, and tapping it calls this again to close it.
     */
    private void toggleMenu(View v) {
        menuExpanded = !menuExpanded;
        ViewAnimUtils.rotateFab(v, menuExpanded);
        if (menuExpanded) {
            // open options menu
            ViewAnimUtils.showIn(rateLayout);
            ViewAnimUtils.showIn(viewLayout);
            ViewAnimUtils.showIn(yearLayout);
            backDrop.setVisibility(View.VISIBLE);
        } else {
            // close options menu
            ViewAnimUtils.showOut(rateLayout);
            ViewAnimUtils.showOut(viewLayout);
            ViewAnimUtils.showOut(yearLayout);
            backDrop.setVisibility(View.GONE);
        }
    }

    /**
     * Page 0 installs the adapter, shows not-found when empty, and plays the entry animation.
     * Later pages hand the whole accumulated list to the adapter.
     */
    private void showData() {
        // With page above 0 and an empty list, the method returns without touching the adapter or
        // the progress views.
        if (page == 0 || !movies.isEmpty()) {
            if (page == 0) {
                isLoading = false;
                // A new adapter is built on the movies list itself, with the current
                // bountygreat.contentEnabled, so later appends go into the list this adapter
                // holds.
                adapter = new MovieAdapter(getActivity(), movies, "home", bountygreat.contentEnabled);
                recyclerView.setAdapter(adapter);
                if (adapter.getItemCount() == 0) {
                    notFoundLayout.setVisibility(View.VISIBLE);
                } else {
                    notFoundLayout.setVisibility(View.GONE);
                }
                loadingLayout.setVisibility(View.GONE);
                setProgressVisible(false);
                // The fall-down entry animation plays only on page 0, when the adapter is
                // replaced.
                LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
                recyclerView.setLayoutAnimation(animation);
                recyclerView.scheduleLayoutAnimation();
            } else {
                isLoading = false;
                Log.w("ContentValues", "displayData: " + movies.size());
                // The same accumulated list is passed again, and notifyDataSetChanged redraws
                // every item, not only the new ones.
                adapter.setMovies(movies);
                adapter.notifyDataSetChanged();
                setProgressVisible(false);
            }
        }
    }

    private void loadInitialData() {
        // movies is already set when the view is created again on a fragment instance that kept
        // its fields; the held items are shown again without a new request.
        if (movies != null) {
            hideProgress();
            showData();
        } else {
            Log.w("ContentValues", "onCreateView: mtowlist null");
            movies = new ArrayList<>();
            // The first fetch uses requestUrl, with no page number and no sort.
            new MovieFetchTask().execute(requestUrl);
        }

        // One listener is added on each run, and loadInitialData runs once per onCreateView.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Child count, item count and first visible position come from the grid's layout
                // manager, which is a LinearLayoutManager subclass.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                int lastCompleteItemPosition =
                        layoutManager.findLastCompletelyVisibleItemPosition();
                if (!isLoading) {
                    // load the next page once the end of the list is reached
                    if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                        isLoading = true;
                        // Incremented before the URL is built, so the request carries the new page
                        // number.
                        page++;

                        // Each branch builds the same URL from the decrypted resource parts, page,
                        // ApiParams.get(), DeviceInfo.get() and startIndex; a known sortKey adds
                        // the srt string and the sort name, and "default" adds nothing.
                        if (sortKey.equals(HomeFragment.this.getString(R.string.viewed))) {
                            new MovieFetchTask().execute(StringCipher.decrypt(HomeFragment.this.getString(R.string.moredu), "lemohneuk") + page +
                                    StringCipher.decrypt(HomeFragment.this.getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                                    StringCipher.decrypt(HomeFragment.this.getString(R.string.emu), "lemohneuk") + DeviceInfo.get() +
                                    StringCipher.decrypt(HomeFragment.this.getString(R.string.paknam), "lemohneuk") + StringCipher.decrypt(HomeFragment.this.getString(R.string.getPackageName), "lemohneuk") +
                                    StringCipher.decrypt(HomeFragment.this.getString(R.string.cd), "lemohneuk") + startIndex + HomeFragment.this.getString(R.string.srt) + HomeFragment.this.getString(R.string.viewed));

                        } else if (sortKey.equals(HomeFragment.this.getString(R.string.rating))) {
                            new MovieFetchTask().execute(StringCipher.decrypt(HomeFragment.this.getString(R.string.moredu), "lemohneuk") + page +
                                    StringCipher.decrypt(HomeFragment.this.getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                                    StringCipher.decrypt(HomeFragment.this.getString(R.string.emu), "lemohneuk") + DeviceInfo.get() +
                                    StringCipher.decrypt(HomeFragment.this.getString(R.string.paknam), "lemohneuk") + StringCipher.decrypt(HomeFragment.this.getString(R.string.getPackageName), "lemohneuk") +
                                    StringCipher.decrypt(HomeFragment.this.getString(R.string.cd), "lemohneuk") + startIndex + HomeFragment.this.getString(R.string.srt) + HomeFragment.this.getString(R.string.rating));

                        } else if (sortKey.equals(HomeFragment.this.getString(R.string.years))) {
                            new MovieFetchTask().execute(StringCipher.decrypt(HomeFragment.this.getString(R.string.moredu), "lemohneuk") + page +
                                    StringCipher.decrypt(HomeFragment.this.getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                                    StringCipher.decrypt(HomeFragment.this.getString(R.string.emu), "lemohneuk") + DeviceInfo.get() +
                                    StringCipher.decrypt(HomeFragment.this.getString(R.string.paknam), "lemohneuk") + StringCipher.decrypt(HomeFragment.this.getString(R.string.getPackageName), "lemohneuk") +
                                    StringCipher.decrypt(HomeFragment.this.getString(R.string.cd), "lemohneuk") + startIndex + HomeFragment.this.getString(R.string.srt) + HomeFragment.this.getString(R.string.years));

                        } else {
                            new MovieFetchTask().execute(StringCipher.decrypt(HomeFragment.this.getString(R.string.moredu), "lemohneuk") + page +
                                    StringCipher.decrypt(HomeFragment.this.getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                                    StringCipher.decrypt(HomeFragment.this.getString(R.string.emu), "lemohneuk") + DeviceInfo.get() +
                                    StringCipher.decrypt(HomeFragment.this.getString(R.string.paknam), "lemohneuk") + StringCipher.decrypt(HomeFragment.this.getString(R.string.getPackageName), "lemohneuk") +
                                    StringCipher.decrypt(HomeFragment.this.getString(R.string.cd), "lemohneuk") + startIndex);
                        }

                    }
                }
            }
        });
    }

    /**
     * Uses the current page, which resetList has just set to 0, and the same URL layout as the
     * scroll listener's rating branch.
     */
    private void loadRatingPage() {
        new MovieFetchTask().execute(
                StringCipher.decrypt(getString(R.string.moredu), "lemohneuk") + page +
                        StringCipher.decrypt(getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                        StringCipher.decrypt(getString(R.string.emu), "lemohneuk") + DeviceInfo.get() +
                        StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") + StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") +
                        StringCipher.decrypt(getString(R.string.cd), "lemohneuk") + startIndex + getString(R.string.srt) + getString(R.string.rating));
    }

    /**
     * Same as loadRatingPage, but with the viewed suffix.
     */
    private void loadViewedPage() {
        new MovieFetchTask().execute(
                StringCipher.decrypt(getString(R.string.moredu), "lemohneuk") + page +
                        StringCipher.decrypt(getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                        StringCipher.decrypt(getString(R.string.emu), "lemohneuk") + DeviceInfo.get() +
                        StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") + StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") +
                        StringCipher.decrypt(getString(R.string.cd), "lemohneuk") + startIndex + getString(R.string.srt) + getString(R.string.viewed));
    }

    /**
     * Same as loadRatingPage, but with the years suffix.
     */
    private void loadYearPage() {
        new MovieFetchTask().execute(
                StringCipher.decrypt(getString(R.string.moredu), "lemohneuk") + page +
                        StringCipher.decrypt(getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                        StringCipher.decrypt(getString(R.string.emu), "lemohneuk") + DeviceInfo.get() +
                        StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") + StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") +
                        StringCipher.decrypt(getString(R.string.cd), "lemohneuk") + startIndex + getString(R.string.srt) + getString(R.string.years));
    }

    /**
     * Dismisses only when the dialog is showing, so repeated calls after the first reply do
     * nothing.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Configures and shows the dialog only if it is not already up, and records it in dialog so
     * onDestroy can close it; being cancelable, back can close it while the fetch keeps running.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);

            progressDialog.show();
            dialog = progressDialog;
        }
    }

    /**
     * Toggles the inline progress bar: setVisibility(GONE) when hidden, VISIBLE otherwise.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The new list makes any task still running for the old list drop its reply, and page 0 sends
     * the next reply through showData's first-page path; callers set sortKey before calling this
     * and start the fetch after it.
     */
    private void resetList() {
        movies = new ArrayList<>();
        // Toggling closes the menu if it was open when a sort row was tapped.
        toggleMenu(addFab);
        page = 0;
        loadingLayout.setVisibility(View.VISIBLE);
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
        // Closes the loading dialog if showProgress opened it, before the fragment is destroyed.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the adapter with the mode captured when the view was created, while showData
        // reads bountygreat.contentEnabled for each first page.
        adapter = new MovieAdapter(getActivity(), movies, "home", contentEnabled);
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.imoveelev, container, false);
        // The mode is read once per view creation; onResume uses this copy.
        contentEnabled = bountygreat.contentEnabled;
        // Built with the Dialog_Theme style, but only shown by showProgress a few steps later.
        progressDialog = new ProgressDialog(getActivity(), R.style.Dialog_Theme);
        SpinKitView spinKitView = v.findViewById(R.id.spin_kit);

        notFoundLayout = v.findViewById(R.id.lyt_not_found);
        recyclerView = v.findViewById(R.id.vertical_courses_list);
        progressLayout = v.findViewById(R.id.progrez);
        loadingLayout = v.findViewById(R.id.progrezz);

        backDrop = v.findViewById(R.id.back_drop);
        rateFab = v.findViewById(R.id.fab_rate);
        viewFab = v.findViewById(R.id.fab_view);
        yearFab = v.findViewById(R.id.fab_year);
        addFab = v.findViewById(R.id.fab_add);

        rateLayout = v.findViewById(R.id.lyt_rate);
        viewLayout = v.findViewById(R.id.lyt_view);
        yearLayout = v.findViewById(R.id.lyt_year);

        rateCard = v.findViewById(R.id.cr_rate);
        viewCard = v.findViewById(R.id.cr_view);
        yearCard = v.findViewById(R.id.cr_year);

        // "default" matches none of the sort strings, so scroll fetches add no sort suffix until a
        // sort is picked.
        sortKey = "default";
        // The decoration is only built while attached with an activity.
        if (isAdded() && getActivity() != null) {
            String vld = getString(R.string.getPackageName);
            offsetDecoration =
                    new GridSpacingDecoration(activity, R.dimen.offsets);

        }
        // Same layout as the default scroll URL, but without a page number between the first two
        // parts.
        requestUrl =
                StringCipher.decrypt(getString(R.string.moredu), "lemohneuk") +
                        StringCipher.decrypt(getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                        StringCipher.decrypt(getString(R.string.emu), "lemohneuk") + DeviceInfo.get() +
                        StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") + StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") +
                        StringCipher.decrypt(getString(R.string.cd), "lemohneuk") + startIndex;

        // The dialog stays up until the first reply arrives, or until loadInitialData reuses a
        // held list.
        showProgress();
        ViewAnimUtils.init(viewLayout);
        ViewAnimUtils.init(yearLayout);
        ViewAnimUtils.init(rateLayout);

        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu(v);
            }
        });
        backDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMenu(addFab);
            }
        });
        // The rate fab and card both set the sort, clear the list and fetch page 0 sorted by
        // rating; the other fabs and cards do the same for their sort.
        rateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortKey = getString(R.string.rating);
                resetList();
                loadRatingPage();
            }
        });
        viewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortKey = getString(R.string.viewed);
                resetList();
                loadViewedPage();
            }
        });
        yearFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortKey = getString(R.string.years);
                resetList();
                loadYearPage();
            }
        });
        // The option cards repeat the fab actions, so either part of a menu row picks the same
        // sort.
        yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortKey = getString(R.string.years);
                resetList();
                loadYearPage();
            }
        });
        viewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortKey = getString(R.string.viewed);
                resetList();
                loadViewedPage();
            }
        });
        rateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortKey = getString(R.string.rating);
                resetList();
                loadRatingPage();
            }
        });

        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);
        // The span count comes from AppUtils.calculateColumns with 120f; this layoutManager is the
        // one the scroll listener reads.
        int spanCount = AppUtils.calculateColumns(Objects.requireNonNull(getActivity()), 120f);
        layoutManager = new GridLayoutManager(Objects.requireNonNull(getActivity()), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(offsetDecoration);

        // Runs after the layout manager is set, because the scroll listener it adds reads
        // layoutManager.
        loadInitialData();


        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the spacing decoration built in onCreateView.
        this.activity = activity;
    }

}
