/*
 * Lazily created singleton holding the server base URL and the update-check URL built from it.
 */
package gov.obvovik.notexy;

public class UrlConfig {
    public final String baseUrl = "http://www.notepad-studio.example/";
    public String checkUpdateUrl = baseUrl + "androidsdk/checkUpdate";

    private static UrlConfig instance;

    public static UrlConfig getInstance() {
        if (instance == null) instance = new UrlConfig();
        return instance;
    }
}
