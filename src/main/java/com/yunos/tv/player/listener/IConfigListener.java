/*
 * Declares no methods, so an implementer receives no callbacks through this type.
 */
package com.yunos.tv.player.listener;


public interface IConfigListener {

}
