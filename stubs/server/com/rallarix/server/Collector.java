/*
 * The stand-in analytics collector (see ContentServer): it takes the analytics SDK's uploads,
 * decodes each batch (Base64, then zlib) and keeps it.
 */
package com.rallarix.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class Collector {
    /** The decoded batches, in the order they came. */
    public final List<JsonObject> batches = new ArrayList<>();

    String collect(ContentServer.Request r) {
        if (!"event_statis_srv.upload".equals(r.param("method"))) {
            return "{\"return_code\":1}";
        }
        byte[] data = Base64.getDecoder().decode(r.param("event"));
        if ("1".equals(r.param("compress"))) {
            Inflater inflater = new Inflater();
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            try {
                while (!inflater.finished()) {
                    int n = inflater.inflate(buf);
                    if (n == 0 && inflater.needsInput()) {
                        break;
                    }
                    out.write(buf, 0, n);
                }
            } catch (DataFormatException e) {
                return "{\"return_code\":2}";
            }
            data = out.toByteArray();
        }
        synchronized (batches) {
            batches.add(JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        return "{\"return_code\":0}";
    }
}
