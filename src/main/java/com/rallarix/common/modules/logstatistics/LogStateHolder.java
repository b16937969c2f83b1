/*
 * Holds a LogState and an `enabled` flag that starts true; only the state is exposed.
 */
package com.rallarix.common.modules.logstatistics;

public class LogStateHolder {
    public static class LogState {

    }

    private LogState state;
    private boolean enabled = true;

    public LogState getState() {
        return state;
    }
}
