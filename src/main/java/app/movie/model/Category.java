/*
 * Write-only data holder for a category's id, name and thumbnail URL; it has setters and no
 * getters.
 */
package app.movie.model;

/**
 * One entry of the server's "mygorie" list.
 */
public class Category {
    private String id;
    private String name;
    private String thumbnail;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
