/*
 * Shows a grid of movies loaded page by page from a URL, with a floating menu that re-sorts the
 * list by rating, views or year. onCreateView binds the views and listeners, builds the first
 * request URL and calls setupPaging, which either redisplays the movies already held or starts a
 * MovieFetchTask. Each task fetches on a background thread, appends the parsed Movie objects to
 * movies and calls showMovies. For page 0, showMovies installs a fresh MovieAdapter; for later
 * pages it refreshes the existing adapter after a delay. A scroll listener raises page and
 * requests the next page, guarded by the loading flag, and a sort choice swaps in a new list so
 * replies for the old list are ignored.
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

import app.movie.adapter.MovieAdapter;
import app.movie.adapter.ItemListener;
import app.movie.common.ViewAnimUtils;
import app.movie.common.Movie;

import com.attribute.contris.AppUtils;
import com.attribute.contris.GridSpacingDecoration;
import com.attribute.contris.StringCipher;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sysazo.fullmovie.online.R;
import com.sysazo.fullmovie.online.bountygreat;
import com.sysazo.fullmovie.online.DeviceInfo;
import com.sysazo.fullmovie.online.ApiParams;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieListFragment5 extends Fragment {
    /**
     * Holds the GridLayoutManager built in onCreateView, which is a LinearLayoutManager subclass;
     * the scroll listener reads child count, item count and first visible position from it.
     */
    LinearLayoutManager layoutManager;
    GridSpacingDecoration itemDecoration;
    /**
     * Replaced on every page-0 display and again in onResume; later pages reuse whichever instance
     * is current through setMovies.
     */
    MovieAdapter adapter;
    RecyclerView recyclerView;

    /**
     * Null until setupPaging first runs. A sort choice replaces it with a new list, and
     * MovieFetchTask compares its captured list with this reference to tell stale replies apart.
     */
    ArrayList<Movie> movies;
    /**
     * sortType decides which URL tail the scroll listener appends: "default" matches no sort
     * string, so it adds no sort suffix. requestUrl is used only for the very first load.
     */
    String sortType, requestUrl;
    ProgressDialog progressDialog;

    /**
     * Assigned only after the progress dialog has been shown, so onDestroy dismisses it only in
     * that case.
     */
    private DialogInterface dialog;
    boolean loading = false;

    Activity activity;
    /**
     * Zero-based page counter placed in paged URLs. It is raised before each scroll load and
     * lowered again after a null or empty reply.
     */
    int page = 0;

    private View backDropView, rateLayout, viewLayout, yearLayout;
    FloatingActionButton fabRate, fabView, fabYear, fabAdd;
    LinearLayout notFoundLayout, progressLayout, loadingLayout;
    CardView cardRate, cardView, cardYear;

    private boolean menuOpen = false;
    /**
     * Copied from bountygreat.contentEnabled in onCreateView and passed to the page-0 adapter;
     * onResume reads the static value directly instead.
     */
    Boolean contentEnabled = false;
    /**
     * Appended after the cd piece in every request URL and never changed in this class.
     */
    int limit = 1;

    private void showMovies() {
        // An empty first page shows the not-found layout; a later page never finds the list empty.
        if (page == 0 || !movies.isEmpty()) {

            // A new adapter for page 0 covers the first load and every new sort, since resetList
            // sets page back to 0.
            if (page == 0) {
                loading = false;
                adapter = new MovieAdapter(getActivity(), movies, "home", contentEnabled);
                recyclerView.setAdapter(adapter);

                if (adapter.getItemCount() == 0) {
                    notFoundLayout.setVisibility(View.VISIBLE);
                } else {
                    notFoundLayout.setVisibility(View.GONE);
                }

                setProgressVisible(false);

                loadingLayout.setVisibility(View.GONE);

                // Setting the layout animation before notifyDataSetChanged and
                // scheduleLayoutAnimation makes the fall-down animation play on the newly bound
                // items.
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
                recyclerView.setLayoutAnimation(controller);
                adapter.notifyDataSetChanged();
                recyclerView.scheduleLayoutAnimation();
            } else {
                loading = false;
                // The 1000 ms delay defers the grid refresh and the hiding of the progress bar.
                // For example, a page-3 reply arriving at time t appears at t + 1 s. The loading
                // flag is already cleared, so a scroll in that second can start the next request.
                new Handler().postDelayed(() -> {
                    adapter.setMovies(movies);
                    adapter.notifyDataSetChanged();
                    setProgressVisible(false);
                }, 1000L);
            }

            // The listener overrides nothing and is replaced on each call; only the current
            // adapter receives it.
            adapter.setItemListener(new ItemListener() {});
        }
    }

    private void setupPaging() {
        // movies is already non-null when onCreateView runs again on the same fragment instance,
        // so the held list is shown without a new request.
        if (movies != null) {
            hideProgressDialog();
            showMovies();
        } else {
            // The list must exist before the task is constructed, because the task captures the
            // current movies reference when it is created.
            movies = new ArrayList<>();
            new MovieFetchTask().execute(requestUrl);
        }
        // loads the next page once the end of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                layoutManager.findLastCompletelyVisibleItemPosition();

                // The loading flag blocks further requests while a page is in flight. showMovies
                // clears it for every response, so a failed page is asked for again.
                if (!MovieListFragment5.this.loading) {
                    // Fires when the last child reaches the end of the data. For example, 6
                    // visible children + first position 14 >= 20 items triggers a load. An empty
                    // list reports first position -1, so 0 + -1 >= 0 is false and no load starts.
                    if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                        loading = true;
                        page++;

                        // These three branches rebuild the same URL as loadByViewed, loadByRating
                        // and loadByYear, but with the raised page; the final else serves the
                        // "default" sort without a sort suffix.
                        if(sortType.equals(MovieListFragment5.this.getString(R.string.viewed))) {
                            new MovieFetchTask().execute(
                                    StringCipher.decrypt(MovieListFragment5.this.getString(R.string.morelan), "lemohneuk") + page +
                                            StringCipher.decrypt(MovieListFragment5.this.getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                                            StringCipher.decrypt(MovieListFragment5.this.getString(R.string.emu), "lemohneuk")+ DeviceInfo.get()+
                                            StringCipher.decrypt(MovieListFragment5.this.getString(R.string.paknam), "lemohneuk") +
                                            StringCipher.decrypt(MovieListFragment5.this.getString(R.string.getPackageName), "lemohneuk") +
                                            StringCipher.decrypt(MovieListFragment5.this.getString(R.string.cd), "lemohneuk") + limit+ MovieListFragment5.this.getString(R.string.srt)+
                                            MovieListFragment5.this.getString(R.string.viewed));
                        }else if(sortType.equals(MovieListFragment5.this.getString(R.string.rating))){
                            new MovieFetchTask().execute(
                                    StringCipher.decrypt(MovieListFragment5.this.getString(R.string.morelan), "lemohneuk") + page +
                                            StringCipher.decrypt(MovieListFragment5.this.getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                                            StringCipher.decrypt(MovieListFragment5.this.getString(R.string.emu), "lemohneuk")+ DeviceInfo.get()+
                                            StringCipher.decrypt(MovieListFragment5.this.getString(R.string.paknam), "lemohneuk") +
                                            StringCipher.decrypt(MovieListFragment5.this.getString(R.string.getPackageName), "lemohneuk") +
                                            StringCipher.decrypt(MovieListFragment5.this.getString(R.string.cd), "lemohneuk") + limit+ MovieListFragment5.this.getString(R.string.srt)+
                                            MovieListFragment5.this.getString(R.string.rating));
                        }else if(sortType.equals(MovieListFragment5.this.getString(R.string.years))){
                            new MovieFetchTask().execute(
                                    StringCipher.decrypt(MovieListFragment5.this.getString(R.string.morelan), "lemohneuk") + page +
                                            StringCipher.decrypt(MovieListFragment5.this.getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                                            StringCipher.decrypt(MovieListFragment5.this.getString(R.string.emu), "lemohneuk")+ DeviceInfo.get()+
                                            StringCipher.decrypt(MovieListFragment5.this.getString(R.string.paknam), "lemohneuk") +
                                            StringCipher.decrypt(MovieListFragment5.this.getString(R.string.getPackageName), "lemohneuk") +
                                            StringCipher.decrypt(MovieListFragment5.this.getString(R.string.cd), "lemohneuk") + limit+ MovieListFragment5.this.getString(R.string.srt)+
                                            MovieListFragment5.this.getString(R.string.years));
                        }else{
                            new MovieFetchTask().execute(
                                    StringCipher.decrypt(MovieListFragment5.this.getString(R.string.morelan), "lemohneuk") + page +
                                            StringCipher.decrypt(MovieListFragment5.this.getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                                            StringCipher.decrypt(MovieListFragment5.this.getString(R.string.emu), "lemohneuk")+ DeviceInfo.get()+
                                            StringCipher.decrypt(MovieListFragment5.this.getString(R.string.paknam), "lemohneuk") +
                                            StringCipher.decrypt(MovieListFragment5.this.getString(R.string.getPackageName), "lemohneuk") +
                                            StringCipher.decrypt(MovieListFragment5.this.getString(R.string.cd), "lemohneuk") + limit);
                        }
                    }
                }
            }
        });
    }

    /**
     * Each call flips menuOpen and rotates the given view. Opening animates the three sort rows in
     * and shows the backdrop; closing reverses both, so a tap on the backdrop also closes the
     * menu.
     */
    private void toggleMenu(View view) {
        menuOpen = !menuOpen;
        ViewAnimUtils.rotateFab(view, menuOpen);

        if (menuOpen) {
            ViewAnimUtils.showIn(rateLayout);
            ViewAnimUtils.showIn(viewLayout);
            ViewAnimUtils.showIn(yearLayout);

            backDropView.setVisibility(View.VISIBLE);
        } else {
            ViewAnimUtils.showOut(rateLayout);
            ViewAnimUtils.showOut(viewLayout);
            ViewAnimUtils.showOut(yearLayout);

            backDropView.setVisibility(View.GONE);
        }
    }

    /**
     * loadingLayout is shown until the first page of the new sort arrives.
     */
    private void resetList(){
        // A new list rather than clear(), so any task still holding the old list fails the
        // reference check in onPostExecute and its reply is dropped.
        movies = new ArrayList<>();
        // This flips the menu, so it closes a menu that was open when the sort was picked.
        toggleMenu(fabAdd);
        page = 0;

        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs right after resetList, so page is 0 here. The URL uses the same pieces as a scroll
     * load, with the rating sort string after the srt suffix.
     */
    private void loadByRating(){
        new MovieFetchTask().execute(
                StringCipher.decrypt(getString(R.string.morelan), "lemohneuk") + page +
                        StringCipher.decrypt(getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                        StringCipher.decrypt(getString(R.string.emu), "lemohneuk")+ DeviceInfo.get()+
                        StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") +
                        StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") +
                        StringCipher.decrypt(getString(R.string.cd), "lemohneuk") + limit+ getString(R.string.srt)+
                        getString(R.string.rating));
    }

    /**
     * Same URL layout as loadByRating, ending with the viewed sort string.
     */
    private void loadByViewed(){
        new MovieFetchTask().execute(
                StringCipher.decrypt(getString(R.string.morelan), "lemohneuk") + page +
                        StringCipher.decrypt(getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                        StringCipher.decrypt(getString(R.string.emu), "lemohneuk")+ DeviceInfo.get()+
                        StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") +
                        StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") +
                        StringCipher.decrypt(getString(R.string.cd), "lemohneuk") + limit+ getString(R.string.srt)+
                        getString(R.string.viewed));
    }

    /**
     * Same URL layout as loadByRating, ending with the years sort string.
     */
    private void loadByYear(){
        new MovieFetchTask().execute(
                StringCipher.decrypt(getString(R.string.morelan), "lemohneuk") + page +
                        StringCipher.decrypt(getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                        StringCipher.decrypt(getString(R.string.emu), "lemohneuk")+ DeviceInfo.get()+
                        StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") +
                        StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") +
                        StringCipher.decrypt(getString(R.string.cd), "lemohneuk") + limit+ getString(R.string.srt)+
                        getString(R.string.years));
    }

    /**
     * Called on the first accepted reply and when setupPaging redisplays held movies; it does
     * nothing once the dialog is gone.
     */
    private void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * This only toggles progressLayout. loadingLayout is hidden separately in showMovies.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * One instance runs one request. Every launch point creates a new task, since an AsyncTask can
     * be executed only once.
     */
    @SuppressLint("StaticFieldLeak")
    private class MovieFetchTask extends AsyncTask<String, Void, String> {
        // The list this request fills; a sort picked meanwhile replaces movies.
        final ArrayList<Movie> list = movies;

        /**
         * Only params[0] is used. An IOException is printed and turned into a null result, which
         * onPostExecute handles like an empty body.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                return AppUtils.fetchUrl(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String jsonResponse) {
            super.onPostExecute(jsonResponse);
            // A reply for a replaced list, or one that comes after the fragment left its
            // activity, is dropped.
            if (list != movies || getActivity() == null) {
                return;
            }
            // Runs before parsing, so the dialog also closes when the reply is empty or
            // unparsable.
            hideProgressDialog();
            // Null (an IOException in doInBackground) and an empty body are treated alike: they are
            // shown like an empty page, and the scroll after them asks for the same page again.
            if ((jsonResponse != null) && (jsonResponse.length() != 0)) {
                try {
                    // Expects an object holding the array "kalbe". A missing key or field throws
                    // JSONException. Movies parsed before the error stay in the list, showMovies
                    // still runs, and page is not lowered.
                    JSONObject response   = new JSONObject(jsonResponse);
                    JSONArray jsonArray  = response.getJSONArray("kalbe");
                    for (int i = 0; i < jsonArray.length(); i++) {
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
                        // movies is the same list as the captured list here, because the reference
                        // check above passed.
                        movies.add(movie);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.w("ContentValues", "onPostExecute: "+movies );
                showMovies();
            } else {
                Log.w("ContentValues", "onPostExecute: gagal" );
                showMovies();
                // The guard keeps page at 0 or above. After a failed page 2, page drops back to 1,
                // so the next scroll raises it to 2 again.
                if (page > 0) {
                    page--;
                }
            }
        }
        /**
         * Runs on the main thread before the fetch starts, so the progress bar is visible for
         * every request, including the first.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("ContentValues", "onPreExecute: " );
            setProgressVisible(true);
        }
    }

    /**
     * Called only from onCreateView. The isShowing check keeps a second call from reconfiguring or
     * re-showing a visible dialog.
     */
    private void showProgressDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();
            // Recording the dialog here lets onDestroy dismiss it if the fragment dies before any
            // reply hides it.
            dialog = progressDialog;
        }
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public MovieListFragment5() {}

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Dismisses the dialog and clears the reference, so a repeated onDestroy does nothing.
     */
    @Override
    public void onDestroy() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        super.onDestroy();
    }

    /**
     * Runs after onCreateView, so it replaces the adapter that setupPaging may have just
     * installed, using the attached activity and the current static contentEnabled value. Later
     * pages still reach this adapter through setMovies.
     */
    @Override
    public void onResume() {
        super.onResume();
        adapter = new MovieAdapter(activity, movies, "home", bountygreat.contentEnabled);
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imoveelev, viewGroup, false);

        // Read once per view creation; later changes to the static value reach only the adapter
        // built in onResume.
        contentEnabled = bountygreat.contentEnabled;

        progressDialog = new ProgressDialog(getActivity(), R.style.Dialog_Theme);
        notFoundLayout = (LinearLayout) view.findViewById(R.id.lyt_not_found);
        recyclerView = (RecyclerView) view.findViewById(R.id.vertical_courses_list);
        progressLayout = (LinearLayout) view.findViewById(R.id.progrez);
        loadingLayout = (LinearLayout) view.findViewById(R.id.progrezz);
        backDropView = view.findViewById(R.id.back_drop);
        fabRate = (FloatingActionButton) view.findViewById(R.id.fab_rate);
        fabView = (FloatingActionButton) view.findViewById(R.id.fab_view);
        fabYear = (FloatingActionButton) view.findViewById(R.id.fab_year);
        fabAdd = (FloatingActionButton) view.findViewById(R.id.fab_add);
        rateLayout = view.findViewById(R.id.lyt_rate);
        viewLayout = view.findViewById(R.id.lyt_view);
        yearLayout = view.findViewById(R.id.lyt_year);
        cardRate = (CardView) view.findViewById(R.id.cr_rate);
        cardView = (CardView) view.findViewById(R.id.cr_view);
        cardYear = (CardView) view.findViewById(R.id.cr_year);

        // "default" matches no sort resource string, so scroll loads take the unsorted branch
        // until a sort is picked.
        sortType = "default";

        // itemDecoration is built only when the fragment is attached; it is added to the
        // RecyclerView further down.
        if (isAdded() && getActivity() != null) {
            getString(R.string.getPackageName);
            itemDecoration = new GridSpacingDecoration(getActivity(), R.dimen.offsets);
        }

        // The first URL joins the pieces with no page value between the first two and no sort
        // suffix, unlike the paged and sorted URLs.
        requestUrl =
                StringCipher.decrypt(getString(R.string.morelan), "lemohneuk")+
                        StringCipher.decrypt(getString(R.string.javac), "lemohneuk") + ApiParams.get() +
                        StringCipher.decrypt(getString(R.string.emu), "lemohneuk")+ DeviceInfo.get()+
                        StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") +
                        StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") +
                        StringCipher.decrypt(getString(R.string.cd), "lemohneuk") + limit;
        // The dialog is shown before setupPaging, whose redisplay path and the first reply both
        // call hideProgressDialog.
        showProgressDialog();

        // Each sort row is prepared for the show and hide animations used by toggleMenu.
        ViewAnimUtils.init(viewLayout);
        ViewAnimUtils.init(yearLayout);
        ViewAnimUtils.init(rateLayout);

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMenu(view);
            }
        });

        backDropView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMenu(fabAdd);
            }
        });

        // The floating buttons and the cards below do the same thing for each sort: set sortType,
        // reset the list, then load page 0 with that sort.
        fabRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = getString(R.string.rating);
                resetList();
                loadByRating();
            }
        });

        fabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = getString(R.string.viewed);
                resetList();
                loadByViewed();
            }
        });

        fabYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = getString(R.string.years);
                resetList();
                loadByYear();
            }
        });

        cardYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = getString(R.string.years);
                resetList();
                loadByYear();
            }
        });

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = getString(R.string.viewed);
                resetList();
                loadByViewed();
            }
        });

        cardRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = getString(R.string.rating);
                resetList();
                loadByRating();
            }
        });

        // Fixed size lets the RecyclerView skip remeasuring itself when only its item contents
        // change.
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);

        // Uses the activity stored in onAttach, which runs before onCreateView. The column count
        // comes from a 120 width passed to AppUtils.calculateColumns.
        int spanCount = AppUtils.calculateColumns(activity, 120.0F);
        layoutManager = new GridLayoutManager(activity, spanCount) ;
        recyclerView.setLayoutManager(this.layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        // Must come after the layout manager is set, because the scroll listener and showMovies
        // depend on it.
        setupPaging();
        return view;
    }

    /**
     * Stores the activity for the adapter in onResume and for the grid setup; getActivity() is
     * used elsewhere.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}
