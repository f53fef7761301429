/* Stand-in for the mtop SDK's log sink (mtopsdk.common.log.LogAdapter) that the app installs. */
package mtopsdk.common.log;

public interface LogAdapter {

    /** A log line: level (1 verbose, 2 debug, 4 info, 8 warn, 16 error), tag, message. */
    void a(int level, String tag, String msg, Throwable e);

    /** A trace line. */
    void a(String traceId, String info);

    /** The log level name. */
    String a();
}
