// Stand-in for the host platform (kd.bos), written for this module: creates loggers.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> type) {
        return new Log(type.getName());
    }
}
