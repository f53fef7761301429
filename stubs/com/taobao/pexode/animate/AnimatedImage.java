/* Stand-in for the pexode image decoder's animated image (frames of a GIF/WebP animation). The
 * stand-in decodes no animation, so it only names the image's size and frame count. */
package com.taobao.pexode.animate;

public class AnimatedImage {

    public final int width;
    public final int height;
    public final int frameCount;

    public AnimatedImage(int width, int height, int frameCount) {
        this.width = width;
        this.height = height;
        this.frameCount = frameCount;
    }
}
