// Stand-in for an unidentified SDK that App.onCreate starts as ez0.b().d(application): the
// library is not known, so this plain stand-in only keeps the application it is handed.
package unnamed;

import android.app.Application;

public final class ez0 {
    private static final ez0 INSTANCE = new ez0();
    private Application application;

    public static ez0 b() {
        return INSTANCE;
    }

    public void d(Application application) {
        this.application = application;
    }
}
