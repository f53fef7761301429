/* Stand-in for the Youku OpenGL video library (com.youku.opengl): a render filter of a GL video
 * view. The stand-in renders nothing, so the plain filter has nothing to configure. */
package com.youku.opengl.filter;

public class GLFilter {
}
