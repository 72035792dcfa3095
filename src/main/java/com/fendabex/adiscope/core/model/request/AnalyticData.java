package com.fendabex.adiscope.core.model.request;

import java.util.Map;

/**
 * One analytics event waiting to be sent: its name, its values and when it was logged.
 */
public class AnalyticData {
    private final String event;
    private final Map<String, Object> data;
    private final long time;

    public AnalyticData(String event, Map<String, Object> data, long time) {
        this.event = event;
        this.data = data;
        this.time = time;
    }

    public String getEvent() {
        return event;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public long getTime() {
        return time;
    }
}
