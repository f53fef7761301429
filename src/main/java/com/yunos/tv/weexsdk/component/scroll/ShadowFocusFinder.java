package com.yunos.tv.weexsdk.component.scroll;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Comparator;

import static android.view.View.FOCUS_DOWN;
import static android.view.View.FOCUS_LEFT;
import static android.view.View.FOCUS_RIGHT;
import static android.view.View.FOCUS_UP;

/**
 * Moves focus in one of the four arrow directions among root's focusables, but only to views whose
 * rect overlaps the shadow-focus rect on the minor axis, so movement stays in line with the
 * shadow-focused view. The scratch fields are reused on every call, so one instance must not serve
 * nested or concurrent searches.
 */
public class ShadowFocusFinder {

    /**
     * Each thread gets its own finder because the Rect fields and the list are shared scratch
     * state.
     */
    private static final ThreadLocal< ShadowFocusFinder > tlFocusFinder =
            new ThreadLocal< ShadowFocusFinder >() {
                @Override
                protected ShadowFocusFinder initialValue() {
                    return new ShadowFocusFinder();
                }
    };

    public static ShadowFocusFinder getInstance() {
        return tlFocusFinder.get();
    }

    /**
     * These are overwritten by every search; their contents have no meaning between calls.
     */
    final Rect mFocusedRect = new Rect();
    final Rect mShadowRect = new Rect();
    final Rect mOtherRect = new Rect();
    final Rect mBestCandidateRect = new Rect();

    private final ArrayList< View > mTempList = new ArrayList< View >();

    private ShadowFocusFinder() {
    }

    /**
     * Find the next view to take focus in root's descendants, starting from the focused view
     * and keeping in line with the view that has shadow focus.
     *
     * @param root       The view group we are searching for focus in. Must not be null.
     * @param shaFocused The view that has shadow focus; candidates must overlap its rect on the minor axis.
     * @param focused    The view that currently has focus.
     * @param direction  The direction to look.
     * @return The next focusable view, or null if none exists.
     */
    public final View findNextFocus(ViewGroup root, View focused, View shaFocused, int direction) {
        View result = null;
        final ArrayList< View > focusables = mTempList;

        // The list is cleared in finally so that it does not keep references to views after a
        // search returns or throws.
        try {
            focusables.clear();
            root.addFocusables(focusables, direction);
            // If root has no focusables, the result is null and focused and shaFocused are never
            // read.
            if (!focusables.isEmpty()) {
                result = findNextFocus(root, focused, shaFocused, direction, focusables);
            }
        } finally {
            //We should make sure to clear the focusable list after using it.
            focusables.clear();
        }

        return result;
    }

    private View findNextFocus(ViewGroup root, View focused, View shaFocused,
                               int direction, ArrayList< View > focusables) {
        final Rect mFocusedRect = this.mFocusedRect;
        final Rect mShadowRect = this.mShadowRect;
        // All rects are converted into root's coordinates so they can be compared with each other.
        focused.getFocusedRect(mFocusedRect);
        root.offsetDescendantRectToMyCoords(focused, mFocusedRect);

        // When the shadow-focused view is the focused view, its rect is copied instead of being
        // measured again.
        if (focused == shaFocused) {
            mShadowRect.set(mFocusedRect);
        } else {
            shaFocused.getFocusedRect(mShadowRect);
            root.offsetDescendantRectToMyCoords(shaFocused, mShadowRect);
        }

        switch (direction) {
            case View.FOCUS_RIGHT:
            case View.FOCUS_LEFT:
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                return findNextFocusInAbsoluteDirection(focusables, root,
                        focused, mFocusedRect, mShadowRect, direction);
            // Any other direction throws, but only after addFocusables has already run with it.
            default:
                throw new IllegalArgumentException("Unknown direction: " + direction);
        }
    }


    private void setFocusBottomRight(ViewGroup root, Rect focusedRect) {
        final int rootBottom = root.getScrollY() + root.getHeight();
        final int rootRight = root.getScrollX() + root.getWidth();
        focusedRect.set(rootRight, rootBottom, rootRight, rootBottom);
    }

    private void setFocusTopLeft(ViewGroup root, Rect focusedRect) {
        final int rootTop = root.getScrollY();
        final int rootLeft = root.getScrollX();
        focusedRect.set(rootLeft, rootTop, rootLeft, rootTop);
    }

    View findNextFocusInAbsoluteDirection(ArrayList< View > focusables, ViewGroup root
            , View focused, Rect focusedRect, Rect shadowRect, int direction) {
        // initialize the best candidate to something impossible
        // (so the first plausible view will become the best choice)
        mBestCandidateRect.set(focusedRect);
        // The starting best rect is the focused rect shifted one pixel past itself, against the
        // direction of travel, so it is never a candidate. For FOCUS_LEFT, a focused rect spanning
        // 100..200 becomes 201..301, and the first real candidate beats it.
        switch(direction) {
            case View.FOCUS_LEFT:
                mBestCandidateRect.offset(focusedRect.width() + 1, 0);
                break;
            case View.FOCUS_RIGHT:
                mBestCandidateRect.offset(-(focusedRect.width() + 1), 0);
                break;
            case View.FOCUS_UP:
                mBestCandidateRect.offset(0, focusedRect.height() + 1);
                break;
            case View.FOCUS_DOWN:
                mBestCandidateRect.offset(0, -(focusedRect.height() + 1));
        }

        View closest = null;

        int numFocusables = focusables.size();

        for (int i = 0; i < numFocusables; i++) {
            View focusable = focusables.get(i);

            // skip the currently focused view and the root itself
            if (focusable == focused  || focusable == root) continue;

            // get the focusable's rect in root's coordinates into mOtherRect
            focusable.getFocusedRect(mOtherRect);
            root.offsetDescendantRectToMyCoords(focusable, mOtherRect);

            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                // The test includes the edges, so a rect whose top equals the shadow's bottom
                // still passes. The filter uses the shadow rect, while all distance ranking below
                // uses the focused rect.
                if (mOtherRect.top > shadowRect.bottom || mOtherRect.bottom < shadowRect.top) {
                    continue;
                }
            } else if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                if (mOtherRect.left > shadowRect.right || mOtherRect.right < shadowRect.left) {
                    continue;
                }
            }

            // Only a strict win replaces the best candidate, so on a tie the view that comes
            // earlier in focusables is kept.
            if (isBetterCandidate(direction, focusedRect, mOtherRect, mBestCandidateRect)) {
                mBestCandidateRect.set(mOtherRect);
                closest = focusable;
            }
        }

        return closest;
    }

    /**
     * Is rectA a better candidate than rectB for the next focus given the direction?
     * @param direction The direction of the move
     * @param focusedRect The rect in which the focused view is based
     * @param rectA The rect that may win rectB as the new best candidate
     * @param rectB The rect currently the best candidate
     * @return
     */
    boolean isBetterCandidate(int direction, Rect focusedRect, Rect rectA, Rect rectB) {
        final boolean result;

        // To be a better candidate, need to at least be a candidate in the first
        // place :)
        if (!isCandidate(focusedRect, rectA, direction)) {
            result = false;
        } else {
            // rectA and rectB are both candidates.  Need to see which one is
            // "better".
            if (isCandidate(focusedRect, rectB, direction)) {
                // Overlap with the focused rect's beam decides first. Weighted distance is used
                // only when neither rect wins on the beam.
                if (beamBeats(direction, focusedRect, rectA, rectB)) {
                    result = true;
                } else if (beamBeats(direction, focusedRect, rectB,
                        rectA)) {
                    result = false;
                } else {
                    // On a tie the current best is kept, so the first added object wins
                    result = getWeightedDistanceFor(
                            majorAxisDistance(direction, focusedRect, rectA),
                            minorAxisDistance(direction, focusedRect, rectA))
                            < getWeightedDistanceFor(
                            majorAxisDistance(direction, focusedRect, rectB),
                            minorAxisDistance(direction, focusedRect, rectB));
                }
            } else {
                // rectB is not a candidate at all
                result = true;
            }
        }

        return result;
    }

    boolean beamBeats(int direction, Rect focusedRect,
                      Rect rectA, Rect rectB) {
        boolean rectAOverlap = beamsOverlap(direction, focusedRect, rectA);
        boolean rectBOverlap = beamsOverlap(direction, focusedRect, rectB);
        // A can win here only if A is in the beam and B is not.
        if (rectBOverlap || !rectAOverlap) {
            return false;
        }
        // A B that is not entirely beyond the focused rect loses to an in-beam A.
        if (!isToDirectionOf(direction, focusedRect, rectB)) {
            return true;
        }
        // Horizontally, an in-beam A always wins. Vertically, A must also be nearer than B's far
        // edge. For DOWN with focused bottom 100, A top 300 and B bottom 250, 200 < 150 is false,
        // so the weighted distance decides instead.
        if (direction == FOCUS_LEFT || direction == FOCUS_RIGHT) {
            return true;
        }
        return majorAxisDistance(direction,focusedRect,rectA)
                < majorAxisDistanceToFarEdge(direction,
                focusedRect,rectB);
    }

    /**
     * The major axis is weighted 13 to 1. A candidate 10 px ahead scores 1300, while one 0 px
     * ahead but 30 px off-centre scores 900 and wins. The major term is computed in long.
     */
    long getWeightedDistanceFor(int majorAxisDistance, int minorAxisDistance) {
        return 13L * majorAxisDistance * majorAxisDistance
                +  minorAxisDistance * minorAxisDistance;
    }


    /**
     * One rectangle may be another candidate than another by virtue of being
     * exclusively in the direction of absolute motion.
     *
     * @param srcRect The starting rect
     * @param destRect The destination rect
     * @param direction The direction of the move
     * @return
     */
    boolean isCandidate(Rect srcRect, Rect destRect, int direction) {
        // The destination must reach further in the direction than the source's leading edge. It
        // may still overlap the source if its trailing edge is also further along. A rect equal to
        // the source is never a candidate.
        boolean result = false;

        switch (direction) {
            case FOCUS_LEFT:
                result = (srcRect.right > destRect.right ||
                        srcRect.left >= destRect.right) && srcRect.left > destRect.left;
                break;
            case FOCUS_RIGHT:
                result = (srcRect.left < destRect.left ||
                        srcRect.right <= destRect.left) && srcRect.right < destRect.right;
                break;
            case FOCUS_UP:
                result = (srcRect.bottom > destRect.bottom ||
                        srcRect.top >= destRect.bottom) && srcRect.top > destRect.top;
                break;
            case FOCUS_DOWN:
                result = (srcRect.top < destRect.top ||
                        srcRect.bottom <= destRect.top) && srcRect.bottom < destRect.bottom;
                break;
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }

        return result;
    }

    /**
     * Do the "beams" w.r.t the given direction's axis of rect1 and rect2 overlap?
     * @param direction the direction (up, down, left, right)
     * @param rect1 The first rectangle
     * @param rect2 The second rectangle
     * @return whether the beams overlap
     */
    boolean beamsOverlap(int direction, Rect rect1, Rect rect2) {
        boolean result = false;

        switch (direction) {
            case FOCUS_LEFT:
            case FOCUS_RIGHT:
                // Touching edges count as overlap.
                result = (rect2.bottom >= rect1.top)
                        && (rect2.top <= rect1.bottom);
                break;
            case FOCUS_UP:
            case FOCUS_DOWN:
                result = (rect2.right >= rect1.left)
                        && (rect2.left <= rect1.right);
                break;
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }

        return result;
    }

    /**
     * e.g for left, is 'to left of'
     * @param direction the direction (up, down, left, right)
     * @param rect1 The first rectangle
     * @param rect2 The second rectangle
     * @return whether rect2 is a direction from rect1
     */
    boolean isToDirectionOf(int direction, Rect rect1, Rect rect2) {
        boolean result = false;

        switch (direction) {
            case FOCUS_LEFT:
                // Touching edges count as being in that direction.
                result = rect1.left >= rect2.right;
                break;
            case FOCUS_RIGHT:
                result = rect1.right <= rect2.left;
                break;
            case FOCUS_UP:
                result = rect1.top >= rect2.bottom;
                break;
            case FOCUS_DOWN:
                result = rect1.bottom <= rect2.top;
                break;
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }

        return result;
    }

    /**
     * Gets the distance along the direction axis.
     *
     * @param direction The direction (up, down, left, right)
     * @param source The source rect
     * @param dest The dest rect
     * @return The distance along the major axis w.r.t the direction.
     */
    static int majorAxisDistance(int direction, Rect source, Rect dest) {
        // Overlapping rects give 0, never a negative distance.
        return Math.max(0, majorAxisDistanceRaw(direction, source, dest));
    }

    static int majorAxisDistanceRaw(int direction, Rect source, Rect dest) {
        switch (direction) {
            case FOCUS_LEFT:
                return (source.left - dest.right);
            case FOCUS_RIGHT:
                return (dest.left - source.right);
            case FOCUS_UP:
                return (source.top - dest.bottom);
            case FOCUS_DOWN:
                return (dest.top - source.bottom);
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * Gets the distance to the far edge along the direction axis
     *
     * @param direction The direction (up, down, left, right)
     * @param source The source rect
     * @param dest The dest rect
     * @return The distance to the far edge along the major axis w.r.t the direction.
     */
    static int majorAxisDistanceToFarEdge(int direction, Rect source, Rect dest) {
        // The result is at least 1, so a rect whose far edge is level with the source still needs
        // a strictly closer A to lose.
        return Math.max(1, majorAxisDistanceToFarEdgeRaw(direction, source, dest));
    }

    static int majorAxisDistanceToFarEdgeRaw(int direction, Rect source, Rect dest) {
        switch (direction) {
            case FOCUS_LEFT:
                return (source.left - dest.left);
            case FOCUS_RIGHT:
                return (dest.right - source.right);
            case FOCUS_UP:
                return (source.top - dest.top);
            case FOCUS_DOWN:
                return (dest.bottom - source.bottom);
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * Find the distance on the minor axis w.r.t the direction between the centers of the
     * source and destination rectangles.
     * @param direction the direction (up, down, left, right)
     * @param source The source rect.
     * @param dest The destination rect.
     * @return The distance.
     */
    static int minorAxisDistance(int direction, Rect source, Rect dest) {
        // Centres use integer division. Top 10 with height 5 gives centre 12.
        switch (direction) {
            case FOCUS_LEFT:
            case FOCUS_RIGHT:
                // the distance between the center verticals
                return Math.abs(
                        ((source.top + source.height() / 2) -
                                ((dest.top + dest.height() / 2)))
                );
            case FOCUS_UP:
            case FOCUS_DOWN:
                // the distance between the center horizontals
                return Math.abs(
                        ((source.left + source.width() / 2) -
                                ((dest.left + dest.width() / 2)))
                );
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }




    /**
     * Orders views by top, then left, bottom and right of their drawing rects in root coordinates,
     * and returns 0 only when all four are equal. setRoot must be called before compare. recycle
     * drops the root reference. The scratch rects make one instance unusable from two sorts at
     * once.
     */
    private static final class SequentialFocusComparator implements Comparator< View > {
        private final Rect mFirstRect = new Rect();
        private final Rect mSecondRect = new Rect();
        private ViewGroup mRoot;

        public void recycle() {
            mRoot = null;
        }

        public void setRoot(ViewGroup root) {
            mRoot = root;
        }

        @Override
        public int compare(View first, View second) {
            if (first == second) {
                return 0;
            } else {
                getRect(first, mFirstRect);
                getRect(second, mSecondRect);
                if (mFirstRect.top < mSecondRect.top) {
                    return -1;
                } else if (mFirstRect.top > mSecondRect.top) {
                    return 1;
                } else if (mFirstRect.left < mSecondRect.left) {
                    return -1;
                } else if (mFirstRect.left > mSecondRect.left) {
                    return 1;
                } else if (mFirstRect.bottom < mSecondRect.bottom) {
                    return -1;
                } else if (mFirstRect.bottom > mSecondRect.bottom) {
                    return 1;
                } else if (mFirstRect.right < mSecondRect.right) {
                    return  -1;
                } else if (mFirstRect.right > mSecondRect.right) {
                    return  1;
                }
            }

            return 0;
        }

        private void getRect(View view, Rect rect) {
            view.getDrawingRect(rect);
            mRoot.offsetDescendantRectToMyCoords(view, rect);
        }
    }

}
