package gardador.allphotoframe;

import android.app.Application;

import com.tramsun.libs.prefcompat.Pref;

/**
 * Sets up Pref where the app starts, so that the sync can store its time.
 */
public class AllPhotoFrame_Application extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Pref.init(this);
    }
}
