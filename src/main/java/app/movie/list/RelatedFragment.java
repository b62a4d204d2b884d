/*
 * Shows a horizontal strip of movies handed over by the caller, with no network work of its own.
 * newInstance stores the list and flag in the fragment's arguments, and onCreateView reads them
 * back and binds them to a MovieAdapter in its related mode, with spacing and a fall-down
 * animation.
 */
package app.movie.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.movie.adapter.ItemListener;
import app.movie.adapter.MovieAdapter;
import app.movie.common.Movie;

import com.attribute.contris.GridSpacingDecoration;
import com.sysazo.fullmovie.online.R;

import java.util.ArrayList;

public class RelatedFragment extends Fragment {
    /**
     * Replaced in onCreateView by the flag stored in the arguments.
     */
    public Boolean detailed = false;
    public RecyclerView recyclerView;
    MovieAdapter adapter;
    ArrayList<Movie> movies;

    /**
     * The list and flag go into the fragment's arguments, so each detail screen keeps its own
     * strip, also when the fragment is restored.
     */
    public static RelatedFragment newInstance(ArrayList<Movie> movies, Boolean contentEnabled) {
        RelatedFragment fragment = new RelatedFragment();
        Bundle args = new Bundle();
        args.putSerializable("movies", movies);
        args.putSerializable("detailed", contentEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.imovetwntytri, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(false);
        // Nested scrolling is off, so the horizontal strip takes no part in a parent's nested
        // scroll.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(getActivity(), R.dimen.offsets);
        recyclerView.addItemDecoration(itemDecoration);

        // requireArguments throws IllegalStateException when no arguments are set, so the fragment
        // must be made through newInstance; the casts match the types newInstance stores under
        // these keys.
        movies = (ArrayList<Movie>) requireArguments().getSerializable("movies");
        detailed = (Boolean) requireArguments().getSerializable("detailed");
        // related is the mode string for this adapter, where HomeFragment2 passes home.
        adapter = new MovieAdapter(getActivity(), movies, "related", detailed);
        adapter.notifyItemChanged(15);
        recyclerView.setAdapter(adapter);

        // The layout animation is set and scheduled after the adapter, so it plays on the strip's
        // first layout.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        adapter.notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
        adapter.setItemListener(new ItemListener() {});
        return v;
    }
}
