/*
 * Declares a serializable log event. It carries a message and LogParams, has root, parent and
 * child links, and has begin, click and end steps. Being Serializable is what lets
 * `LogServer.postEvent` put it into an Intent extra.
 */
package com.rallarix.common.modules.logstatistics;

import java.io.Serializable;

public interface ILogEvent extends Serializable {
    public String getLogMessage();

    public LogParams getLogParams();

    public void assignRoot(boolean isRoot);

    public boolean isRoot();

    public void assignGroup(ILogEvent parent);

    public void addChild(ILogEvent log);

    public boolean hasChild();

    public void send();

    public void clean();

    public boolean isRecording();

    public void begin();

    public void click(String widgetName);

    public void end();

    public String getSingleLogMessage();
}
