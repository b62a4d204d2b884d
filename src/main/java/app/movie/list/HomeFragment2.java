/*
 * Shows a grid of movies fetched page by page from a remote JSON feed, with a floating menu that
 * restarts the list under another sort order. onCreateView builds the first-page URL, wires the
 * menu buttons and cards, and calls setupList, which starts the first FetchMoviesTask and adds a
 * scroll listener that asks for the next page near the end of the grid. Each task downloads on a
 * background thread, appends parsed movies to the shared movies list on the main thread and calls
 * showMovies, which builds a fresh adapter for page 0 or refreshes the current one for later
 * pages. The page, sortOrder, loadingMore and movies fields are shared by all these paths.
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

public class HomeFragment2 extends Fragment {

    /**
     * Passed to every MovieAdapter built here; onCreateView overwrites it with
     * bountygreat.contentEnabled each time the view is made.
     */
    Boolean detailed = false;
    /**
     * Appended after the last decrypted URL part of every request built here, so each query
     * carries the value 1.
     */
    int limit = 1;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so the column count
     * and the grid layout manager can use it there.
     */
    Activity activity;
    /**
     * Replaced in onResume and on each page-0 result; later pages update whichever adapter is
     * current through setMovies.
     */
    MovieAdapter adapter;
    LinearLayoutManager layoutManager;
    LinearLayout notFoundLayout;
    RecyclerView recyclerView;
    GridSpacingDecoration offsetDecoration;
    /**
     * Null until the first setupList. resetList replaces it with a new list instead of clearing
     * it, and a task started for the old list drops its reply.
     */
    ArrayList<Movie> movies;
    LinearLayout progressLayout, loadingLayout;
    ProgressDialog progressDialog;
    /**
     * queryUrl is the first-page request built once in onCreateView; sortOrder starts as default
     * and later holds the rating, viewed or years resource string, which picks the suffix for
     * next-page requests.
     */
    String queryUrl, sortOrder;
    /**
     * Set before a next-page request so further scroll events do not start another one. It is
     * cleared when showMovies shows a page.
     */
    boolean loadingMore = false;

    /**
     * Keeps the progress dialog once it is shown, so onDestroy can dismiss it if it is still up.
     */
    private DialogInterface dialog;
    /**
     * Zero-based page of the current sort: the scroll listener adds one before each next-page
     * request, resetList sets it back to 0 and a failed later page steps it back.
     */
    int page = 0;
    FloatingActionButton addFab, rateFab, viewFab, yearFab;
    private View rateLayout, viewLayout, yearLayout;
    private View backdrop;
    /**
     * toggleFabMenu is the only writer, so every path flips the state instead of setting it.
     */
    private boolean menuOpen = false;
    /**
     * Flips the menu state and rotates the given button, then shows or hides the three sort rows
     * together with the backdrop, whose own click toggles the menu back.
     */
    private void toggleFabMenu(View v) {
        menuOpen = !menuOpen;
        ViewAnimUtils.rotateFab(v, menuOpen);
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
     * Second click targets for the three sorts, wired to the same steps as the matching buttons.
     */
    CardView yearCard, viewCard, rateCard;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binds a new adapter over the current list on every resume; onCreateView has already run
        // setupList, so movies is not null here.
        adapter = new MovieAdapter(activity, movies,"home", detailed);
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.imoveelev, container, false);
        // Read once per view creation, so later adapters built in onResume use the value seen
        // here.
        detailed = bountygreat.contentEnabled;
        progressDialog = new ProgressDialog(getActivity(), R.style.Dialog_Theme);

        notFoundLayout = (LinearLayout) v.findViewById(R.id.lyt_not_found);
        recyclerView = (RecyclerView) v.findViewById(R.id.vertical_courses_list);
        progressLayout = (LinearLayout) v.findViewById(R.id.progrez);
        loadingLayout = (LinearLayout) v.findViewById(R.id.progrezz);
        backdrop = v.findViewById(R.id.back_drop);

        addFab = (FloatingActionButton) v.findViewById(R.id.fab_add);
        rateFab = (FloatingActionButton) v.findViewById(R.id.fab_rate);
        viewFab = (FloatingActionButton) v.findViewById(R.id.fab_view);
        yearFab = (FloatingActionButton) v.findViewById(R.id.fab_year);
        rateLayout = v.findViewById(R.id.lyt_rate);
        viewLayout = v.findViewById(R.id.lyt_view);
        yearLayout = v.findViewById(R.id.lyt_year);

        rateCard = v.findViewById(R.id.cr_rate);
        viewCard = v.findViewById(R.id.cr_view);
        yearCard = v.findViewById(R.id.cr_year);

        // Any value other than the three sort resource strings makes next-page requests use the
        // URL without a sort suffix.
        sortOrder = "default";

        if (isAdded() && getActivity() != null) {
            getString(R.string.getPackageName);
            offsetDecoration = new GridSpacingDecoration(getActivity(), R.dimen.offsets);
        }

        // First-page URL from decrypted resource parts joined with ApiParams.get(),
        // DeviceInfo.get() and limit; unlike the sort and next-page URLs it puts no page number
        // after the first part and adds no sort suffix.
        queryUrl = StringCipher.decrypt(getString(R.string.morepan),"lemohneuk") +
                StringCipher.decrypt(getString(R.string.javac),"lemohneuk") + ApiParams.get() +
                StringCipher.decrypt(getString(R.string.emu),"lemohneuk") + DeviceInfo.get() +
                StringCipher.decrypt(getString(R.string.paknam),"lemohneuk") +
                StringCipher.decrypt(getString(R.string.getPackageName),"lemohneuk") +
                StringCipher.decrypt(getString(R.string.cd),"lemohneuk") + limit ;

        // The dialog stays up until the first task result, or a reused list in setupList,
        // dismisses it.
        showProgress();

        ViewAnimUtils.init(viewLayout);
        ViewAnimUtils.init(yearLayout);
        ViewAnimUtils.init(rateLayout);

        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFabMenu(view);
            }
        });

        // Tapping the backdrop closes the menu through addFab, so the main button's rotation is
        // reversed as well.
        backdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFabMenu(addFab);
            }
        });
        // sortOrder is set first because the scroll listener reads it for later pages; resetList
        // then clears list and page before the load method sends the page-0 request.
        rateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = getString(R.string.rating);
                resetList();
                loadRating();
            }
        });
        viewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = getString(R.string.viewed);
                resetList();
                loadViewed();
            }
        });
        yearFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = getString(R.string.years);
                resetList();
                loadYear();
            }
        });
        yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = getString(R.string.years);
                resetList();
                loadYear();
            }
        });
        viewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = getString(R.string.viewed);
                resetList();
                loadViewed();
            }
        });
        rateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = getString(R.string.rating);
                resetList();
                loadRating();
            }
        });

        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setClipToPadding(false);
        // With fixed size on, adapter changes do not make RecyclerView measure itself again, so
        // item updates skip a full relayout.
        recyclerView.setHasFixedSize(true);

        int gridColumn = AppUtils.calculateColumns(activity, 120.0F);
        layoutManager = new GridLayoutManager(activity, gridColumn);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(offsetDecoration);
        // Must come after the layout manager is set, since the scroll listener added here reads
        // layoutManager on every scroll.
        setupList();
        return v;
    }

    /**
     * When the view is made again for an instance that already holds a list, that list is shown
     * without a new request; otherwise the new list is created before the task, so the task
     * captures it as its own.
     */
    private void setupList() {
        if (movies != null) {
            dismissProgress();
            showMovies();
        } else {
            movies = new ArrayList<>();
            new FetchMoviesTask().execute(queryUrl);
        }
        // Loads the next page once the end of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                HomeFragment2 homeFragment = HomeFragment2.this;
                // Example: 6 children on screen, first visible position 14 and 20 items give 14 +
                // 6 = 20, which reaches 20, so page 1 is requested; with first visible 10 the sum
                // is 16 and nothing happens.
                int visibleItemCount = homeFragment.layoutManager.getChildCount();
                int totalItemCount = homeFragment.layoutManager.getItemCount();
                int firstVisibleItemPosition = homeFragment.layoutManager.findFirstVisibleItemPosition();
                homeFragment.layoutManager.findLastCompletelyVisibleItemPosition();

                // The flag is set before the task starts, so the many onScrolled calls of one
                // fling start only one request.
                if (!loadingMore) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                        loadingMore = true;
                        homeFragment.page++;
                        // Each branch builds the same URL as the matching load method, with the
                        // incremented page after the first part; rating, viewed and years add srt
                        // plus their own string, any other sortOrder adds nothing.
                        if (sortOrder.equals(homeFragment.getString(R.string.viewed))) {
                            new FetchMoviesTask().execute(StringCipher.decrypt(getString(R.string.morepan),"lemohneuk") +
                                    homeFragment.page + StringCipher.decrypt(getString(R.string.javac),"lemohneuk") +
                                    ApiParams.get() + StringCipher.decrypt(getString(R.string.emu),"lemohneuk") +
                                    DeviceInfo.get() + StringCipher.decrypt(getString(R.string.paknam),"lemohneuk") +
                                    StringCipher.decrypt(getString(R.string.getPackageName),"lemohneuk") +
                                    StringCipher.decrypt(getString(R.string.cd),"lemohneuk") +
                                    homeFragment.limit + getString(R.string.srt) + getString(R.string.viewed));
                        } else if (sortOrder.equals(homeFragment.getString(R.string.rating))) {
                            new FetchMoviesTask().execute(StringCipher.decrypt(getString(R.string.morepan),"lemohneuk") +
                                    homeFragment.page + StringCipher.decrypt(getString(R.string.javac),"lemohneuk") +
                                    ApiParams.get() + StringCipher.decrypt(getString(R.string.emu),"lemohneuk") +
                                    DeviceInfo.get() + StringCipher.decrypt(getString(R.string.paknam),"lemohneuk") +
                                    StringCipher.decrypt(getString(R.string.getPackageName),"lemohneuk") +
                                    StringCipher.decrypt(getString(R.string.cd),"lemohneuk") +
                                    homeFragment.limit + getString(R.string.srt) + getString(R.string.rating));
                        } else if (sortOrder.equals(homeFragment.getString(R.string.years))) {
                            new FetchMoviesTask().execute(StringCipher.decrypt(getString(R.string.morepan),"lemohneuk") +
                                    homeFragment.page + StringCipher.decrypt(getString(R.string.javac),"lemohneuk") +
                                    ApiParams.get() + StringCipher.decrypt(getString(R.string.emu),"lemohneuk") +
                                    DeviceInfo.get() + StringCipher.decrypt(getString(R.string.paknam),"lemohneuk") +
                                    StringCipher.decrypt(getString(R.string.getPackageName),"lemohneuk") +
                                    StringCipher.decrypt(getString(R.string.cd),"lemohneuk") +
                                    homeFragment.limit + getString(R.string.srt) + getString(R.string.years));
                        } else {
                            new FetchMoviesTask().execute(StringCipher.decrypt(getString(R.string.morepan),"lemohneuk") +
                                    homeFragment.page + StringCipher.decrypt(getString(R.string.javac),"lemohneuk") +
                                    ApiParams.get() + StringCipher.decrypt(getString(R.string.emu),"lemohneuk") +
                                    DeviceInfo.get() + StringCipher.decrypt(getString(R.string.paknam),"lemohneuk") +
                                    StringCipher.decrypt(getString(R.string.getPackageName),"lemohneuk") +
                                    StringCipher.decrypt(getString(R.string.cd),"lemohneuk") + homeFragment.limit);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        this.activity= mActivity;
    }

    /**
     * Runs for a reused list in setupList and after every finished task; page decides whether the
     * adapter is rebuilt or updated.
     */
    private void showMovies() {
        // A later page with no items changes nothing; an empty first page shows not-found.
        if (page > 0 && movies.isEmpty()) { // No data found
        } else {
            // Page 0 builds a new adapter over movies, shows the not-found row when it has no
            // items, hides both progress rows and replays the fall-down layout animation.
            if (page == 0) {
                loadingMore = false;
                adapter = new MovieAdapter(getActivity(), movies, "home", detailed);
                recyclerView.setAdapter(adapter);
                if (adapter.getItemCount() == 0) {
                    notFoundLayout.setVisibility(View.VISIBLE);
                } else {
                    notFoundLayout.setVisibility(View.GONE);
                }
                setProgressVisible(false);
                loadingLayout.setVisibility(View.GONE);
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
                recyclerView.setLayoutAnimation(controller);
                adapter.notifyDataSetChanged();
                recyclerView.scheduleLayoutAnimation();
            } else {
                // Later pages clear the flag at once but wait 1000 ms before handing the grown
                // list to the adapter, so the progress row stays visible for that second.
                loadingMore = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setMovies(movies);
                        adapter.notifyDataSetChanged();
                        setProgressVisible(false);
                    }
                }, 1000L);
            }
            adapter.setItemListener(new ItemListener() {});
        }
    }
    /**
     * Closes the menu, goes back to page 0 and shows the loading row that the next page-0
     * showMovies hides; it must run before a load method so that method's URL carries page 0.
     */
    private void resetList() {
        movies = new ArrayList<>();
        toggleFabMenu(addFab);
        page = 0;
        loadingLayout.setVisibility(View.VISIBLE);
    }
    /**
     * The three load methods build the scroll listener's URL with the current page, 0 after
     * resetList, and add srt plus their sort string.
     */
    private void loadYear() {
        new FetchMoviesTask().execute(StringCipher.decrypt(getString(R.string.morepan),"lemohneuk") +
                page + StringCipher.decrypt(getString(R.string.javac),"lemohneuk") +
                ApiParams.get() + StringCipher.decrypt(getString(R.string.emu),"lemohneuk") +
                DeviceInfo.get() + StringCipher.decrypt(getString(R.string.paknam),"lemohneuk") +
                StringCipher.decrypt(getString(R.string.getPackageName),"lemohneuk") +
                StringCipher.decrypt(getString(R.string.cd),"lemohneuk") +
                limit + getString(R.string.srt) + getString(R.string.years));
    }

    private void loadViewed() {
        new FetchMoviesTask().execute(StringCipher.decrypt(getString(R.string.morepan),"lemohneuk") +
                page + StringCipher.decrypt(getString(R.string.javac),"lemohneuk") +
                ApiParams.get() + StringCipher.decrypt(getString(R.string.emu),"lemohneuk") +
                DeviceInfo.get() + StringCipher.decrypt(getString(R.string.paknam),"lemohneuk") +
                StringCipher.decrypt(getString(R.string.getPackageName),"lemohneuk") +
                StringCipher.decrypt(getString(R.string.cd),"lemohneuk") +
                limit + getString(R.string.srt) + getString(R.string.viewed));
    }
    private void loadRating() {
        new FetchMoviesTask().execute(StringCipher.decrypt(getString(R.string.morepan),"lemohneuk") +
                page + StringCipher.decrypt(getString(R.string.javac),"lemohneuk") +
                ApiParams.get() + StringCipher.decrypt(getString(R.string.emu),"lemohneuk") +
                DeviceInfo.get() + StringCipher.decrypt(getString(R.string.paknam),"lemohneuk") +
                StringCipher.decrypt(getString(R.string.getPackageName),"lemohneuk") +
                StringCipher.decrypt(getString(R.string.cd),"lemohneuk") +
                limit + getString(R.string.srt) + getString(R.string.rating));
    }

    /**
     * Checks first, so the calls made after every later task do nothing once the first one has
     * closed the dialog.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Skips when already showing; setCancelable(true) lets the back key close the dialog, and the
     * dialog field keeps it for onDestroy.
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
     * One instance per request, since an AsyncTask can be executed only once: it downloads the URL
     * on a background thread, then parses and shows the result on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchMoviesTask extends AsyncTask<String, Void, String> {
        // The list this request fills; a sort picked meanwhile replaces movies.
        final ArrayList<Movie> list = movies;

        @Override
        protected String doInBackground(String... strings) {
            try {
                // An IOException is logged and turned into null, which onPostExecute handles like
                // an empty body.
                return AppUtils.fetchUrl(strings[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override protected void onPreExecute() {
            super.onPreExecute();
            Log.w("ContentValues", "onPreExecute: " );
            // Shows the inline progress row, not the dialog, before every request, later pages
            // included.
            setProgressVisible(true);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A reply for a replaced list, or one that comes after the fragment left its
            // activity, is dropped.
            if (list != movies || getActivity() == null) {
                return;
            }
            // The first result closes the start-up dialog.
            dismissProgress();
            // A null or empty body is shown like an empty page, and the scroll after it asks for
            // the same page again.
            if (s != null && s.length() != 0) {
                // Each item of the kalbe array becomes a Movie built from eight string fields; a
                // missing field or bad JSON throws JSONException, which ends the loop but keeps
                // the movies already added and still reaches showMovies.
                try {
                    JSONObject response = new JSONObject(s);
                    JSONArray jsonArray = response.getJSONArray("kalbe");

                    for (int i = 0 ; i < jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Movie movie = new Movie();
                        movie.setId(jsonObject.getString("unid"));
                        movie.setName(jsonObject.getString("unmee"));
                        movie.setRating(jsonObject.getString("ratun"));
                        movie.setContent(jsonObject.getString("contun"));
                        movie.setThumbnail(jsonObject.getString("unthum"));
                        movie.setDescription(jsonObject.getString("descun"));
                        movie.setDetail(jsonObject.getString("detum"));
                        movie.setYear(jsonObject.getString("yago"));
                        // Adding to movies fills this task's own list, since the check above made
                        // sure both are the same object.
                        movies.add(movie);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.w("ContentValues", "onPostExecute: " + movies);
                showMovies();
            } else {
                Log.w("ContentValues", "onPostExecute: gagal" );
                showMovies();
                // showMovies runs before page steps back, so it still sees the later page.
                // Example: page 3 fails, showMovies sees 3, page becomes 2 and the next scroll's
                // increment asks for page 3 again.
                if (page > 0) {
                    page--;
                }
            }
        }
    }
    /**
     * progressLayout is the inline spinner row, separate from both the dialog and loadingLayout.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }
}
