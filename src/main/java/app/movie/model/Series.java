/*
 * Data holder for one series entry with eight string fields matching Movie's, filled through
 * setters only. Unlike Movie it has no getters and does not implement Serializable, so it cannot
 * be passed as a Serializable extra the way Movie is.
 */
package app.movie.model;

/**
 * One entry of the server's "seksek" list; the keys are the same as a Movie's.
 */
public class Series {
    private String id;
    private String name;
    private String rating;
    private String content;
    private String thumbnail;
    private String detail;
    private String description;
    private String year;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
