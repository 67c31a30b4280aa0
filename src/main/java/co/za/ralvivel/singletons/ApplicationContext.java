/*
 * Lazily created singleton holding one Android Context for static access. init stores the first
 * non-null context it is given and ignores later calls, and the static get returns that context,
 * or null before init has run.
 */
package co.za.ralvivel.singletons;

import android.content.Context;

public class ApplicationContext {

    private static ApplicationContext instance;
    private Context appContext;

    private ApplicationContext() {
        super();
    }

    public void init(Context context) {
        if (appContext == null) {
            appContext = context;
        }
    }

    private Context getContext() {
        return appContext;
    }

    public static Context get() {
        return getInstance().getContext();
    }

    public static ApplicationContext getInstance() {
        if (instance == null) {
            instance = new ApplicationContext();
        }
        return instance;
    }
}
