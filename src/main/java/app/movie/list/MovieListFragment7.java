/*
 * Shows a paged grid of movies for one category, filled by MovieFetchTask, an AsyncTask that
 * downloads a JSON reply from a URL built out of StringCipher-decrypted string resources,
 * ApiParams, DeviceInfo and categoryId. onCreateView wires the views, shows a spinner dialog and
 * starts the first request unless movieList already exists. Each reply is parsed into movieList
 * and passed to showMovies, which builds the adapter on page 0 and refreshes it on later pages. A
 * scroll listener raises page and requests the next page in the current sortType. The
 * floating-button menu and its cards switch sortType, replace movieList through resetList and
 * start again from page 0. page, isLoading, movieList and adapter are shared by the listener, the
 * task callbacks and onResume, all on the main thread except doInBackground.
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

public class MovieListFragment7 extends Fragment {

    RecyclerView recyclerView;
    LinearLayout emptyView,progressLayout,filterProgress;
    /**
     * Holds every parsed page for the current sort. resetList swaps in a new list object, and
     * MovieFetchTask compares the reference it captured against this field to drop stale replies.
     */
    ArrayList<Movie> movieList;
    GridSpacingDecoration spacingDecoration;
    ProgressDialog progressDialog;
    LinearLayoutManager layoutManager;
    MovieAdapter adapter;
    /**
     * sortType starts as "default" and later holds the rating, viewed or years string resource,
     * which the scroll listener compares to choose the URL suffix. initialQuery is the first
     * request, which has no page number.
     */
    String sortType,initialQuery;
    /**
     * Set by the scroll listener before a page request and cleared only in showMovies, so the
     * scroll listener starts no further page while it is true.
     */
    boolean isLoading = false;
    /**
     * Zero-based page number put into the request URL. Zero also tells showMovies to rebuild the
     * adapter instead of refreshing it.
     */
    int page = 0;
    /**
     * Refers to the same object as progressDialog once showProgress has shown it, and onDestroy
     * dismisses the dialog through this reference.
     */
    private DialogInterface dialog;
    /**
     * Stored in onAttach, which runs before onCreateView, so the grid setup there can use it.
     */
    Activity activity;
    private View rateLayout,viewLayout,yearLayout;
    private View backDrop;
    /**
     * Tracks whether the three sort options are shown. Only toggleFabMenu flips it.
     */
    private boolean isFabMenuOpen = false;
    /**
     * Taken from bountygreat.contentEnabled when the view is built and reused when onResume() rebuilds
     * the adapter.
     */
    Boolean contentEnabled = false;
    /**
     * Category number appended after the cd piece of every request URL. It stays 1 throughout this
     * class.
     */
    int categoryId = 1;
    FloatingActionButton rateFab,viewFab,yearFab,addFab;
    CardView viewCard,yearCard,rateCard;

    public MovieListFragment7() {
        // Required empty public constructor
    }

    /**
     * Flips the menu state and rotates the anchor button to match. Opening shows the three option
     * rows and the backdrop, and closing hides them, so a tap on the backdrop closes the menu
     * through the same path.
     */
    private void toggleFabMenu(View anchor) {
        isFabMenuOpen = !isFabMenuOpen;
        ViewAnimUtils.rotateFab(anchor, isFabMenuOpen);
        if (isFabMenuOpen) {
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
     * An empty first page shows emptyView; a later page never finds the list empty.
     * Page 0 attaches the adapter and plays the fall-down animation. Later pages refresh the items
     * after a 1000 ms delay.
     */
    private void showMovies() {
        // Page 0 always goes on, even with an empty list, so that emptyView can be shown. A later
        // page with an empty list returns without changing anything.
        if(page == 0 || !movieList.isEmpty()) {
            if(page == 0){
                isLoading = false;
                // A new adapter is made each time page 0 arrives, and it reads
                // bountygreat.contentEnabled live rather than the copy kept in contentEnabled.
                adapter = new MovieAdapter(getActivity(),movieList,"home", bountygreat.contentEnabled);
                recyclerView.setAdapter(adapter);

                // Example: a first reply with 0 movies leaves getItemCount at 0 and shows
                // emptyView, while a reply with 12 movies hides it.
                if(adapter.getItemCount() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                }else {
                    emptyView.setVisibility(View.GONE);
                }


                setLoadingVisible(false);
                filterProgress.setVisibility(View.GONE);
                // The layout animation is scheduled only for a fresh first page, so appended pages
                // do not replay the fall-down effect.
                LayoutAnimationController controller =
                        AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
                recyclerView.setLayoutAnimation(controller);
                adapter.notifyDataSetChanged();
                recyclerView.scheduleLayoutAnimation();
            }else {
                isLoading = false;
                // The adapter gets the whole accumulated list, not just the new page, and the page
                // spinner stays visible during the delay. The no-argument Handler binds to the
                // main looper because onPostExecute runs there.
                new Handler().postDelayed(() -> {
                    adapter.setMovies(movieList);
                    adapter.notifyDataSetChanged();
                    setLoadingVisible(false);
                }, 1000);

            }

            // Every call installs a listener whose click handler does nothing.
            adapter.setItemListener(new ItemListener() {
                @Override
                public void onClick(View view, int position, boolean isLongClick) {
                }
            });
        }

    }

    /**
     * Does nothing when the dialog is not showing, so the calls made for later pages have no
     * effect.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Must run before the matching fetch call. The new list object is what the next MovieFetchTask
     * captures, so a reply still in flight for the old list is then discarded in onPostExecute.
     * Setting page to 0 makes showMovies rebuild the adapter, and filterProgress stays visible
     * until that page is shown.
     */
    private void resetList() {
        movieList = new ArrayList<>();
        toggleFabMenu(addFab);
        page = 0;
        filterProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the current page sorted by rating. The URL joins the decrypted pieces with page,
     * ApiParams, DeviceInfo and categoryId, then adds the srt and rating resources.
     */
    private void fetchByRating() {
        new MovieFetchTask().execute(
                StringCipher.decrypt(getString(R.string.moreluh),"lemohneuk") + page +
                        StringCipher.decrypt(getString(R.string.javac),"lemohneuk") +
                        ApiParams.get() +
                        StringCipher.decrypt(getString(R.string.emu),"lemohneuk") +
                        DeviceInfo.get() +
                        StringCipher.decrypt(getString(R.string.paknam),"lemohneuk") +
                        StringCipher.decrypt(getString(R.string.getPackageName),"lemohneuk") +
                        StringCipher.decrypt(getString(R.string.cd),"lemohneuk") + categoryId +
                        getString(R.string.srt) + getString(R.string.rating)
        );
    }

    /**
     * Configures and shows the dialog only when it is not already up, and records it in dialog for
     * onDestroy.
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
     * progressLayout is the spinner shown for each request, separate from the dialog and from
     * filterProgress.
     */
    private void setLoadingVisible(boolean visible) {
        if(visible){
            progressLayout.setVisibility(View.VISIBLE);
        }else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the same URL as fetchByRating, with the viewed resource as the sort suffix.
     */
    private void fetchByViewed() {
        new MovieFetchTask().execute(
                StringCipher.decrypt(getString(R.string.moreluh),"lemohneuk") + page +
                        StringCipher.decrypt(getString(R.string.javac),"lemohneuk") +
                        ApiParams.get() +
                        StringCipher.decrypt(getString(R.string.emu),"lemohneuk") +
                        DeviceInfo.get() +
                        StringCipher.decrypt(getString(R.string.paknam),"lemohneuk") +
                        StringCipher.decrypt(getString(R.string.getPackageName),"lemohneuk") +
                        StringCipher.decrypt(getString(R.string.cd),"lemohneuk") + categoryId +
                        getString(R.string.srt) + getString(R.string.viewed)
        );
    }

    /**
     * Builds the same URL as fetchByRating, with the years resource as the sort suffix.
     */
    private void fetchByYear() {
        new MovieFetchTask().execute(
                StringCipher.decrypt(getString(R.string.moreluh),"lemohneuk") + page +
                        StringCipher.decrypt(getString(R.string.javac),"lemohneuk") +
                        ApiParams.get() +
                        StringCipher.decrypt(getString(R.string.emu),"lemohneuk") +
                        DeviceInfo.get() +
                        StringCipher.decrypt(getString(R.string.paknam),"lemohneuk") +
                        StringCipher.decrypt(getString(R.string.getPackageName),"lemohneuk") +
                        StringCipher.decrypt(getString(R.string.cd),"lemohneuk") + categoryId +
                        getString(R.string.srt) + getString(R.string.years)
        );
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
        // Dismisses a dialog that is still up so it does not outlive the fragment. Clearing the
        // field makes a second call skip this step.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt over the current list, keeping the content flag captured when the view was
        // created.
        adapter = new MovieAdapter(getActivity(),movieList,"home",contentEnabled);
        // On the first resume, movieList is still the empty list made in onCreateView, so this
        // adapter starts empty until showMovies replaces it.
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.imoveelev, container, false);
        // Captured once here, while showMovies reads bountygreat.contentEnabled directly.
        contentEnabled = bountygreat.contentEnabled;
        progressDialog = new ProgressDialog(getActivity(),R.style.Dialog_Theme);

        emptyView = v.findViewById(R.id.lyt_not_found);
        recyclerView = v.findViewById(R.id.vertical_courses_list);
        progressLayout = v.findViewById(R.id.progrez);
        filterProgress = v.findViewById(R.id.progrezz);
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

        // "default" selects the last branch in the scroll listener, whose URL carries no sort
        // suffix.
        sortType = "default";

        if (isAdded() && getActivity() != null) {
            getString(R.string.getPackageName);
            spacingDecoration = new GridSpacingDecoration(getActivity(), R.dimen.offsets);
        }

        // Unlike the paged URLs, the first request puts no page number after the moreluh piece and
        // adds no sort suffix.
        initialQuery = StringCipher.decrypt(getString(R.string.moreluh),"lemohneuk")
                + StringCipher.decrypt(getString(R.string.javac),"lemohneuk") +
                ApiParams.get() +
                StringCipher.decrypt(getString(R.string.emu),"lemohneuk") +
                DeviceInfo.get() +
                StringCipher.decrypt(getString(R.string.paknam),"lemohneuk") +
                StringCipher.decrypt(getString(R.string.getPackageName),"lemohneuk") +
                StringCipher.decrypt(getString(R.string.cd),"lemohneuk") + categoryId;
        // The dialog stays up until the first reply reaches onPostExecute, or it is dismissed
        // right away below when movieList already exists.
        showProgress();

        // Prepares the option rows for the showIn and showOut animations used by toggleFabMenu.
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

        // Each sort button and its matching card do the same three steps in this order: set
        // sortType, start over at page 0 with a fresh list, then fetch page 0.
        rateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                fetchByViewed();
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
                fetchByViewed();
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



        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);
        // The span count and the layout manager use the Activity stored in onAttach.
        int span = AppUtils.calculateColumns(activity,120.0F);
        // The field's type is LinearLayoutManager, which GridLayoutManager extends, so the scroll
        // listener can call its visible-position queries.
        layoutManager = new  GridLayoutManager(activity,span);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(spacingDecoration);

        // movieList is non-null when the fragment instance outlives its view, for example when it
        // returns from the back stack. The kept items are then shown without a new request.
        if(movieList != null){
            dismissProgress();
            showMovies();
        }else {
            // The list must exist before the task is created, because MovieFetchTask captures
            // movieList in its field initializer.
            movieList = new ArrayList<>();

            new MovieFetchTask().execute(
                    initialQuery
            );
        }



        // Loads the next page once the end of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView,dx,dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();


                // Example: 6 children on screen, first visible position 14 and 20 items gives 6 +
                // 14 = 20 >= 20, so page 1 is requested. With an empty list the first position is
                // -1 (RecyclerView.NO_POSITION), and 0 + -1 >= 0 fails.
                if (!isLoading && visibleItemCount+firstVisibleItemPosition >= totalItemCount) {
                    isLoading = true;
                    // page is raised before the request, and onPostExecute lowers it again when
                    // the reply is null or empty.
                    page++;
                    // Each branch adds the sort suffix that matches sortType, so these URLs equal
                    // the ones built by fetchByViewed, fetchByRating and fetchByYear.
                    if(sortType.equals(MovieListFragment7.this.getString(R.string.viewed))){
                        new MovieFetchTask().execute(
                                StringCipher.decrypt(MovieListFragment7.this.getString(R.string.moreluh),"lemohneuk") + page +
                                        StringCipher.decrypt(MovieListFragment7.this.getString(R.string.javac),"lemohneuk") +
                                        ApiParams.get() +
                                        StringCipher.decrypt(MovieListFragment7.this.getString(R.string.emu),"lemohneuk") +
                                        DeviceInfo.get() +
                                        StringCipher.decrypt(MovieListFragment7.this.getString(R.string.paknam),"lemohneuk") +
                                        StringCipher.decrypt(MovieListFragment7.this.getString(R.string.getPackageName),"lemohneuk") +
                                        StringCipher.decrypt(MovieListFragment7.this.getString(R.string.cd),"lemohneuk") + categoryId +
                                        MovieListFragment7.this.getString(R.string.srt) + MovieListFragment7.this.getString(R.string.viewed)

                        );
                    }else if(sortType.equals(MovieListFragment7.this.getString(R.string.rating))){
                        new MovieFetchTask().execute(
                                StringCipher.decrypt(MovieListFragment7.this.getString(R.string.moreluh),"lemohneuk") + page +
                                        StringCipher.decrypt(MovieListFragment7.this.getString(R.string.javac),"lemohneuk") +
                                        ApiParams.get() +
                                        StringCipher.decrypt(MovieListFragment7.this.getString(R.string.emu),"lemohneuk") +
                                        DeviceInfo.get() +
                                        StringCipher.decrypt(MovieListFragment7.this.getString(R.string.paknam),"lemohneuk") +
                                        StringCipher.decrypt(MovieListFragment7.this.getString(R.string.getPackageName),"lemohneuk") +
                                        StringCipher.decrypt(MovieListFragment7.this.getString(R.string.cd),"lemohneuk") + categoryId +
                                        MovieListFragment7.this.getString(R.string.srt) + MovieListFragment7.this.getString(R.string.rating)

                        );
                    }else if(sortType.equals(MovieListFragment7.this.getString(R.string.years))){
                        new MovieFetchTask().execute(
                                StringCipher.decrypt(MovieListFragment7.this.getString(R.string.moreluh),"lemohneuk") + page +
                                        StringCipher.decrypt(MovieListFragment7.this.getString(R.string.javac),"lemohneuk") +
                                        ApiParams.get() +
                                        StringCipher.decrypt(MovieListFragment7.this.getString(R.string.emu),"lemohneuk") +
                                        DeviceInfo.get() +
                                        StringCipher.decrypt(MovieListFragment7.this.getString(R.string.paknam),"lemohneuk") +
                                        StringCipher.decrypt(MovieListFragment7.this.getString(R.string.getPackageName),"lemohneuk") +
                                        StringCipher.decrypt(MovieListFragment7.this.getString(R.string.cd),"lemohneuk") + categoryId +
                                        MovieListFragment7.this.getString(R.string.srt) + MovieListFragment7.this.getString(R.string.years)

                        );
                    }else {
                        // For "default", the paged request keeps the page number but has no sort
                        // suffix.
                        new MovieFetchTask().execute(
                                StringCipher.decrypt(MovieListFragment7.this.getString(R.string.moreluh),"lemohneuk") + page +
                                        StringCipher.decrypt(MovieListFragment7.this.getString(R.string.javac),"lemohneuk") +
                                        ApiParams.get() +
                                        StringCipher.decrypt(MovieListFragment7.this.getString(R.string.emu),"lemohneuk") +
                                        DeviceInfo.get() +
                                        StringCipher.decrypt(MovieListFragment7.this.getString(R.string.paknam),"lemohneuk") +
                                        StringCipher.decrypt(MovieListFragment7.this.getString(R.string.getPackageName),"lemohneuk") +
                                        StringCipher.decrypt(MovieListFragment7.this.getString(R.string.cd),"lemohneuk") + categoryId

                        );
                    }



                }
            }
        });


        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the grid setup in onCreateView.
        this.activity = activity;

    }

    /**
     * Each instance serves one request, since an AsyncTask can be executed only once.
     */
    @SuppressLint("StaticFieldLeak")
    private class MovieFetchTask extends AsyncTask<String, Void, String> {
        // The list this request fills; a sort picked meanwhile replaces movieList.
        final ArrayList<Movie> list = movieList;


        @Override
        protected String doInBackground(String... strings) {
            try {
                // Runs off the main thread, and an IOException turns into a null result.
                return AppUtils.fetchUrl(strings[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A reply for a replaced list, or one that comes after the fragment left its
            // activity, is dropped.
            if (list != movieList || getActivity() == null) {
                return;
            }
            // This is also called for later pages, where dismissProgress finds no dialog showing
            // and does nothing.
            dismissProgress();
            // A null or empty response is shown like an empty page, and the scroll after it asks
            // for the same page again.
            if (s != null && s.length() != 0) {
                // Movies are added to movieList as they are parsed, so a JSONException partway
                // through keeps the movies read before it. A missing kalbe array adds none, and
                // showMovies still runs.
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArrayMovie = jsonObject.getJSONArray("kalbe");
                    for (int i = 0; i < jsonArrayMovie.length(); i++) {
                        JSONObject jsonObjectMovie = jsonArrayMovie.getJSONObject(i);
                        // Every key is read with getString, which throws when the key is absent,
                        // ending the loop at that item.
                        Movie movie = new Movie();
                        movie.setId(jsonObjectMovie.getString("unid"));
                        movie.setName(jsonObjectMovie.getString("unmee"));
                        movie.setRating(jsonObjectMovie.getString("ratun"));
                        movie.setContent(jsonObjectMovie.getString("contun"));
                        movie.setThumbnail(jsonObjectMovie.getString("unthum"));
                        movie.setDescription(jsonObjectMovie.getString("descun"));
                        movie.setDetail(jsonObjectMovie.getString("detum"));
                        movie.setYear(jsonObjectMovie.getString("yago"));

                        movieList.add(movie);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.w("ContentValues", "onPostExecute: "+ movieList);


                showMovies();

            }else {
                Log.w("ContentValues", "onPostExecute: gagal");
                // showMovies runs before page is lowered. On page 0 it shows emptyView. On a later
                // page with items already in movieList, it refreshes the adapter with the
                // unchanged list and clears isLoading.
                showMovies();
                // Keeps page from going below 0.
                if (page > 0) {
                    page--;
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("ContentValues", "onPreExecute: " );
            // Shows the page spinner for every request, and showMovies hides it once the reply is
            // shown.
            setLoadingVisible(true);
        }
    }
}
