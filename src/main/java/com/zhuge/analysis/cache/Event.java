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
        return		(Integer.valueOf(this.optInt("ts"))
                != null ? Integer.valueOf(this.optInt("ts")).hashCode()
                : 1)
                ^
                (Integer.valueOf(this.optInt("sid"))
                        != null ? Integer.valueOf(this.optInt("sid")).hashCode()
                        : 1)
                ^
                (this.optString("et")
                        != null ? this.optString("et").hashCode()
                        : 1)
                ;
    }

    public boolean equals(Object paramObject) {
        return dedupKey(this).equals(dedupKey((Event) paramObject));
    }

    /**
     * Concatenates ts, et and sid with no separator. For example, ts 12, et "ab" and sid 4 give
     * "12ab4".
     */
    public String dedupKey(Event paramEvent) {
        StringBuilder localStringBuilder = new StringBuilder(paramEvent.optInt("ts") + paramEvent.optString("et")).append
                (paramEvent.optInt("sid"));
        return localStringBuilder.toString();
    }


}
