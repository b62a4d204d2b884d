/*
 * Plain data holder for one movie: eight string fields, a no-argument constructor and
 * getter/setter pairs. bountybra fills it from server JSON and FavoriteDb fills it from SQLite
 * rows; MovieAdapter and the detail screen read it back. Every field is null until set.
 */
package app.movie.common;

import java.io.Serializable;

/**
 * One movie as the server lists it (JSON keys unid, unmee, ratun, contun, unthum, descun, detum,
 * yago). Serializable so the detail screen can receive it in an Intent extra.
 */
public class Movie implements Serializable {
    /**
     * Pinned, so serialization does not depend on a computed UID that changes with any edit to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Serves as FavoriteDb's primary key and as the id segment of the detail request URL.
     */
    private String id;
    private String name;
    private String rating;
    private String content;
    private String thumbnail;
    private String description;
    private String detail;
    private String year;

    public Movie() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
