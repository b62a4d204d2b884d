package app.movie.model;

/**
 * One entry of the server's "seksek" list; the keys are the same as a Movie's.
 */
public class Series {
    private String unid;
    private String unmee;
    private String ratun;
    private String contun;
    private String unthum;
    private String detum;
    private String descun;
    private String yago;

    public void setUnid(String unid) {
        this.unid = unid;
    }

    public void setUnmee(String unmee) {
        this.unmee = unmee;
    }

    public void setRatun(String ratun) {
        this.ratun = ratun;
    }

    public void setContun(String contun) {
        this.contun = contun;
    }

    public void setUnthum(String unthum) {
        this.unthum = unthum;
    }

    public void setDetum(String detum) {
        this.detum = detum;
    }

    public void setDescun(String descun) {
        this.descun = descun;
    }

    public void setYago(String yago) {
        this.yago = yago;
    }
}
