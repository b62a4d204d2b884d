/*
 * Shows the movies stored by FavoriteDb as a grid, with a fallback layout when there are none.
 * onCreate reads every saved item through getAll and sets up the RecyclerView with a
 * GridLayoutManager whose column count comes from an integer resource. It then calls setupList to
 * attach a MovieAdapter and play a fall-down layout animation. The adapter also receives
 * bountygreat.contentEnabled, a static flag that the splash activity sets from its downloaded
 * settings. Back and the toolbar's up arrow both return to bountydrop instead of finishing this
 * activity.
 */
package com.sysazo.fullmovie.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.movie.adapter.ItemListener;
import app.movie.adapter.MovieAdapter;
import app.movie.common.Movie;
import app.movie.data.FavoriteDb;
import com.attribute.contris.GridSpacingDecoration;

import java.util.ArrayList;

public class bountyfavfav extends AppCompatActivity {
    private LinearLayout emptyView;
    ArrayList<Movie> items;
    MovieAdapter adapter;
    public RecyclerView recyclerView;
    FavoriteDb dbHelper;

    private void setupList() {
        // contentEnabled is read straight from bountygreat's static field, so the adapter gets
        // whatever value the last parsed settings left there.
        adapter = new MovieAdapter(this, items, "home", bountygreat.contentEnabled);
        recyclerView.setAdapter(adapter);
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(animation);
        adapter.notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
        // Visibility is decided from the adapter count right after it is built; for example, zero
        // saved favorites shows lyt_not_found over an empty grid.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.setItemListener(new ItemListener() {
            
        });
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, bountydrop.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing bountydrop in the back stack and
        // drops the activities above it, this one included, instead of stacking a new copy.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imovefav);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.ijalz));
        toolbar.setTitleTextColor(getResources().getColor(R.color.merah));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.arr_ci_left);
        }
        items = new ArrayList<Movie>();
        dbHelper = new FavoriteDb(this);
        // The empty ArrayList created just above is replaced here by the list FavoriteDb.getAll
        // returns.
        items = dbHelper.getAll();
        emptyView =  findViewById(R.id.lyt_not_found);
        recyclerView = findViewById(R.id.vertical_courses_list);
        // number_col can vary by resource qualifier; a value of 3, for example, puts three movies
        // in each row.
        int columnCount = getResources().getInteger(R.integer.number_col);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, columnCount));
        GridSpacingDecoration dec = new GridSpacingDecoration(this, R.dimen.offsets);
        recyclerView.addItemDecoration(dec);
        // Must run after emptyView, recyclerView and the layout manager are assigned above, since
        // setupList uses all of them.
        setupList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives here as android.R.id.home and takes the same
        // path as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
