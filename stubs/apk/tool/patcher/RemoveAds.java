// Stand-in for an ad-removal artefact: these calls stand where ad loads and shows were removed
// from the app, and they do nothing.
package apk.tool.patcher;

public final class RemoveAds {
    private RemoveAds() {
    }

    public static void Zero() {
    }

    public static void Zero_2() {
    }
}
