/*
 * Stand-in for com.github.ihsg.patternlocker.OnPatternChangeListener (ihsg's PatternLocker, not
 * served by any registry). Written from the app's caller (PatternKeywordFragment). Cells are
 * numbered 0..8, row by row.
 */
package com.github.ihsg.patternlocker;

import java.util.List;

public interface OnPatternChangeListener {
    /** A finger went down on the view. */
    void onStart(PatternLockerView view);

    /** The list of hit cells grew. */
    void onChange(PatternLockerView view, List<Integer> hitIndexList);

    /** The finger went up after hitting at least one cell. */
    void onComplete(PatternLockerView view, List<Integer> hitIndexList);

    /** The drawn pattern was wiped (shortly after onComplete, or by clearHitState). */
    void onClear(PatternLockerView view);
}
