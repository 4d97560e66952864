/*
 * Stand-in for per.goweii.actionbarex.ActionBarEx (goweii's ActionBarEx, not served by any
 * registry). Written from the app's callers: a FrameLayout title bar whose child views, written
 * inside it in the layout XML, are the bar; getView(id) finds one of them. The library's own ids
 * (per.goweii.actionbarex.R.id.*) come from the app's resources through aapt --extra-packages.
 */
package per.goweii.actionbarex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ActionBarEx extends FrameLayout {

    public ActionBarEx(Context context) {
        this(context, null);
    }

    public ActionBarEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBarEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A view of the title bar by id, or null when the bar has no such view. */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) findViewById(id);
    }
}
