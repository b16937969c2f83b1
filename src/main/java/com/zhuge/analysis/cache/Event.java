package com.zhuge.analysis.cache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONObject whose identity is ts, et and sid, as used by removeEvents.
 */
public class Event extends JSONObject {

    public Event() {

    }

    public Event(String json) throws JSONException {
        super(json);
    }

    /**
     * Hashes the same three fields as equals, so equal events hash alike. Missing fields count as
     * 0 or "".
     */
    public int hashCode() {
        return optInt("ts") ^ optInt("sid") ^ optString("et").hashCode();
    }

    public boolean equals(Object other) {
        return dedupKey(this).equals(dedupKey((Event) other));
    }

    /**
     * Joins ts, sid and et with commas, et last, so no two different events share a key. For
     * example, ts 12, et "ab" and sid 4 give "12,4,ab".
     */
    public String dedupKey(Event event) {
        return event.optInt("ts") + "," + event.optInt("sid") + "," + event.optString("et");
    }


}
