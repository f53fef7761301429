/*
 * Binds SpringMotion to Vector2, allocating every state and scratch vector at zero.
 */
package com.youku.tv.widget.scroller;

public class Vector2SpringMotion extends SpringMotion<Vector2> {
	public Vector2SpringMotion() {
		position = new Vector2(0, 0);
		velocity = new Vector2(0, 0);
		scratchA = new Vector2(0, 0);
		scratchB = new Vector2(0, 0);
		target = new Vector2(0, 0);
		scratchC = new Vector2(0, 0);
		scratchD = new Vector2(0, 0);
	}
}
