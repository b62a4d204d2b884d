/*
 * Mutable holder for the app info entry. Setters store each string as given and getters return it,
 * with no parsing or defaults, so any field never set stays null.
 */
package app.movie.model;

/**
 * The server's app info, one field per key of a "beatpop" entry. bountygreat sets the fields
 * from the keys; bountydrop and bountygrid read them.
 */
public class AppInfo {
    /**
     * Every field is held as a raw string. URLs and HTML are kept without checks or escaping, so
     * the code that reads them must handle their content.
     */
    private String title;
    private String url;
    private String message;
    private String drects;
    private String terms;
    private String indexText;
    private String privacyPolicy;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDrects(String drects) {
        this.drects = drects;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public void setIndexText(String indexText) {
        this.indexText = indexText;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    /** The rate dialog's title ("titledrect"). */
    public String getTitle() {
        return title;
    }

    /** The rate link ("drect"). */
    public String getUrl() {
        return url;
    }

    /** The rate dialog's message ("beat"). */
    public String getMessage() {
        return message;
    }

    /** The terms page HTML ("termc"). */
    public String getTerms() {
        return terms;
    }

    /** The index page HTML ("priv"). */
    public String getIndexText() {
        return indexText;
    }

    /** The privacy policy text of the consent dialog ("gdpr"). */
    public String getPrivacyPolicy() {
        return privacyPolicy;
    }
}
