package gardador.allphotoframe.Utility;

import android.os.Environment;

public class Globals {
    /**
     * Leading dot makes the folder hidden on most file browsers.
     */
    public static final String FOLDER_NAME = ".AllPhotoFrames/";
    /**
     * Evaluated once, when the class loads. It ends with a separator, so "final/" and "temp/"
     * appended to it are folders inside it.
     */
    public static final String APP_FOLDER_PATH = Environment.getExternalStorageDirectory() + "/All_Frames/";
    public static final String FINAL_NAME = "final/";
    public static final String TEMP_FOLDER_NAME = "temp/";
}
