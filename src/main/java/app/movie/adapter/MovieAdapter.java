/*
 * Binds a list of Movie objects to RecyclerView rows inflated from imoveitem. It fills the text
 * views directly and starts one PosterTask per row for the image. Each holder's click listener
 * looks up the row's current adapter position at tap time and passes it to onItemClick, which may
 * count an interstitial and start the detail screen before telling the ItemListener. The ImageView
 * tag holds the URL of the poster the row currently wants, and PosterTask checks it on completion,
 * so a recycled row never receives a stale bitmap.
 */
package app.movie.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.movie.common.Movie;

import com.sysazo.fullmovie.online.R;
import com.sysazo.fullmovie.online.bountybra;
import com.sysazo.fullmovie.online.bountydrop;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Grid or strip of movies: each item shows the poster loaded from the thumbnail URL, the name,
 * the rating and the year. The mode ("home", "search" or "related") changes nothing; contentEnabled
 * is the server's KONTENTHOME flag and may be null.
 */
public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.ViewHolder> {
    private final Context context;
    /**
     * Not final, so setMovies can swap it. It may be null, which getItemCount reports as zero
     * items. The adapter keeps the caller's list reference rather than a copy, so changes the
     * caller makes to that list show after notifyDataSetChanged.
     */
    private ArrayList<Movie> movies;
    /**
     * Read only through Boolean.TRUE.equals, so null behaves exactly like false.
     */
    private final Boolean contentEnabled;
    private ItemListener itemListener;

    public MovieAdapter(Context context, ArrayList<Movie> movies, String mode, Boolean contentEnabled) {
        this.context = context;
        this.movies = movies;
        this.contentEnabled = contentEnabled;
    }

    /**
     * Replaces the list; callers call notifyDataSetChanged themselves.
     */
    public void setMovies(ArrayList<Movie> movies) {
        this.movies = movies;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.imoveitem, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The listener is attached once per holder rather than per bind, so it reads the position
        // when tapped. A position captured in onBindViewHolder would go stale after items are
        // inserted or removed.
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // NO_POSITION means the item was removed or the adapter is being updated; such taps
            // are dropped.
            if (position != RecyclerView.NO_POSITION) {
                onItemClick(v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Movie movie = movies.get(position);
        holder.name.setText(movie.getName());
        holder.rating.setText(movie.getRating());
        holder.year.setText(movie.getYear());

        // The placeholder stays until the thumbnail has loaded; the tag tells a finished load
        // whether the holder still shows the same movie.
        String url = movie.getThumbnail();
        holder.poster.setImageResource(R.drawable.ic_poster);
        holder.poster.setTag(url);
        // A null or empty thumbnail starts no task, so the row keeps the placeholder.
        // THREAD_POOL_EXECUTOR lets several posters download in parallel instead of one after
        // another on the default serial executor.
        if (url != null && !url.isEmpty()) {
            new PosterTask(holder.poster, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public int getItemCount() {
        return movies == null ? 0 : movies.size();
    }

    /**
     * Every tap on an item comes here. With the content flag on, the tap counts one interstitial
     * and opens the movie's detail screen; the listener is told either way.
     */
    private void onItemClick(View view, int position) {
        if (Boolean.TRUE.equals(contentEnabled)) {
            bountydrop.loadInterstitial(context, true);
            // The Movie travels as the Serializable "movie" extra, the key bountybra reads back in
            // onCreate.
            context.startActivity(new Intent(context, bountybra.class).putExtra("movie", movies.get(position)));
        }
        if (itemListener != null) {
            // isLongClick is always false, because only a normal click listener is installed in
            // onCreateViewHolder.
            itemListener.onClick(view, position, false);
        }
    }

    /**
     * Looks up the four views once per inflated row, so onBindViewHolder avoids findViewById on
     * every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView poster;
        final TextView name;
        final TextView rating;
        final TextView year;

        ViewHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.iv_poster);
            name = itemView.findViewById(R.id.tv_name);
            rating = itemView.findViewById(R.id.tv_rating);
            year = itemView.findViewById(R.id.tv_year);
        }
    }

    /**
     * Loads one poster off the main thread; a failed load leaves the placeholder.
     */
    @SuppressLint("StaticFieldLeak")
    public static class PosterTask extends AsyncTask<Void, Void, Bitmap> {
        private final ImageView imageView;
        private final String url;

        public PosterTask(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // Integer division maps every status from 200 to 299 to 2. For example, 404 / 100
                // = 4 returns null and leaves the placeholder.
                if (connection.getResponseCode() / 100 != 2) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                try {
                    // decodeStream yields null for data it cannot decode, and onPostExecute treats
                    // that like a failed load.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                return null;
            } finally {
                // connection is still null when the URL could not be opened, so there is nothing
                // to disconnect.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread. If a row scrolled from movie A to movie B before A's poster
            // arrived, the tag now holds B's URL, so A's bitmap is dropped.
            if (bitmap != null && url.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
