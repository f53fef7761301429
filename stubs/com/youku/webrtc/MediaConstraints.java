/* Stand-in for the WebRTC engine (native peer connections, a device/engine that cannot be had here): the constraints of offers and answers. */
package com.youku.webrtc;

public class MediaConstraints {
}
