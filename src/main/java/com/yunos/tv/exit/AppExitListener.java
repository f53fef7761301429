package com.yunos.tv.exit;

/**
 * Told by an app exit dialog when the user leaves the app through it.
 */
public interface AppExitListener {
}
