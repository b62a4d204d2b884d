package app.movie.model;

/**
 * The server's app info, one field per key of a "beatpop" entry. bountygreat sets the fields
 * under the key names; bountydrop and bountygrid read them under the names of what they hold.
 */
public class AppInfo {
    private String titledrect;
    private String drect;
    private String beat;
    private String drects;
    private String termc;
    private String priv;
    private String gdpr;

    public void setTitle(String titledrect) {
        this.titledrect = titledrect;
    }

    public void setDrect(String drect) {
        this.drect = drect;
    }

    public void setBeat(String beat) {
        this.beat = beat;
    }

    public void setDrects(String drects) {
        this.drects = drects;
    }

    public void setTermc(String termc) {
        this.termc = termc;
    }

    public void setPriv(String priv) {
        this.priv = priv;
    }

    public void setGdpr(String gdpr) {
        this.gdpr = gdpr;
    }

    /** The rate dialog's title ("titledrect"). */
    public String getTitle() {
        return titledrect;
    }

    /** The rate link ("drect"). */
    public String getUrl() {
        return drect;
    }

    /** The rate dialog's message ("beat"). */
    public String getMessage() {
        return beat;
    }

    /** The terms page HTML ("termc"). */
    public String getTerms() {
        return termc;
    }

    /** The index page HTML ("priv"). */
    public String getIndexText() {
        return priv;
    }

    /** The privacy policy text of the consent dialog ("gdpr"). */
    public String getPrivacyPolicy() {
        return gdpr;
    }
}
