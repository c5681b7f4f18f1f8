/*
 * Holds one static context: setContext keeps the getApplicationContext() of what it is given, and
 * getContext returns null until setContext has run.
 */
package unnamed;

import android.content.Context;

/**
 * 持有应用的 Context
 */
public class AppContextHolder {

    private static Context context;

    public static void setContext(Context context) {
        AppContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
