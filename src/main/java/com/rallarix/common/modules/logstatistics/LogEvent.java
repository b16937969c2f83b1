/*
 * Collects one screen's visible time and clicks, and can group other events under it. A root event
 * sends itself, with the messages of all its children, when send is called. Events added with
 * addChild become non-root, so their own send does nothing. begin, click and end must come in that
 * order: clicks and end are ignored unless begin has started recording.
 */
package com.rallarix.common.modules.logstatistics;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * A timed page event: begin and end record the time a screen is visible; clicks in between are
 * kept, and children are sent with their root.
 */
public class LogEvent implements ILogEvent {
    private final LogParams params;
    private final List<ILogEvent> children = new ArrayList<>();
    private final List<String> clicks = new ArrayList<>();
    private boolean root = true;
    private boolean recording;

    public LogEvent(String logName) {
        params = new LogParams(logName);
    }

    @Override
    public String getLogMessage() {
        // Depth-first: each child's full message, including its own children, follows on a new
        // line.
        StringBuilder sb = new StringBuilder(getSingleLogMessage());
        for (ILogEvent child : children) {
            sb.append('\n').append(child.getLogMessage());
        }
        return sb.toString();
    }

    @Override
    public String getSingleLogMessage() {
        // The cast truncates, so a 1500.7 ms duration shows as Home duration=1500ms clicks=[ok,
        // back].
        return params.logName + " duration=" + (long) params.duration + "ms clicks=" + clicks;
    }

    @Override
    public LogParams getLogParams() {
        return params;
    }

    @Override
    public void assignRoot(boolean isRoot) {
        root = isRoot;
    }

    @Override
    public boolean isRoot() {
        return root;
    }

    @Override
    public void assignGroup(ILogEvent parent) {
        params.parent = parent;
        root = parent == null;
    }

    @Override
    public void addChild(ILogEvent log) {
        children.add(log);
        log.assignGroup(this);
    }

    @Override
    public boolean hasChild() {
        return !children.isEmpty();
    }

    @Override
    public void send() {
        if (root) {
            LogServer.postEvent(this);
        }
    }

    @Override
    public void clean() {
        // Keeps the name, parent and root flag, so a cleaned event can begin again in the same
        // group.
        children.clear();
        clicks.clear();
        params.startTime = 0;
        params.endTime = 0;
        params.duration = 0;
        recording = false;
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public void begin() {
        params.startTime = SystemClock.uptimeMillis();
        params.endTime = 0;
        recording = true;
    }

    @Override
    public void click(String widgetName) {
        if (recording) {
            clicks.add(widgetName);
        }
    }

    @Override
    public void end() {
        if (recording) {
            // Computed while endTime still holds the 0 set by begin.
            params.duration = params.durationNow();
            params.endTime = SystemClock.uptimeMillis();
            recording = false;
        }
    }
}
