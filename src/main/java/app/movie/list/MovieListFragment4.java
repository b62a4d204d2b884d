/*
 * Shows a grid of movies fetched from a remote JSON endpoint, with a floating menu that picks a
 * rating, viewed or year order and a scroll listener that fetches further pages. onCreateView
 * wires the views and click handlers, then shows a list that survives from an earlier view or
 * starts the first LoadMoviesTask. Each sort choice runs resetList, which swaps in a fresh movies
 * list and sets page to 0, and then one of the loadBy methods. Each LoadMoviesTask appends parsed
 * items to movies and calls showMovies, which builds a new adapter on page 0 and otherwise updates
 * the existing one. The fields page, loadingMore, sortKey and movies are shared by the scroll
 * listener, the tasks and the click handlers; only the fetch runs off the main thread.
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
import com.sysazo.fullmovie.online.R;
import com.sysazo.fullmovie.online.bountygreat;
import com.sysazo.fullmovie.online.DeviceInfo;
import com.sysazo.fullmovie.online.ApiParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieListFragment4 extends Fragment {
    MovieAdapter adapter;
    private View backDrop;
    ArrayList<Movie> movies;
    /**
     * Copy of bountygreat.contentEnabled that onResume hands to its adapter, while showMovies
     * reads bountygreat.contentEnabled again each time it builds a page-0 adapter.
     */
    Boolean contentEnabled = false;
    private View rateLayout;
    private View viewLayout;
    private View yearLayout;
    FloatingActionButton rateFab;
    FloatingActionButton viewFab;
    FloatingActionButton yearFab;
    FloatingActionButton addFab;
    CardView viewCard;
    CardView yearCard;
    CardView rateCard;
    GridSpacingDecoration offsetDecoration;
    RecyclerView moviesList;
    ProgressDialog progressDialog;
    LinearLayout emptyLayout;
    Activity activity;
    /**
     * Stays 1 here; loadBy methods append it after the cd piece, while initialUrl and the scroll
     * listener append a literal "1" in the same place.
     */
    int mode = 1;
    /**
     * Set by the scroll listener before it requests a page and cleared by showMovies; while it is
     * true, scroll events request nothing, so one page is fetched per reach of the list end.
     */
    boolean loadingMore = false;
    /**
     * Zero-based page written into request URLs after the first piece; 0 also tells showMovies to
     * rebuild the adapter instead of updating it.
     */
    int page = 0;
    /**
     * "default" until a sort is picked, then the rating, viewed or years string; the scroll
     * listener compares it to choose which sort suffix later pages carry.
     */
    String sortKey;
    String initialUrl;
    private boolean menuOpen = false;
    /**
     * Kept so onDestroy can dismiss the progress dialog if it is still up.
     */
    private DialogInterface dialog;
    /**
     * progressLayout is the inline loader switched by setLoadingVisible; loadingLayout below is
     * shown by resetList and hidden once page 0 is displayed.
     */
    LinearLayout progressLayout;
    LinearLayout loadingLayout;
    LinearLayoutManager layoutManager;
    /**
     * Flips menuOpen and animates the three option rows in or out, along with the backdrop;
     * callers pass addFab so its rotation tracks the state, e.g. a closed menu opens, the rows
     * appear and the backdrop becomes visible.
     */
    private void toggleMenu(final View view) {
        boolean show = !menuOpen;
        ViewAnimUtils.rotateFab(view, show);
        this.menuOpen = show;
        if (menuOpen) {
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
    private void showMovies() {
        // An empty first page shows emptyLayout; a later page never finds the list empty.
        if (page > 0 && movies.isEmpty()) {
            return;
        }
        if (page==0){
            loadingMore = false;
            // A new adapter on page 0 means a new sort starts from a freshly bound list rather
            // than one mixed with the previous items.
            adapter = new MovieAdapter(getActivity(),movies,"home",bountygreat.contentEnabled);
            moviesList.setAdapter(adapter);
            if (adapter.getItemCount() == 0) {

                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
            loadingLayout.setVisibility(View.GONE);
            setLoadingVisible(false);
            // The fall-down layout animation plays only for the first page, not when later pages
            // are appended.
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
            moviesList.setLayoutAnimation(animation);
            moviesList.scheduleLayoutAnimation();
        }else{
            // Clearing loadingMore lets the scroll listener request the next page.
            loadingMore = false;
            Log.w("ContentValues", "displayData: "+movies.size() );
            // movies already holds the appended items, so the whole list is handed to the adapter
            // and every row is rebound.
            adapter.setMovies(movies);
            adapter.notifyDataSetChanged();
            setLoadingVisible(false);
        }
    }
    private void hideLoading() {
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
    /**
     * movies is replaced before the loadBy call constructs its task, so the new task captures the
     * new list and any reply still pending for the old list is dropped in onPostExecute; page 0
     * makes that reply rebuild the adapter.
     */
    private void resetList() {
        movies = new ArrayList<>();
        // Closes the menu when it is open, since the option rows and cards are clicked from the
        // open menu.
        toggleMenu(addFab);
        page = 0;
        loadingLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Joins the decrypted resource pieces with the current page, ApiParams.get(),
     * DeviceInfo.get(), mode, the srt string and the rating string; loadByViewed and loadByYear
     * differ only in the last piece.
     */
    private void loadByRating() {
        new LoadMoviesTask().execute(StringCipher.decrypt(getString(R.string.moretig), "lemohneuk")+page+StringCipher.decrypt(getString(R.string.javac), "lemohneuk")+ApiParams.get()+StringCipher.decrypt(getString(R.string.emu), "lemohneuk")+ DeviceInfo.get() +StringCipher.decrypt(getString(R.string.paknam), "lemohneuk")+StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk")+StringCipher.decrypt(getString(R.string.cd), "lemohneuk")+mode+getString(R.string.srt)+getString(R.string.rating));
    }
    /**
     * Configures and shows the spinner dialog only when it is not already showing; it is
     * cancellable, and it is remembered in dialog for onDestroy.
     */
    private void showLoading() {
        if(!progressDialog.isShowing()){
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();
            dialog = progressDialog;
        }
    }
    private void loadByViewed() {
        new LoadMoviesTask().execute(StringCipher.decrypt(getString(R.string.moretig), "lemohneuk")+page+StringCipher.decrypt(getString(R.string.javac), "lemohneuk")+ApiParams.get()+StringCipher.decrypt(getString(R.string.emu), "lemohneuk")+ DeviceInfo.get() +StringCipher.decrypt(getString(R.string.paknam), "lemohneuk")+StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk")+StringCipher.decrypt(getString(R.string.cd), "lemohneuk")+mode+getString(R.string.srt)+getString(R.string.viewed));
    }
    private void setLoadingVisible(boolean visible) {
        if (visible){
            progressLayout.setVisibility(View.VISIBLE);
        }else{
            progressLayout.setVisibility(View.GONE);
        }
    }
    private void loadByYear() {
        new LoadMoviesTask().execute(StringCipher.decrypt(getString(R.string.moretig), "lemohneuk")+page+StringCipher.decrypt(getString(R.string.javac), "lemohneuk")+ApiParams.get()+StringCipher.decrypt(getString(R.string.emu), "lemohneuk")+ DeviceInfo.get() +StringCipher.decrypt(getString(R.string.paknam), "lemohneuk")+StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk")+StringCipher.decrypt(getString(R.string.cd), "lemohneuk")+mode+getString(R.string.srt)+getString(R.string.years));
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
     * Dismisses the remembered dialog before the fragment goes away, so it does not outlive the
     * fragment.
     */
    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    /**
     * Rebinds a new adapter over the current movies list on every resume, using the activity
     * stored in onAttach.
     */
    @Override
    public void onResume() {
        super.onResume();
        adapter = new MovieAdapter(activity,movies,"home",contentEnabled);
        moviesList.setAdapter(adapter);
    }
    @SuppressLint("StaticFieldLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.imoveelev, container, false);
        // The flag is read once, when the view is created, and later passed to the adapter in onResume().
        contentEnabled = bountygreat.contentEnabled;
        // Built here but first shown at showLoading below and dismissed by hideLoading when the
        // first reply arrives.
        progressDialog = new ProgressDialog(getActivity(), R.style.Dialog_Theme);
        emptyLayout = (LinearLayout) v.findViewById(R.id.lyt_not_found);
        moviesList = (RecyclerView) v.findViewById(R.id.vertical_courses_list);
        progressLayout = (LinearLayout) v.findViewById(R.id.progrez);
        loadingLayout = (LinearLayout) v.findViewById(R.id.progrezz);
        backDrop = v.findViewById(R.id.back_drop);
        rateFab = (FloatingActionButton) v.findViewById(R.id.fab_rate);
        viewFab = (FloatingActionButton) v.findViewById(R.id.fab_view);
        yearFab = (FloatingActionButton) v.findViewById(R.id.fab_year);
        addFab = (FloatingActionButton) v.findViewById(R.id.fab_add);
        rateLayout = (View) v.findViewById(R.id.lyt_rate);
        viewLayout = (View) v.findViewById(R.id.lyt_view);
        yearLayout = (View) v.findViewById(R.id.lyt_year);
        rateCard = (CardView) v.findViewById(R.id.cr_rate);
        viewCard = (CardView) v.findViewById(R.id.cr_view);
        yearCard = (CardView) v.findViewById(R.id.cr_year);
        // "default" matches none of the sort strings, so the scroll listener's last branch, with
        // no sort suffix, serves pages until a sort is picked.
        sortKey = "default";
        // The spacing decoration is only built while the fragment is attached to an activity.
        if (isAdded() && getActivity() != null) {
            getString(R.string.getPackageName);
            offsetDecoration = new GridSpacingDecoration(getActivity(), R.dimen.offsets);
        }
        // Same pieces as the loadBy URLs, but with no page number after the first piece, a literal
        // "1" where mode goes, and no sort suffix.
        initialUrl = StringCipher.decrypt(getString(R.string.moretig), "lemohneuk")+StringCipher.decrypt(getString(R.string.javac), "lemohneuk")+ApiParams.get()+StringCipher.decrypt(getString(R.string.emu), "lemohneuk")+DeviceInfo.get() +StringCipher.decrypt(getString(R.string.paknam), "lemohneuk")+StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk")+StringCipher.decrypt(getString(R.string.cd), "lemohneuk")+"1";
        showLoading();
        ViewAnimUtils.init(viewLayout);
        ViewAnimUtils.init(yearLayout);
        ViewAnimUtils.init(rateLayout);
        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMenu(view);
            }
        });
        // The backdrop is only visible while the menu is open, so tapping it closes the menu.
        backDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMenu(addFab);
            }
        });
        // Each sort has a button and a card that run the same three steps; e.g. picking rating
        // sets sortKey, resets to page 0 and loads rated page 0, and later scroll pages keep the
        // rating suffix because sortKey matches it.
        rateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortKey = getString(R.string.rating);
                resetList();
                loadByRating();
            }
        });
        viewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortKey = getString(R.string.viewed);
                resetList();
                loadByViewed();
            }
        });

        yearFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortKey = getString(R.string.years);
                resetList();
                loadByYear();
            }
        });
        yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortKey = getString(R.string.years);
                resetList();
                loadByYear();
            }
        });
        viewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortKey = getString(R.string.viewed);
                resetList();
                loadByViewed();
            }
        });
        rateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortKey = getString(R.string.rating);
                resetList();
                loadByRating();
            }
        });
        moviesList.setNestedScrollingEnabled(true);
        moviesList.setClipToPadding(false);
        moviesList.setHasFixedSize(true);
        // Column count comes from AppUtils.calculateColumns for the activity; requireNonNull
        // throws at once if the fragment has no activity.
        int numOfColumns = AppUtils.calculateColumns(Objects.requireNonNull(getActivity()), 120.0F);
        layoutManager = new GridLayoutManager(Objects.requireNonNull(getActivity()), numOfColumns);
        moviesList.setLayoutManager(layoutManager);
        moviesList.addItemDecoration(offsetDecoration);
        // movies is non-null when this fragment instance recreates its view, so the kept list is
        // shown without a new fetch; otherwise an empty list is set before the task is constructed
        // so the task captures it.
        if (movies!=null){
            hideLoading();
            showMovies();
        }else{
            Log.w("ContentValues", "onCreateView: mtowlist null");
            movies = new ArrayList<>();
            new LoadMoviesTask().execute(initialUrl);
        }
        // Load the next page once the end of the list is reached
        moviesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                layoutManager.findLastCompletelyVisibleItemPosition();
                if (!loadingMore) {
                    // Fires when the visible window reaches the last item, e.g. first visible 6
                    // plus 6 visible children against 12 items gives 12 >= 12, so the next page is
                    // requested.
                    if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                        loadingMore = true;
                        // page is increased before the URL is built, so the request asks for the
                        // new page; a failed reply steps it back.
                        page++;
                        // Each branch builds the same URL as the matching loadBy method, with a
                        // literal "1" in place of mode and the suffix chosen by sortKey.
                        if (sortKey.equals(MovieListFragment4.this.getString(R.string.viewed))){
                            new LoadMoviesTask().execute(StringCipher.decrypt(MovieListFragment4.this.getString(R.string.moretig), "lemohneuk")+page+StringCipher.decrypt(MovieListFragment4.this.getString(R.string.javac), "lemohneuk")+ApiParams.get()+StringCipher.decrypt(MovieListFragment4.this.getString(R.string.emu), "lemohneuk")+ DeviceInfo.get() +StringCipher.decrypt(MovieListFragment4.this.getString(R.string.paknam), "lemohneuk")+StringCipher.decrypt(MovieListFragment4.this.getString(R.string.getPackageName), "lemohneuk")+StringCipher.decrypt(MovieListFragment4.this.getString(R.string.cd), "lemohneuk")+"1"+MovieListFragment4.this.getString(R.string.srt)+MovieListFragment4.this.getString(R.string.viewed));
                        }else if (sortKey.equals(MovieListFragment4.this.getString(R.string.rating))){
                            new LoadMoviesTask().execute(StringCipher.decrypt(MovieListFragment4.this.getString(R.string.moretig), "lemohneuk")+page+StringCipher.decrypt(MovieListFragment4.this.getString(R.string.javac), "lemohneuk")+ApiParams.get()+StringCipher.decrypt(MovieListFragment4.this.getString(R.string.emu), "lemohneuk")+ DeviceInfo.get() +StringCipher.decrypt(MovieListFragment4.this.getString(R.string.paknam), "lemohneuk")+StringCipher.decrypt(MovieListFragment4.this.getString(R.string.getPackageName), "lemohneuk")+StringCipher.decrypt(MovieListFragment4.this.getString(R.string.cd), "lemohneuk")+"1"+MovieListFragment4.this.getString(R.string.srt)+MovieListFragment4.this.getString(R.string.rating));
                        }else if (sortKey.equals(MovieListFragment4.this.getString(R.string.years))){
                            new LoadMoviesTask().execute(StringCipher.decrypt(MovieListFragment4.this.getString(R.string.moretig), "lemohneuk")+page+StringCipher.decrypt(MovieListFragment4.this.getString(R.string.javac), "lemohneuk")+ApiParams.get()+StringCipher.decrypt(MovieListFragment4.this.getString(R.string.emu), "lemohneuk")+ DeviceInfo.get() +StringCipher.decrypt(MovieListFragment4.this.getString(R.string.paknam), "lemohneuk")+StringCipher.decrypt(MovieListFragment4.this.getString(R.string.getPackageName), "lemohneuk")+StringCipher.decrypt(MovieListFragment4.this.getString(R.string.cd), "lemohneuk")+"1"+MovieListFragment4.this.getString(R.string.srt)+MovieListFragment4.this.getString(R.string.years));
                        }else{
                            new LoadMoviesTask().execute(StringCipher.decrypt(MovieListFragment4.this.getString(R.string.moretig), "lemohneuk")+page+StringCipher.decrypt(MovieListFragment4.this.getString(R.string.javac), "lemohneuk")+ApiParams.get()+StringCipher.decrypt(MovieListFragment4.this.getString(R.string.emu), "lemohneuk")+ DeviceInfo.get() +StringCipher.decrypt(MovieListFragment4.this.getString(R.string.paknam), "lemohneuk")+StringCipher.decrypt(MovieListFragment4.this.getString(R.string.getPackageName), "lemohneuk")+StringCipher.decrypt(MovieListFragment4.this.getString(R.string.cd), "lemohneuk")+"1");
                        }
                    }}}
        });
        return v;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for onResume, which builds its adapter from this activity.
        this.activity = activity;
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadMoviesTask extends AsyncTask<String, Void, String> {
        // The list this request fills; a sort picked meanwhile replaces movies.
        final ArrayList<Movie> list = movies;

        @Override
        protected String doInBackground(String... urls) {
            try {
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
            // Dismisses the initial dialog; for later pages the dialog is not showing, so this
            // does nothing.
            hideLoading();
            // A null result, from an IOException in doInBackground, or an empty body is treated as
            // a failed load: the list is shown as it is, and the scroll after it asks for the same
            // page again.
            if (result !=null && result.length() != 0) {
                JSONArray movieArray = null;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Items come from the "kalbe" array; getString throws JSONException for a
                    // missing key, which stops the loop, keeps the items added before it and still
                    // lets showMovies run.
                    movieArray = jsonObject.getJSONArray("kalbe");
                    for (int i = 0; i < movieArray.length(); i++) {
                        JSONObject movieJson = movieArray.getJSONObject(i);
                        Movie movie = new Movie();
                        movie.setId(movieJson.getString("unid"));
                        movie.setName(movieJson.getString("unmee"));
                        movie.setRating(movieJson.getString("ratun"));
                        movie.setContent(movieJson.getString("contun"));
                        movie.setThumbnail(movieJson.getString("unthum"));
                        movie.setDescription(movieJson.getString("descun"));
                        movie.setDetail(movieJson.getString("detum"));
                        movie.setYear(movieJson.getString("yago"));
                        // Appending to movies is the same as appending to list, since the check
                        // above proved they are one object.
                        movies.add(movie);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.w("ContentValues", "onPostExecute getSearch: " +movies);
                showMovies();
            } else {
                Log.w("ContentValues", "onPostExecute: gagal");
                // showMovies runs before the decrement, so a failed page 1 takes the later-page
                // branch and clears loadingMore; then page goes back to 0, and the listener's next
                // increment asks for page 1 again.
                showMovies();
                if (page > 0) {
                    page--;
                }
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("ContentValues", "onPreExecute: " );
            // The inline loader shown here is hidden again by showMovies.
            setLoadingVisible(true);
        }
    }

}
