/*
 * Static values shared across the app: store and privacy links, the display name and a numeric app
 * ID, all public and not final.
 */
package gardador.allphotoframe.server_data;

public class Glob {
    public static String acc_link = "https://play.google.com/store/apps/developer?id=Sample+Studio";
    public static String privacy_link ="https://privacy.sample-studio.example/privacy-policy.html";
    public static String app_link ="https://play.google.com/store/apps/details?id=gardador.allphotoframe";
    public static String app_name ="ALL PHOTO FRAME";
    public static int  appID = 17;
}
