/* Stand-in for the phenix image loader's listener of an animation's loops: returns whether the
 * animation goes on after loop nr of loopTimes (0 = endless). */
package com.taobao.phenix.animate;

public interface c {

    boolean onLoopCompleted(int nr, int loopTimes);
}
