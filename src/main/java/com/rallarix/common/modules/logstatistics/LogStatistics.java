/*
 * Thin wrappers over LogEvent. endEvent ends and then sends, so the duration is set before sending
 * and only root events reach the server.
 */
package com.rallarix.common.modules.logstatistics;

/**
 * Creates page events and times them: begin on start, end and send on stop.
 */
public class LogStatistics {

    /**
     * Named after the owner's class; touches nothing else of it, as it runs before onCreate.
     */
    public static LogEvent createEvent(Object owner) {
        return new LogEvent(owner.getClass().getSimpleName());
    }

    public static void beginEvent(LogEvent event) {
        event.begin();
    }

    public static void endEvent(LogEvent event) {
        event.end();
        event.send();
    }
}
