package app;

import app.ad.FullScreenAdManager;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric uses this in place of ToolsApplication. Android builds the application once per
 * process; Robolectric builds one per test in the same JVM, so the ad manager's singleton is
 * dropped first to start each test as a new process would.
 */
public class TestToolsApplication extends ToolsApplication {
    @Override
    public void onCreate() {
        // The singleton is cleared before super.onCreate so that init(this) builds a manager for
        // this test's application.
        ReflectionHelpers.setStaticField(FullScreenAdManager.class, "instance", null);
        super.onCreate();
    }
}
