package co.dorlerio;

import android.app.Application;

/** Starts the SDK core when the app starts. */
public class EnhanceApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity exists, so the core's lifecycle callback sees the first resume.
        com.sysafen.enhance.Enhance.initialize(this);
    }
}
