/*
 * A fragment that shows a grid of movies fetched page by page from a remote endpoint, with a
 * floating menu that re-sorts the list by rating, views or year. onCreateView wires the views and
 * click handlers, sets up the grid and calls loadMovies, which starts the first FetchMoviesTask
 * and adds a scroll listener that asks for the next page once the end of the list is in view. Each
 * task appends its parsed movies to the shared movies list and then calls showMovies, which builds
 * a fresh adapter for page 0 or refreshes the current one for later pages. The fields page,
 * loading, sortType and movies are shared by the scroll listener, the sort handlers and the tasks.
 * All of them run on the main thread except doInBackground.
 */
package app.movie.list;

import static android.content.ContentValues.TAG;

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

public class MovieListFragment2 extends Fragment  {

    LinearLayout emptyLayout;
    RecyclerView recyclerView;
    LinearLayout progressLayout;

    FloatingActionButton fabRate, fabView , fabYear, fabAdd;
    private View backdrop;
    private View rateLayout, yearLayout,viewLayout;
    CardView cardYear ,cardView ,cardRate;
    LinearLayoutManager layoutManager;
    private DialogInterface dialog;
    /**
     * True while the rate, view and year rows are shown; only toggleMenu flips it.
     */
    private boolean expanded = false;
    LinearLayout loadingLayout;
    String sortType;
    ProgressDialog progressDialog;
    Activity activity;
    GridSpacingDecoration itemDecoration;
    /**
     * Set by the scroll listener before it starts a next-page fetch and cleared in showMovies, so
     * only one next-page request is started at a time.
     */
    boolean loading = false;
    MovieAdapter adapter;
    /**
     * Zero-based page index: 0 makes showMovies build a new adapter, and any higher value makes it
     * refresh the existing one.
     */
    int page = 0;
    /**
     * Null until the first loadMovies call and replaced by resetMovies on each sort change; every
     * FetchMoviesTask appends to it.
     */
    ArrayList<Movie> movies;

    /**
     * URL of the very first page; later requests are built inline with the page number and a sort
     * suffix.
     */
    String requestUrl;
    Boolean showDetails = false ;
    /**
     * Appended as the last part of every request URL, after the cd piece.
     */
    int pageSize = 1  ;

    @Override
    @SuppressLint("StaticFieldLeak")
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imoveelev, container, false);
        // Taken once here. showMovies reads bountygreat.contentEnabled again for each first page, while
        // onResume() uses this stored copy.
        showDetails = bountygreat.contentEnabled ;
        // Shown once by showProgress below, dismissed by hideProgress when a reply arrives or when
        // loadMovies reuses a list, and also by onDestroy.
        progressDialog = new ProgressDialog(getActivity(), R.style.Dialog_Theme);
        emptyLayout = (LinearLayout)view.findViewById(R.id.lyt_not_found);
        recyclerView = (RecyclerView)view.findViewById(R.id.vertical_courses_list);
        progressLayout = (LinearLayout)view.findViewById(R.id.progrez);
        loadingLayout = (LinearLayout)view.findViewById(R.id.progrezz);
        backdrop = view.findViewById(R.id.back_drop);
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

        // The scroll listener compares sortType with the three sort resource strings and falls
        // through to the default request when none of them matches.
        sortType = "default";

        if (isAdded() && getActivity() != null) {
            String mine_ai = getString(R.string.getPackageName);
            itemDecoration = new GridSpacingDecoration(getActivity(), R.dimen.offsets);
        }

        // Built from decrypted resource pieces, the API parameters and the device info, ending
        // with pageSize; unlike the scroll and sort requests it carries no page number after the
        // first piece and no sort suffix.
        requestUrl = StringCipher.decrypt(getString(R.string.morejuh), "lemohneuk")  + StringCipher.decrypt(getString(R.string.javac), "lemohneuk") + ApiParams.get() + StringCipher.decrypt(getString(R.string.emu), "lemohneuk") + DeviceInfo.get() + StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") + StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") + StringCipher.decrypt(getString(R.string.cd), "lemohneuk") + pageSize;

        showProgress();
        // The three menu rows are prepared once here, before toggleMenu first animates them in or
        // out.
        ViewAnimUtils.init(viewLayout);
        ViewAnimUtils.init(yearLayout);
        ViewAnimUtils.init(rateLayout);



        // The main button opens and closes the menu; tapping the backdrop below calls toggleMenu
        // with fabAdd so that the same button's rotation is reversed.
        fabAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleMenu(v);
            }

        });

        backdrop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleMenu(fabAdd);
            }

        });
        // Each sort button and its matching card below follows the same order: set sortType, call
        // resetMovies, then fetch. resetMovies must come first, because the new task captures the
        // movies list when it is constructed and page must already be 0 when the URL is built.
        fabRate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sortType =  getString(R.string.rating);
                resetMovies();
                loadRated();
            }

        });

        fabView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sortType =  getString(R.string.viewed);
                resetMovies();
                loadViewed();
            }

        });

        fabYear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sortType =  getString(R.string.years);
                resetMovies();
                loadByYear();
            }

        });

        cardYear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sortType =  getString(R.string.years);
                resetMovies();
                loadByYear();
            }

        });

        cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sortType =  getString(R.string.viewed);
                resetMovies();
                loadViewed();
            }

        });



        cardRate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sortType =  getString(R.string.rating);
                resetMovies();
                loadRated();
            }

        });

        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);
        // activity is set in onAttach, which runs before onCreateView; the column count is derived
        // from it with 120 as the argument.
        int spanCount = AppUtils.calculateColumns(activity, 120);
        // The manager is kept in a field because the scroll listener reads its counts and
        // positions.
        layoutManager = new GridLayoutManager(activity , spanCount) ;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        // Called last, once the layout manager exists, because loadMovies adds a scroll listener
        // that uses it.
        loadMovies();
        return view;
    }


    /**
     * Toggle the fab menu for Rate,
     * View and Year
     *
     * @param view Icon view
     */
    private void toggleMenu(View view) {
        // Flips the state first so that the rotation and the show or hide branch both follow the
        // new value.
        expanded = !expanded;
        ViewAnimUtils.rotateFab(view, expanded);

        if (expanded) {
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

    private void showMovies() {
        // An empty first page shows emptyLayout; a later page never finds the list empty.
        if (page == 0 || !movies.isEmpty()) {

            // Page 0 covers both the first load and a newly picked sort order: a new adapter
            // replaces the old one and the fall-down animation plays.
            if (page == 0) {
                loading = false;
                // Reads bountygreat.contentEnabled directly instead of the showDetails copy taken
                // in onCreateView.
                adapter= new MovieAdapter(getActivity(), movies,  "home", bountygreat.contentEnabled);
                recyclerView.setAdapter(adapter);
                if (adapter.getItemCount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                setProgressVisible(false);
                // Hides the overlay that resetMovies shows while a new sort order is loading.
                loadingLayout.setVisibility(View.GONE);

                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
                recyclerView.setLayoutAnimation(controller);
                adapter.notifyDataSetChanged();
                recyclerView.scheduleLayoutAnimation();
            } else {
                // loading is cleared at once, while the adapter refresh and the hiding of the
                // progress row wait for 1000 ms on the main thread.
                loading = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setMovies(movies);
                        adapter.notifyDataSetChanged();
                        setProgressVisible(false);
                    }
                }, 1000);
            }

            // Both branches reach this line, so the adapter built for page 0 and the one reused
            // for later pages both get an empty listener.
            adapter.setItemListener(new ItemListener() {

            });
        }

    }

    private void loadMovies() {
        // movies is a field, so when the view is created again for the same fragment instance, the
        // list already loaded is shown without another request.
        if (movies != null) {
            hideProgress();
            showMovies();
        } else {
            // The empty list is created before the task so that the task's list field and movies
            // refer to the same object and its reply is accepted.
            movies = new ArrayList<>();

            Log.w(TAG, "onCreateView: mtowlist null" );
            new FetchMoviesTask().execute(requestUrl);
        }


            // Added to the RecyclerView in both branches, so paging also works on a reused list.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int visibleItemCount = layoutManager.getChildCount() ;
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();

                    if (!loading) {
                        // Fires when the visible window reaches the end: first 12, visible 9,
                        // total 21 gives 21 >= 21, so a fetch starts. On an empty list the first
                        // position is -1 and the count is 0, so -1 >= 0 is false and nothing is
                        // requested.
                        if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {


                            loading = true;
                            // Incremented before the URL is built so the request names the next
                            // page; onPostExecute decrements it again when the reply is null or
                            // empty.
                            page++;

                            // Each branch builds the same URL as the matching load method, with
                            // this page number and the sort suffix made from srt plus the sort
                            // string.
                            if (sortType.equals(getString(R.string.viewed))) {
                                // Sorted by views
                                new FetchMoviesTask().execute(StringCipher.decrypt(getString(R.string.morejuh), "lemohneuk") + page   + StringCipher.decrypt(getString(R.string.javac), "lemohneuk") + ApiParams.get() + StringCipher.decrypt(getString(R.string.emu), "lemohneuk") + DeviceInfo.get() + StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") + StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") + StringCipher.decrypt(getString(R.string.cd), "lemohneuk") + pageSize  +
                                        getString(R.string.srt) + getString(R.string.viewed));
                            }else if (sortType.equals(getString(R.string.rating))) {
                                // Sorted by rating
                                new FetchMoviesTask().execute(StringCipher.decrypt(getString(R.string.morejuh), "lemohneuk") + page   + StringCipher.decrypt(getString(R.string.javac), "lemohneuk") + ApiParams.get() + StringCipher.decrypt(getString(R.string.emu), "lemohneuk") + DeviceInfo.get() + StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") + StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") + StringCipher.decrypt(getString(R.string.cd), "lemohneuk") + pageSize  + getString(R.string.srt) + getString(R.string.rating));
                            }else if (sortType.equals(getString(R.string.years))) {
                                // Sorted by year
                                new FetchMoviesTask().execute(StringCipher.decrypt(getString(R.string.morejuh), "lemohneuk") + page   + StringCipher.decrypt(getString(R.string.javac), "lemohneuk") + ApiParams.get() + StringCipher.decrypt(getString(R.string.emu), "lemohneuk") + DeviceInfo.get() + StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") + StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") + StringCipher.decrypt(getString(R.string.cd), "lemohneuk") + pageSize  + getString(R.string.srt) + getString(R.string.years));
                            }else {
                                // Default order
                                new FetchMoviesTask().execute(StringCipher.decrypt(getString(R.string.morejuh), "lemohneuk") + page   + StringCipher.decrypt(getString(R.string.javac), "lemohneuk") + ApiParams.get() + StringCipher.decrypt(getString(R.string.emu), "lemohneuk") + DeviceInfo.get() + StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") + StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") + StringCipher.decrypt(getString(R.string.cd), "lemohneuk") + pageSize);
                            }



                        }
                    }
                }




            });
        }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the grid layout manager and for the adapter that onResume() builds.
        this.activity = activity;
    }

    private void hideProgress() {
        // Only dismisses when showing, so repeat calls from later replies do nothing.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Controls the in-layout progress row, which is separate from the dialog.
     */
    private void setProgressVisible(boolean visible) {
        if (visible)
            progressLayout.setVisibility(View.VISIBLE);
        else
            progressLayout.setVisibility(View.GONE);
    }

    private void showProgress() {
        // The guard keeps a second call from resetting the message and showing the dialog again.
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();
            // Stored so that onDestroy can dismiss the dialog without depending on progressDialog.
            dialog = progressDialog;
        }
    }

    private void resetMovies() {
        // A new list makes onPostExecute drop the reply of any task still running for the old
        // order, because that task's list no longer matches movies.
        movies = new ArrayList<Movie>();
        // Closes the menu after a sort is picked, since each sort handler reaches this line
        // through a menu button or card.
        toggleMenu(fabAdd);
        // Resetting to 0 makes the next reply build a fresh adapter and makes the load method put
        // page 0 into its URL.
        page = 0 ;
        // Stays visible until showMovies hides it on the page 0 path.
        loadingLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Description : Load rated movies sorted by rating
     */
    private void loadRated() {
        // New AsyncClass Object For Rating
        new FetchMoviesTask().execute(StringCipher.decrypt(getString(R.string.morejuh), "lemohneuk")  + page   + StringCipher.decrypt(getString(R.string.javac), "lemohneuk") + ApiParams.get() + StringCipher.decrypt(getString(R.string.emu), "lemohneuk") + DeviceInfo.get() + StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") + StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") + StringCipher.decrypt(getString(R.string.cd), "lemohneuk") + pageSize  + getString(R.string.srt) + getString(R.string.rating));

    }





    /**
     * Description : Load movies sorted by year
     */
    private void loadByYear() {
        // New AsyncClass Object For Year
        new FetchMoviesTask().execute(StringCipher.decrypt(getString(R.string.morejuh), "lemohneuk") + page   + StringCipher.decrypt(getString(R.string.javac), "lemohneuk") + ApiParams.get() + StringCipher.decrypt(getString(R.string.emu), "lemohneuk") + DeviceInfo.get() + StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") + StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") + StringCipher.decrypt(getString(R.string.cd), "lemohneuk") + pageSize  +
                getString(R.string.srt) + getString(R.string.years));

    }

    /**
     * Description : Load movies sorted by view
     */
    private void loadViewed() {

        // New AsyncClass Object For View
        new FetchMoviesTask().execute(StringCipher.decrypt(getString(R.string.morejuh), "lemohneuk") + page   + StringCipher.decrypt(getString(R.string.javac), "lemohneuk") + ApiParams.get() + StringCipher.decrypt(getString(R.string.emu), "lemohneuk") + DeviceInfo.get() + StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") + StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") + StringCipher.decrypt(getString(R.string.cd), "lemohneuk") + pageSize  + getString(R.string.srt) + getString(R.string.viewed));

    }




    //  To handle loading movies from rest api server via a Async task
    @SuppressLint("StaticFieldLeak")
    private class FetchMoviesTask extends AsyncTask<String, Void, String> {
        // The list this request fills; a sort picked meanwhile replaces movies.
        final ArrayList<Movie> list = movies;


        /**
         * Only the first URL argument is used.
         */
        @Override
        protected String doInBackground(String... strings) {

            try {
                // Returns the response body as a string; an IOException turns into a null result,
                // which onPostExecute handles like an empty page.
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
            if (list != movies || getActivity() == null) {
                return;
            }
            // Runs only for an accepted reply, so a dropped reply leaves the dialog as it was.
            hideProgress();

            // Only a non-empty body is parsed. A null body (the IOException case in
            // doInBackground) and an empty one are treated alike: they are shown like an empty page,
            // and the scroll after them asks for the same page again.
            if (s != null && s.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The movies are read from the array under the key kalbe; a missing key or a
                    // body that is not JSON throws JSONException and nothing is added.
                    JSONArray movieArray = jsonObject.getJSONArray("kalbe");

                    for (int i = 0; i < movieArray.length(); i++) {
                        JSONObject movieObj = movieArray.getJSONObject(i);
                        Movie movie = new Movie();
                        // getString throws when one of the eight keys is missing, which ends the
                        // loop: movies added before that entry stay in the list, and the rest of
                        // the page is skipped.
                        movie.setId(movieObj.getString("unid"));
                        movie.setName(movieObj.getString("unmee"));
                        movie.setRating(movieObj.getString("ratun"));
                        movie.setContent(movieObj.getString("contun"));
                        movie.setThumbnail(movieObj.getString("unthum"));
                        movie.setDescription(movieObj.getString("descun"));
                        movie.setDetail(movieObj.getString("detum"));
                        movie.setYear(movieObj.getString("yago"));
                        // Adds to movies, which the check above has made the same object as list.
                        movies.add(movie);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.w(TAG, "onPostExecute getSearch: " + movies);
                // Called even after a JSONException, so a malformed page still ends the loading
                // state and is shown with whatever was added.
                showMovies();
            } else {
                Log.w(TAG, "onPostExecute: gagal");
                showMovies();
                // The guard keeps page at 0 when the first page fails; at page 3 a failed reply
                // sets it back to 2, and the next scroll asks for 3 again.
                if (page > 0) {
                    page--;
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w(TAG, "onPreExecute: ");
            // Shows the progress row before the request starts; showMovies hides it once the reply
            // is handled.
            setProgressVisible(true);
        }
    }





    /**
     * Only calls super; the fragment keeps no state tied to start or stop.
     */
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
        // The dialog is dismissed and the field cleared before super.onDestroy() runs, so a later call
        // does nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the adapter set by showMovies with one built from the same list, using the
        // showDetails copy stored in onCreateView; on the first resume the list is usually still
        // empty and the first reply replaces this adapter again.
        adapter = new MovieAdapter(activity, movies,  "home", showDetails);
        recyclerView.setAdapter(adapter);
    }
}
