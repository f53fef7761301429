package com.yunos.tv.player.ut.vpm;

/** What the shuttle (P2P) proxy did in a play scene, by key, kept like the preload values. */
public class ShuttleScene extends PreloadScene {
}
