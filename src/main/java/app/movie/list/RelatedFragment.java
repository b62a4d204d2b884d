package app.movie.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.fragment.app.c_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.movie.adapter.ItemListener;
import app.movie.adapter.MovieAdapter;
import app.movie.common.Movie;

import com.attribute.contris.GridSpacingDecoration;
import com.sysazo.fullmovie.online.R;

import java.util.ArrayList;

/**
 * Horizontal strip of related movies.
 */
public class RelatedFragment extends c_2 {
    public static Boolean detailed = false;
    public RecyclerView recyclerView;
    MovieAdapter adapter;
    static ArrayList<Movie> movies;

    /**
     * The list and flag go into static fields, so every instance shares them and the last call
     * wins.
     */
    public static RelatedFragment newInstance(ArrayList<Movie> sent, Boolean check) {
        RelatedFragment fragment = new RelatedFragment();
        movies = sent;
        detailed = check;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.imovetwntytri, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(false);
        // Nested scrolling is off, so the strip does not take part in the parent's nested
        // scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(d(), LinearLayoutManager.HORIZONTAL, false));
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(d(), R.dimen.offsets);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new MovieAdapter(d(), movies, "related", detailed);
        adapter.notifyItemChanged(15);
        recyclerView.setAdapter(adapter);

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(d(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        adapter.notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
        adapter.setItemListener(new ItemListener() {});
        return v;
    }
}
