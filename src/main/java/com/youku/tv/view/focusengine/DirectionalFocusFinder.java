/*
 * Picks the next view to receive focus inside a root ViewGroup for one of the six focus
 * directions. An explicit next-focus id on the focused view is tried first and counts only if that
 * view is VISIBLE. Otherwise the root's focusables are gathered into a reused list. Forward and
 * backward sort that list by on-screen position and step through it. Left, up, right and down
 * score each candidate's rect against the source rect. Each thread gets one instance through a
 * ThreadLocal, and the instance keeps scratch rects and the list in fields, so one call must
 * finish before another starts on the same instance.
 */
package com.youku.tv.view.focusengine;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import com.yunos.tv.yingshi.boutique.R;

public class DirectionalFocusFinder {

    /**
     * Gives each thread its own finder, because the finder keeps mutable scratch state in fields.
     */
    private static final ThreadLocal<DirectionalFocusFinder> sThreadInstance = new ThreadLocal() {

        protected Object initialValue() {
            return create();
        }

        protected DirectionalFocusFinder create() {
            return new DirectionalFocusFinder();
        }

    };
    /**
     * tempRect holds the source rect when the caller supplies none, otherRect holds each candidate
     * in turn, and bestRect holds the current winner.
     */
    final Rect tempRect = new Rect();
    final Rect otherRect = new Rect();
    final Rect bestRect = new Rect();
    final ScreenPositionComparator comparator = new ScreenPositionComparator();
    /**
     * Starts false and, once set, stays on the per-thread instance for every later call until it
     * is set again.
     */
    private boolean restrictToOverlap;
    private final ArrayList focusables;

    private DirectionalFocusFinder() {
        restrictToOverlap = false;
        focusables = new ArrayList();
    }

    /**
     * Returns this so the call can be chained, for example
     * getInstance().setRestrictToOverlap(true).findNextFocus(...).
     */
    public final DirectionalFocusFinder setRestrictToOverlap(boolean rectOverlap) {
        restrictToOverlap = rectOverlap;
        return this;
    }

    public static DirectionalFocusFinder getInstance() {
        return sThreadInstance.get();
    }

    /**
     * focused may be null; the explicit-id lookup is then skipped and the search starts from an
     * edge of the root's visible area. The list is cleared in finally so views are not held
     * between calls, even if the search throws.
     */
    public final View findNextFocus(ViewGroup root, View focused, int direction) {
        View next = null;
        if (focused != null) next = findVisibleNextFocus(root, focused, direction);
        if (next == null) {
            try {
                focusables.clear();
                root.addFocusables(focusables, direction);
                if (!focusables.isEmpty()) next = findNextFocusFromList(root, focused, null, direction, focusables);
            } finally {
                focusables.clear();
            }
        }
        return next;
    }

    /**
     * The rect must be in the root's coordinates. It is copied into tempRect and no focused view
     * is passed, so only the geometric search runs.
     */
    public View findNextFocusFromRect(ViewGroup root, Rect focusedRect, int direction) {
        tempRect.set(focusedRect);
        return findNextFocusInternal(root, null, tempRect, direction);
    }

    /**
     * Same flow as findNextFocus, but it forwards focusedRect; when focused is non-null, that rect
     * is overwritten with the focused view's bounds.
     */
    private View findNextFocusInternal(ViewGroup root, View focused, Rect focusedRect, int direction) {
        View next = null;
        if (focused != null) next = findVisibleNextFocus(root, focused, direction);
        if (next == null) {
            try {
                focusables.clear();
                root.addFocusables(focusables, direction);
                if (!focusables.isEmpty()) next = findNextFocusFromList(root, focused, focusedRect, direction, focusables);
            } finally {
                focusables.clear();
            }
        }
        return next;
    }

    /**
     * A target that is INVISIBLE or GONE is dropped, so the search falls through to the geometric
     * search.
     */
    private View findVisibleNextFocus(ViewGroup root, View focused, int direction) {
        View next = getNextFocusViewById(root, focused, direction);
        return (next != null && next.getVisibility() == View.VISIBLE) ? next : null;
    }

    // an id of fe_next_focus_none keeps the focus on the focused view itself
    public View getNextFocusViewById(View view, View focused, int direction) {
        // For each direction, an id of -1 (View.NO_ID) gives null, and any other id except
        // fe_next_focus_none is resolved with view.findViewById, which can also give null. focused
        // is dereferenced, so it must be non-null.
        View v = focused;
        switch (direction) {
            case View.FOCUS_FORWARD:
                if (focused.getNextFocusForwardId() == -1) v = null;
                else if (focused.getNextFocusForwardId() != R.id.fe_next_focus_none) v = view.findViewById(focused.getNextFocusForwardId());
                break;

            case View.FOCUS_LEFT:
                if (focused.getNextFocusLeftId() == -1) v = null;
                else if (focused.getNextFocusLeftId() != R.id.fe_next_focus_none) v = view.findViewById(focused.getNextFocusLeftId());
                break;

            case View.FOCUS_UP:
                if (focused.getNextFocusUpId() == -1) v = null;
                else if (focused.getNextFocusUpId() != R.id.fe_next_focus_none) v = view.findViewById(focused.getNextFocusUpId());
                break;

            case View.FOCUS_RIGHT:
                if (focused.getNextFocusRightId() == -1) v = null;
                else if (focused.getNextFocusRightId() != R.id.fe_next_focus_none) v = view.findViewById(focused.getNextFocusRightId());
                break;

            case View.FOCUS_DOWN:
                if (focused.getNextFocusDownId() == -1) v = null;
                else if (focused.getNextFocusDownId() != R.id.fe_next_focus_none) v = view.findViewById(focused.getNextFocusDownId());
                break;

            // FOCUS_BACKWARD and any other value give null, so backward never uses an explicit id.
            default:
                v = null;
                break;
        }
        return v;
    }

    /**
     * Chooses the source rect in one of three ways. A focused view's focused rect is mapped into
     * root coordinates, written into focusedRect if one was given and otherwise into tempRect.
     * With no view, the caller's rect is used. With neither, a zero-size rect is placed at a
     * corner of the visible area.
     */
    private View findNextFocusFromList(ViewGroup root, View focused, Rect focusedRect, int direction, ArrayList focusables) {
        Rect rect;
        if (focused != null) {
            rect = focusedRect != null ? focusedRect : tempRect;
            focused.getFocusedRect(rect);
            root.offsetDescendantRectToMyCoords(focused, rect);
        } else if (focusedRect != null) {
            rect = focusedRect;
        } else {
            rect = tempRect;
            // Starting at the opposite corner puts every focusable in the searched direction.
            // Example: root scrolled to (0,200) with size 1920x1080 gives a left/up start point of
            // (1920,1280).
            switch (direction) {
                case View.FOCUS_LEFT:
                case View.FOCUS_UP:
                    setRectToBottomRight(root, rect);
                    break;

                case View.FOCUS_RIGHT:
                case View.FOCUS_DOWN:
                    setRectToTopLeft(root, rect);
                    break;

                case View.FOCUS_BACKWARD:
                    setRectToBottomRight(root, rect);
                    break;

                case View.FOCUS_FORWARD:
                    setRectToTopLeft(root, rect);
                    break;
            }
        }
        View next = null;
        switch (direction) {
            // An unknown direction throws here, after the rect step above has left tempRect
            // unchanged.
            default:
                throw new IllegalArgumentException((new StringBuilder())
                        .append("Unknown direction: ").append(direction).toString());

            case View.FOCUS_BACKWARD:
            case View.FOCUS_FORWARD:
                next = pickNextFromSortedList(focusables, root, focused, rect, direction);
                break;

            case View.FOCUS_LEFT:
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
            case View.FOCUS_RIGHT:
                next = findBestCandidate(focusables, root, focused, rect, direction);
                break;
        }
        return next;
    }

    /**
     * The comparator needs the root to map each view into root coordinates, and reset in finally
     * drops that reference even if sorting throws.
     */
    private View pickNextFromSortedList(ArrayList focusables, ViewGroup root, View focused, Rect rect, int direction) {
        try {
            comparator.setRoot(root);
            Collections.sort(focusables, comparator);
        } finally {
            comparator.reset();
        }
        int num = focusables.size();
        View next;
        switch (direction) {
            case View.FOCUS_FORWARD:
                next = getNextInList(root, focused, focusables, num);
                break;

            case View.FOCUS_BACKWARD:
                next = getPreviousInList(root, focused, focusables, num);
                break;

            // Not reached from findNextFocusFromList, which only routes forward and backward here.
            default:
                next = (View) focusables.get(num - 1);
                break;
        }
        return next;
    }

    /**
     * Adds the scroll offset so the corner lies at the bottom-right of what is currently visible,
     * in root coordinates.
     */
    private void setRectToBottomRight(ViewGroup prep, Rect rect) {
        int sy = prep.getScrollY() + prep.getHeight();
        int sx = prep.getScrollX() + prep.getWidth();
        rect.set(sx, sy, sx, sy);
    }

    private void setRectToTopLeft(ViewGroup prep, Rect rect) {
        int sy = prep.getScrollY();
        int sx = prep.getScrollX();
        rect.set(sx, sy, sx, sy);
    }

    /**
     * Scans every focusable once and keeps the best rect in bestRect. It returns null when no
     * candidate lies in the direction.
     */
    View findBestCandidate(ArrayList focusables, ViewGroup root, View focused, Rect focusedRect, int direction) {
        bestRect.set(focusedRect);
        // start with a rect just behind the focused one so any candidate in the direction beats it
        switch (direction) {
            case View.FOCUS_LEFT:
                bestRect.offset(focusedRect.width() + 1, 0);
                break;
            case View.FOCUS_UP:
                bestRect.offset(0, focusedRect.height() + 1);
                break;
            // Example: a focused rect of (100,0,300,50) with width 200 is shifted by -201 to
            // (-101,0,99,50). That rect is not to the right of the source, so the first candidate
            // that is in the direction replaces it.
            case View.FOCUS_RIGHT:
                bestRect.offset(-(focusedRect.width() + 1), 0);
                break;
            case View.FOCUS_DOWN:
                bestRect.offset(0, -(focusedRect.height() + 1));
                break;
        }
        View best = null;
        int num = focusables.size();
        for (int i = 0; i < num; i++) {
            View view = (View) focusables.get(i);
            // Skips the focused view and the root itself, which addFocusables may have listed.
            if (view == focused) continue;
            if (view == root) continue;
            // Uses the candidate's focused rect mapped into root coordinates, the same space as
            // focusedRect.
            view.getFocusedRect(otherRect);
            root.offsetDescendantRectToMyCoords(view, otherRect);
            // only candidates overlapping the focused rect on the cross axis
            if (restrictToOverlap) {
                switch (direction) {
                    case View.FOCUS_LEFT:
                    case View.FOCUS_RIGHT:
                        // The checks are strict, so a candidate whose top edge equals the focused
                        // bottom edge still counts as overlapping.
                        if (otherRect.top > focusedRect.bottom) {
                            continue;
                        }
                        if (otherRect.bottom < focusedRect.top) {
                            continue;
                        }
                        break;
                    case View.FOCUS_UP:
                    case View.FOCUS_DOWN:
                        if (otherRect.left > focusedRect.right) continue;
                        if (otherRect.right < focusedRect.left) continue;
                        break;
                }
            }
            // Equal scores do not replace the winner, so ties go to the candidate that comes first
            // in the focusables order.
            if (isBetterCandidate(direction, focusedRect, otherRect, bestRect)) {
                bestRect.set(otherRect);
                best = view;
            }
        }
        return best;
    }

    private static View getNextInList(ViewGroup parent, View focused, ArrayList focusables, int num) {
        return getNextInListFromView(focused, focusables, num);
    }

    /**
     * Uses lastIndexOf to find the focused view. Past the last entry, or when focused is null or
     * not listed, it wraps to the first entry.
     */
    private static View getNextInListFromView(View focused, ArrayList focusables, int num) {
        View next = null;
        if (focused != null) {
            int index = focusables.lastIndexOf(focused);
            if (index >= 0 && index + 1 < num) {
                next = (View) focusables.get(index + 1);
            }
        }
        if (next == null && !focusables.isEmpty()) {
            next = (View) focusables.get(0);
        }
        return next;
    }

    private static View getPreviousInList(ViewGroup parent, View focused, ArrayList focusables, int num) {
        return getPreviousInListFromView(focused, focusables, num);
    }

    /**
     * Uses indexOf to find the focused view. Before the first entry, or when focused is null or
     * not listed, it wraps to the last entry.
     */
    private static View getPreviousInListFromView(View focused, ArrayList focusables, int num) {
        View next = null;
        if (focused != null) {
            int index = focusables.indexOf(focused);
            if (index > 0) {
                next = (View) focusables.get(index - 1);
            }
        }
        if (next == null && !focusables.isEmpty()) {
            next = (View) focusables.get(num - 1);
        }
        return next;
    }

    /**
     * Applies checks in order. rect1 must lie in the direction, and rect2 loses at once if it does
     * not. Next comes the beam rule, tested both ways. Only if neither rect wins by beam is the
     * weighted score compared.
     */
    boolean isBetterCandidate(int direction, Rect source, Rect rect1, Rect rect2) {
        /*
         * return false if rect1 is not in the specified direction
         */
        if (!isInDirection(source, rect1, direction)) {
            return false;
        }
        /*
         * return true if rect2 is not in the specified direction
         */
        if (!isInDirection(source, rect2, direction)) {
            return true;
        }
        if (isBetterThanCandidate(direction, source, rect1, rect2)) {
            return true;
        }
        if (isBetterThanCandidate(direction, source, rect2, rect1)) {
            return false;
        }
        // Example: gap 10 with centre offset 30 scores 1300+900=2200, while gap 20 with offset 0
        // scores 5200, so the nearer but off-centre rect wins.
        long score1 = computeScore(getMajorAxisGap(direction, source, rect1),
                                   getMinorAxisCenterDistance(direction, source, rect1));
        long score2 = computeScore(getMajorAxisGap(direction, source, rect2),
                                   getMinorAxisCenterDistance(direction, source, rect2));
        /*
         * score1 < score2
         * 
         * - compare by ( 13 * major gap ^ 2 + minor distance ^ 2 )
         */
        return score1 < score2;
    }

    // true if target lies in the beam of source while other does not
    boolean isBetterThanCandidate(int direction, Rect source, Rect target, Rect other) {
        boolean targetInBeam = isInBeam(direction, source, target);
        boolean otherInBeam = isInBeam(direction, source, other);
        if (!otherInBeam && targetInBeam) {
            // For up and down only, an out-of-beam rect lying fully ahead can cancel the beam win.
            // Example for DOWN: source bottom 100, in-beam target top 400 gives gap 300; other
            // spans 150..250 and gives far-edge distance 150. Since 300 >= 150 the result is
            // false, and the decision falls to the score.
            if (isNotBehind(direction, source, other) && direction != View.FOCUS_LEFT && direction != View.FOCUS_RIGHT
                    && getMajorAxisGap(direction, source, target) >= getScoreDistance(direction, source, other)) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * The major-axis gap is weighted 13 times the cross-axis offset, so moving straight ahead is
     * preferred over staying aligned.
     */
    long computeScore(int major, int minor) {
        return 13L * major * major + minor * minor;
    }

    /**
     * dest must sit further along than source on both edges of the major axis, so an overlapping
     * rect still counts. Example for LEFT: source x 100..200 and dest x 50..150 give 200>150 and
     * 100>50, which is true.
     */
    boolean isInDirection(Rect source, Rect dest, int direction) {
        boolean in = false;
        switch (direction) {
            default:
                throw new IllegalArgumentException(
                        "direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");

            case View.FOCUS_LEFT:
                in = (source.right > dest.right || source.left >= dest.right)
                     && source.left > dest.left;
                break;

            case View.FOCUS_UP:
                in = (source.bottom > dest.bottom || source.top >= dest.bottom)
                     && source.top > dest.top;
                break;

            case View.FOCUS_RIGHT:
                in = (source.left < dest.left || source.right <= dest.left) 
                     && source.right < dest.right;
                break;
            case View.FOCUS_DOWN:
                in = (source.top < dest.top || source.bottom <= dest.top)
                     && source.bottom < dest.bottom;
                break;
        }
        return in;
    }

    /**
     * Tests overlap on the cross axis with inclusive edges, so rects that only touch are in the
     * beam.
     */
    boolean isInBeam(int direction, Rect source, Rect dest) {
        boolean result;
        switch (direction) {
            default:
                throw new IllegalArgumentException(
                        "direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");

            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                result = dest.bottom >= source.top && dest.top <= source.bottom;
                break;

            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                result = dest.right >= source.left && dest.left <= source.right;
                break;
        }
        return result;
    }

    /**
     * True when dest lies wholly past source's leading edge in the direction, with touching edges
     * allowed.
     */
    boolean isNotBehind(int direction, Rect source, Rect dest) {
        boolean result = true;
        switch (direction) {
            default:
                throw new IllegalArgumentException(
                        "direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");

            case View.FOCUS_LEFT:
                result = source.left >= dest.right;
                break;

            case View.FOCUS_UP:
                result = source.top >= dest.bottom;
                break;

            case View.FOCUS_RIGHT:
                result = source.right <= dest.left;
                break;

            case View.FOCUS_DOWN:
                result = source.bottom <= dest.top;
                break;
        }
        return result;
    }

    /**
     * Clamped at 0, so a candidate that overlaps the source scores as if it touched it.
     */
    static int getMajorAxisGap(int direction, Rect source, Rect dest) {
        return Math.max(0, getMajorAxisDistance(direction, source, dest));
    }

    /**
     * Measures from source's leading edge to dest's near edge, which is negative when they
     * overlap.
     */
    static int getMajorAxisDistance(int direction, Rect source, Rect dest) {
        int distance = 0;
        switch (direction) {
            default:
                throw new IllegalArgumentException(
                        "direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");

            case View.FOCUS_LEFT:
                distance = source.left - dest.right;
                break;

            case View.FOCUS_UP:
                distance = source.top - dest.bottom;
                break;

            case View.FOCUS_RIGHT:
                distance = dest.left - source.right;
                break;

            case View.FOCUS_DOWN:
                distance = dest.top - source.bottom;
                break;
        }
        return distance;
    }

    /**
     * Measures to dest's far edge instead, with a floor of 1.
     */
    static int getScoreDistance(int direction, Rect source, Rect dest) {
        return Math.max(1, getRawMajorAxisDistance(direction, source, dest));
    }

    static int getRawMajorAxisDistance(int direction, Rect source, Rect dest) {
        int distance = 0;
        switch (direction) {
            default:
                throw new IllegalArgumentException(
                        "direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");

            case View.FOCUS_LEFT:
                distance = source.left - dest.left;
                break;

            case View.FOCUS_UP:
                distance = source.top - dest.top;
                break;

            case View.FOCUS_RIGHT:
                distance = dest.right - source.right;
                break;

            case View.FOCUS_DOWN:
                distance = dest.bottom - source.bottom;
                break;
        }
        return distance;
    }

    /**
     * Centres use integer halves, so an odd size rounds down. Example: a top of 0 and a height of
     * 5 give a centre of 2.
     */
    static int getMinorAxisCenterDistance(int direction, Rect source, Rect dest) {
        int distance = 0;
        switch (direction) {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                distance = Math.abs((source.top + source.height() / 2) - (dest.top + dest.height() / 2));
                break;
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                distance = Math.abs((source.left + source.width() / 2) - (dest.left + dest.width() / 2));
                break;
            default:
                throw new IllegalArgumentException(
                        "direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        return distance;
    }

    /**
     * Orders views by top, then left, bottom and right in root coordinates. setRoot must be called
     * first. Equal rects compare as 0, and Collections.sort is stable, so they keep their
     * addFocusables order.
     */
    private static final class ScreenPositionComparator implements Comparator {

        public int compare(Object first, Object second) {
            return compareByPosition((View) first, (View) second);
        }

        public void reset() {
            mRoot = null;
        }

        public void setRoot(ViewGroup root) {
            mRoot = root;
        }

        public int compareByPosition(View view1, View view2) {
            int result = 0;
            if (view1 != view2) {
                getRectInRoot(view1, mRect1);
                getRectInRoot(view2, mRect2);
                if (mRect1.top < mRect2.top) result = -1;
                else if (mRect1.top > mRect2.top) result = 1;
                else if (mRect1.left < mRect2.left) result = -1;
                else if (mRect1.left > mRect2.left) result = 1;
                else if (mRect1.bottom < mRect2.bottom) result = -1;
                else if (mRect1.bottom > mRect2.bottom) result = 1;
                else if (mRect1.right < mRect2.right) result = -1;
                else if (mRect1.right > mRect2.right) result = 1;
            }
            return result;
        }

        private void getRectInRoot(View view, Rect rect) {
            // Uses the drawing rect, not the focused rect used by the directional search.
            view.getDrawingRect(rect);
            mRoot.offsetDescendantRectToMyCoords(view, rect);
        }

        private final Rect mRect1 = new Rect();
        private final Rect mRect2 = new Rect();
        private ViewGroup mRoot;

        private ScreenPositionComparator() {
        }

    }
}
