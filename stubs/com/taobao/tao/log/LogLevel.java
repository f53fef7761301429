/* Stand-in for the TLog library's log levels (verbose to error, L = all, N = none). */
package com.taobao.tao.log;

public enum LogLevel {
    L, V, D, I, W, E, N
}
