/*
 * Shows a grid of movies fetched from a remote endpoint, with a floating button menu that re-sorts
 * the list by rating, views or year, and a scroll listener that appends further pages.
 * onCreateView wires the views and builds the base query URL. It then either shows movies already
 * held in bountygreat.movies or starts a LoadMoviesTask for the first page. Each LoadMoviesTask
 * fetches one URL off the main thread, parses the "kalbe" array into Movie objects appended to
 * movies, and calls showMovies, which attaches a new adapter on page 0 or refreshes the existing
 * one on later pages. The fields movies, page, isLoading and sortMode are shared: picking a sort
 * replaces movies and resets page, and the scroll listener reads sortMode to choose the next URL.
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieListFragment extends Fragment {
    // vertical course list views
    ArrayList<Movie> movies;
    /**
     * Replaced on every page-0 display and reused by later pages through setMovies.
     */
    MovieAdapter adapter;
    /**
     * Holds the GridLayoutManager set in onCreateView; the scroll listener reads item and child
     * counts from it.
     */
    LinearLayoutManager layoutManager;
    GridSpacingDecoration itemDecoration;
    /**
     * Starts as "default" and, once a sort is picked, holds the R.string.rating, viewed or years
     * value; the scroll listener compares against those strings, and any other value requests
     * pages with no sort suffix.
     */
    String sortMode;
    /**
     * First-page URL built in onCreateView; the three sort loads append R.string.srt and a sort
     * value to it.
     */
    String queryPrefix;

    public RecyclerView recyclerView;
    LinearLayout notFoundLayout;
    /**
     * Shown by onPreExecute and hidden by setProgressVisible(false) in showMovies and initAdapter.
     */
    LinearLayout progressLayout;
    /**
     * Made visible by resetList and hidden only when showMovies displays page 0.
     */
    LinearLayout loadingLayout;

    /**
     * Visible only while the fab menu is expanded; tapping it collapses the menu.
     */
    private View backDrop;

    FloatingActionButton rateFab;
    FloatingActionButton viewFab;
    FloatingActionButton yearFab;
    FloatingActionButton fabAdd;
    private View rateLayout;
    private View viewLayout;
    private View yearLayout;
    private boolean isExpanded = false;
    CardView yearCard;
    CardView ratingCard;
    CardView viewCard;

    /**
     * Set to progressDialog once it is shown, so onDestroy can dismiss it.
     */
    private DialogInterface dialog;
    ProgressDialog progressDialog;

    // load more data
    boolean isLoading = false;
    /**
     * Zero-based page index: the scroll listener increments it before each request, a failed or
     * empty reply decrements it, and resetList sets it back to 0.
     */
    int page = 0;

    /**
     * Copied from bountygreat in onCreateView and passed to every adapter built here.
     */
    private Boolean contentEnabled = false;
    /**
     * Stored by onAttach, which runs before onCreateView reads it for the item decoration.
     */
    Activity activity;

    /**
     * Flips the fab menu: the given button is rotated, and the three sub-option layouts and the
     * backdrop are shown or hidden together, so they always match isExpanded. Backdrop clicks and
     * resetList pass fabAdd as the button.
     */
    private void toggleFabMenu(View v) {
        boolean shouldExpand = !isExpanded;
        ViewAnimUtils.rotateFab(v, shouldExpand);
        isExpanded = shouldExpand;
        //showing back drop if extended fab is clicked
        if (isExpanded) {
            //expanding the fab menu
            ViewAnimUtils.showIn(rateLayout);
            ViewAnimUtils.showIn(viewLayout);
            ViewAnimUtils.showIn(yearLayout);
            backDrop.setVisibility(View.VISIBLE);
        } else {
            //collapsing the submenu
            ViewAnimUtils.showOut(rateLayout);
            ViewAnimUtils.showOut(viewLayout);
            ViewAnimUtils.showOut(yearLayout);
            backDrop.setVisibility(View.GONE);
        }
    }

    private void showMovies() {
        // An empty first page shows the not-found layout; a later page never finds the list empty.
        if (page == 0 || !movies.isEmpty()) {
            // Only the first page attaches the adapter and replays the fall-down animation. Every
            // page clears isLoading so scrolling can fetch again.
            if (page == 0) {
                isLoading = false;
                // A new adapter is built over the current movies object, so a list replaced by
                // resetList is picked up here.
                adapter = new MovieAdapter(getActivity(), movies, "home", contentEnabled);
                recyclerView.setAdapter(adapter);//setting adapter to recyclerview

                // nothing-found layout
                if (adapter.getItemCount() == 0) {
                    notFoundLayout.setVisibility(View.VISIBLE);
                } else {
                    notFoundLayout.setVisibility(View.GONE);
                }
                // This undoes the loadingLayout that resetList showed for a new sort.
                loadingLayout.setVisibility(View.GONE);
                // hide progress layout
                setProgressVisible(false);
                LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
                recyclerView.setLayoutAnimation(animationController);
                recyclerView.scheduleLayoutAnimation();
            } else {
                isLoading = false;
                Log.w("ContentValues", "displayData: " + movies.size());
                // The adapter gets the same list object the task appended to, and
                // notifyDataSetChanged redraws all items rather than only the new ones.
                adapter.setMovies(movies);
                adapter.notifyDataSetChanged();
                setProgressVisible(false);
            }
        }
    }

    /**
     * Used when onCreateView finds movies already loaded, so no request runs. It attaches an
     * adapter with an empty ItemListener and plays the same fall-down animation as page 0 in
     * showMovies, but leaves loadingLayout and isLoading untouched.
     */
    private void initAdapter() {
        adapter = new MovieAdapter(getActivity(), movies, "home", contentEnabled);
        recyclerView.setAdapter(adapter);//setting adapter to recyclerview

        adapter.setItemListener(new ItemListener() {
        });

        // nothing-found layout
        if (adapter.getItemCount() == 0) {
            notFoundLayout.setVisibility(View.VISIBLE);
        } else {
            notFoundLayout.setVisibility(View.GONE);
        }

        // hide progress layout
        setProgressVisible(false);
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(animationController);
        adapter.notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Dismisses the dialog from showProgress; checking isShowing first means a call while it is
     * already dismissed does nothing.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Prepares a new sort. A fresh movies list makes any LoadMoviesTask still running for the old
     * list drop its reply. page 0 makes showMovies rebuild the adapter for the next reply. The
     * toggle closes the fab menu when it is open, and loadingLayout stays visible until that first
     * page arrives.
     */
    private void resetList() {
        movies = new ArrayList<>();
        toggleFabMenu(fabAdd);

        page = 0;
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Requests page 0 sorted by rating. It must run after resetList, because the task captures
     * movies when it is constructed.
     */
    private void loadByRating() {
        new LoadMoviesTask().execute(queryPrefix + getString(R.string.srt) + getString(R.string.rating));
    }

    /**
     * Each instance runs once with a single URL. The fetch runs in the background, and parsing,
     * appending and display run on the main thread in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadMoviesTask extends AsyncTask<String, Void, String> {
        // The list this request fills; a sort picked meanwhile replaces movies.
        final ArrayList<Movie> list = movies;

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Only the first argument is fetched; an IOException becomes a null result.
                return AppUtils.fetchUrl(urls[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A reply for a replaced list, or one that comes after the fragment left its
            // activity, is dropped.
            if (list != movies || getActivity() == null) {
                return;
            }
            hideProgress();
            // result is null when the request threw IOException, and may also be empty. Both are
            // shown like an empty page, and the scroll after them asks for the same page again.
            if (result != null && result.length() != 0) {
                try {
                    // A malformed reply or a missing key throws JSONException and ends the loop,
                    // and showMovies still runs. For example, if the third entry lacks "yago", the
                    // first two movies stay in the list.
                    JSONObject object = new JSONObject(result);
                    // hanya satu array (kalbe)
                    JSONArray moviesData = object.getJSONArray("kalbe");

                    for (int i = 0; i < moviesData.length(); i++) {
                        JSONObject jo = moviesData.getJSONObject(i);

                        Movie movie = new Movie();
                        movie.setId(jo.getString("unid"));
                        movie.setName(jo.getString("unmee"));
                        movie.setRating(jo.getString("ratun"));
                        movie.setContent(jo.getString("contun"));
                        movie.setThumbnail(jo.getString("unthum"));
                        movie.setDescription(jo.getString("descun"));
                        movie.setDetail(jo.getString("detum"));
                        movie.setYear(jo.getString("yago"));
                        // movies is the same object as list here, because the check above returned
                        // otherwise.
                        movies.add(movie);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.w("ContentValues", "onPostExecute: " + movies);
                showMovies();
            } else {
                Log.w("ContentValues", "onPostExecute: gagal");
                // Worked numbers: a scroll moved page from 2 to 3 and the request failed, so page
                // goes back to 2 and the next scroll increments it to 3 again. On page 0, page
                // stays 0 and an empty list shows the not-found layout.
                showMovies();
                if (page > 0) {
                    page--;
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("ContentValues", "onPreExecute: ");
            // Runs on the main thread before doInBackground, so the progress layout is visible for
            // the whole fetch.
            setProgressVisible(true);
        }
    }

    /**
     * Shows a cancelable spinner dialog only if one is not already showing, and records it in
     * dialog for onDestroy.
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

    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requests page 0 sorted by views; like loadByRating, it must follow resetList.
     */
    private void loadByViews() {
        new LoadMoviesTask().execute(queryPrefix + getString(R.string.srt) + getString(R.string.viewed));
    }

    /**
     * Requests page 0 sorted by year; like loadByRating, it must follow resetList.
     */
    private void loadByYears() {
        new LoadMoviesTask().execute(queryPrefix + getString(R.string.srt) + getString(R.string.years));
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
        // Dismisses the progress dialog if it is still referenced, and clears the reference so it
        // is not dismissed twice.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.imoveelev, container, false);
        contentEnabled = false;
        // The value read from bountygreat replaces the false set on the line above.
        contentEnabled = bountygreat.contentEnabled;

        progressDialog = new ProgressDialog(getActivity(), R.style.Dialog_Theme);
        notFoundLayout = rootView.findViewById(R.id.lyt_not_found);
        backDrop = rootView.findViewById(R.id.back_drop);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.vertical_courses_list);
        progressLayout = rootView.findViewById(R.id.progrez);
        loadingLayout = rootView.findViewById(R.id.progrezz);
        rateFab = rootView.findViewById(R.id.fab_rate);
        viewFab = rootView.findViewById(R.id.fab_view);
        yearFab = rootView.findViewById(R.id.fab_year);

        fabAdd = rootView.findViewById(R.id.fab_add);
        rateLayout = rootView.findViewById(R.id.lyt_rate);
        viewLayout = rootView.findViewById(R.id.lyt_view);
        yearLayout = rootView.findViewById(R.id.lyt_year);

        ratingCard = rootView.findViewById(R.id.cr_rate);
        viewCard = rootView.findViewById(R.id.cr_view);
        yearCard = rootView.findViewById(R.id.cr_year);

        sortMode = "default";
        movies = new ArrayList<>();
        // May be null or empty; the check before the first load decides between reusing it and
        // fetching.
        movies = bountygreat.movies;

        if (isAdded() && getActivity() != null) {
            getString(R.string.getPackageName);

            // Runs only while attached, using the activity stored by onAttach.
            itemDecoration = new GridSpacingDecoration(activity, R.dimen.offsets);
        }

        // Built by joining decrypted resource strings with ApiParams.get() and DeviceInfo.get(),
        // ending in "1". It is used as is for the first unsorted load and as the base of the three
        // sort loads.
        queryPrefix =
                StringCipher.decrypt(getString(R.string.getsearmore), "lemohneuk") +
                        StringCipher.decrypt(getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                        StringCipher.decrypt(getString(R.string.emu), "lemohneuk") + DeviceInfo.get() +
                        StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") + StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") +
                        StringCipher.decrypt(getString(R.string.cd), "lemohneuk") + "1";

        // The dialog stays up until hideProgress runs, either when cached movies are reused below
        // or when the first task replies.
        showProgress();
        ViewAnimUtils.init(viewLayout);
        ViewAnimUtils.init(yearLayout);
        ViewAnimUtils.init(rateLayout);

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFabMenu(view);
            }
        });

        backDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFabMenu(fabAdd);
            }
        });

        // Each sort button and its matching card run the same three steps: set sortMode,
        // resetList, then load page 0 with that sort. resetList must come before the load so the
        // new task captures the new list.
        rateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortMode = getString(R.string.rating);

                resetList();
                loadByRating();
            }
        });

        viewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortMode = getString(R.string.viewed);

                resetList();
                loadByViews();
            }
        });

        yearFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortMode = getString(R.string.years);

                resetList();
                loadByYears();
            }
        });

        yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortMode = getString(R.string.years);

                resetList();
                loadByYears();
            }
        });
        viewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortMode = getString(R.string.viewed);

                resetList();
                loadByViews();
            }
        });
        ratingCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortMode = getString(R.string.rating);

                resetList();
                loadByRating();
            }
        });


        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);
        // The grid column count comes from AppUtils.calculateColumns for this activity, so it can
        // differ between screens.
        int colCount = AppUtils.calculateColumns(Objects.requireNonNull(getActivity()), 120);
        layoutManager = new GridLayoutManager(Objects.requireNonNull(getActivity()), colCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        // Cached movies are shown at once with no request. Otherwise movies becomes a new empty
        // list and page 0 is fetched from queryPrefix with no sort.
        if (movies != null && !movies.isEmpty()) {
            hideProgress();
            initAdapter();
        } else {
            movies = new ArrayList<>();
            new LoadMoviesTask().execute(queryPrefix);
        }

        // check scrolling
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recycler, int dx, int dy) {
                super.onScrolled(recycler, dx, dy);
                int totalItemCount = layoutManager.getItemCount();
                int visibleItemCount = layoutManager.getChildCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

                // isLoading is set before the request so later scroll events start no second load,
                // and it goes back to false when showMovies shows a page. Worked
                // numbers: totalItemCount 20, firstVisibleItem 14 and
                // visibleItemCount 6 add up to 20, which reaches the total and asks for the next
                // page.
                if (!isLoading && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                    isLoading = true;
                    // page is incremented before the URL is built so the request asks for the next
                    // page; a failed reply undoes the increment.
                    page++;
                    // All four branches build the same page URL, with page inserted after the
                    // first decrypted string, and differ only in the sort suffix appended at the
                    // end.
                    if (sortMode.equals(MovieListFragment.this.getString(R.string.viewed))) {
                        new LoadMoviesTask().execute(
                                StringCipher.decrypt(MovieListFragment.this.getString(R.string.getsearmore), "lemohneuk") + page +
                                        StringCipher.decrypt(MovieListFragment.this.getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                                        StringCipher.decrypt(MovieListFragment.this.getString(R.string.emu), "lemohneuk") + DeviceInfo.get() +
                                        StringCipher.decrypt(MovieListFragment.this.getString(R.string.paknam), "lemohneuk") + StringCipher.decrypt(MovieListFragment.this.getString(R.string.getPackageName), "lemohneuk") +
                                        StringCipher.decrypt(MovieListFragment.this.getString(R.string.cd), "lemohneuk") + 1 +
                                        StringCipher.decrypt(MovieListFragment.this.getString(R.string.cd), "lemohneuk") + 1 +
                                        MovieListFragment.this.getString(R.string.srt) + MovieListFragment.this.getString(R.string.viewed)
                        );
                    } else if (sortMode.equals(MovieListFragment.this.getString(R.string.rating))) {
                        new LoadMoviesTask().execute(
                                StringCipher.decrypt(MovieListFragment.this.getString(R.string.getsearmore), "lemohneuk") + page +
                                        StringCipher.decrypt(MovieListFragment.this.getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                                        StringCipher.decrypt(MovieListFragment.this.getString(R.string.emu), "lemohneuk") + DeviceInfo.get() +
                                        StringCipher.decrypt(MovieListFragment.this.getString(R.string.paknam), "lemohneuk") + StringCipher.decrypt(MovieListFragment.this.getString(R.string.getPackageName), "lemohneuk") +
                                        StringCipher.decrypt(MovieListFragment.this.getString(R.string.cd), "lemohneuk") + 1 +
                                        StringCipher.decrypt(MovieListFragment.this.getString(R.string.cd), "lemohneuk") + 1 +
                                        MovieListFragment.this.getString(R.string.srt) + MovieListFragment.this.getString(R.string.rating)
                        );
                    } else if (sortMode.equals(MovieListFragment.this.getString(R.string.years))) {
                        new LoadMoviesTask().execute(
                                StringCipher.decrypt(MovieListFragment.this.getString(R.string.getsearmore), "lemohneuk") + page +
                                        StringCipher.decrypt(MovieListFragment.this.getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                                        StringCipher.decrypt(MovieListFragment.this.getString(R.string.emu), "lemohneuk") + DeviceInfo.get() +
                                        StringCipher.decrypt(MovieListFragment.this.getString(R.string.paknam), "lemohneuk") + StringCipher.decrypt(MovieListFragment.this.getString(R.string.getPackageName), "lemohneuk") +
                                        StringCipher.decrypt(MovieListFragment.this.getString(R.string.cd), "lemohneuk") + 1 +
                                        StringCipher.decrypt(MovieListFragment.this.getString(R.string.cd), "lemohneuk") + 1 +
                                        MovieListFragment.this.getString(R.string.srt) + MovieListFragment.this.getString(R.string.years)
                        );
                    } else {
                        // "default", or any sortMode that matches none of the three sort strings,
                        // requests the next page with no sort suffix.
                        new LoadMoviesTask().execute(
                                StringCipher.decrypt(MovieListFragment.this.getString(R.string.getsearmore), "lemohneuk") + page +
                                        StringCipher.decrypt(MovieListFragment.this.getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                                        StringCipher.decrypt(MovieListFragment.this.getString(R.string.emu), "lemohneuk") + DeviceInfo.get() +
                                        StringCipher.decrypt(MovieListFragment.this.getString(R.string.paknam), "lemohneuk") + StringCipher.decrypt(MovieListFragment.this.getString(R.string.getPackageName), "lemohneuk") +
                                        StringCipher.decrypt(MovieListFragment.this.getString(R.string.cd), "lemohneuk") + 1 +
                                        StringCipher.decrypt(MovieListFragment.this.getString(R.string.cd), "lemohneuk") + 1
                        );
                    }
                }
            }
        });

        return rootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


}
