// Stand-in for the host platform (kd.bos), written for this module: a logger; "{}" takes the next argument, a last Throwable is logged with its trace.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {
    private final Logger logger;

    Log(String name) {
        this.logger = Logger.getLogger(name);
    }

    /**
     * Only info is offered here, while the platform's Log also has debug, warn and error.
     */
    public void info(String message, Object... args) {
        String text = message;
        Throwable thrown = null;
        for (Object arg : args) {
            if (arg instanceof Throwable) {
                thrown = (Throwable) arg;
            } else {
                text = text.replaceFirst("\\{\\}", java.util.regex.Matcher.quoteReplacement(String.valueOf(arg)));
            }
        }
        logger.log(Level.INFO, text, thrown);
    }
}
