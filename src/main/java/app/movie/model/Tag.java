/*
 * Holds one tab title string; name is null until setName is called.
 */
package app.movie.model;

/**
 * One tab title from the server's "nmtithme" list (key "nmes").
 */
public class Tag {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
