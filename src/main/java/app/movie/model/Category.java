package app.movie.model;

/**
 * One entry of the server's "mygorie" list.
 */
public class Category {
    private String gori;
    private String gorinm;
    private String cattumb;

    public void setGori(String gori) {
        this.gori = gori;
    }

    public void setGorinm(String gorinm) {
        this.gorinm = gorinm;
    }

    public void setCattumb(String cattumb) {
        this.cattumb = cattumb;
    }
}
