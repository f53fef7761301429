/*
 * In-place vector operations and a distance, used by the spring code.
 */
package com.youku.tv.widget.scroller;

public interface VectorLike<T extends VectorLike<T>>  {

	public T set(T vector);

	public T add(T v);

	public T sub(T v);

	float dst(T target);

	
	public T scl(float multiplier);


}
