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
     * Joins ts, sid and et with commas, et last, so no two different events share a key. For
     * example, ts 12, et "ab" and sid 4 give "12,4,ab".
     */
    public String dedupKey(Event paramEvent) {
        StringBuilder localStringBuilder = new StringBuilder(paramEvent.optInt("ts") + ",").append
                (paramEvent.optInt("sid")).append(",").append(paramEvent.optString("et"));
        return localStringBuilder.toString();
    }


}
