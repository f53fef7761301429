/* Stand-in for the native media core (libfirekylin, a renderer/device that cannot be had here): the media info the core reports. */
package com.youku.aliplayercore.media.extend;

public class MediaInfo {
}
