package com.rallarix.sdk.api.model;

import com.google.gson.JsonObject;
import com.rallarix.common.app.BaseApplication;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.utils.JsonUtils;
import com.rallarix.common.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * The launch splash: its image, click-through link and the time window (epoch seconds) in which it
 * shows. The image is kept in one file of the app's files folder.
 */
public class SplashScreen extends ApiModel {
    public String timeStart;
    public String timeEnd;
    private boolean enable;
    private String url;
    private String adUrl;

    @Override
    public void parseJson(String json) throws JSONException {
        if (JsonUtils.isJsonObject(json)) {
            JsonObject obj = JsonUtils.parseJsonObject(json);
            timeStart = read(obj, "TimeStart");
            timeEnd = read(obj, "TimeEnd");
            url = read(obj, "Url");
            adUrl = read(obj, "AdUrl");
            enable = "true".equals(read(obj, "IsEnable"));
        }
    }

    private static String read(JsonObject obj, String key) {
        return obj.has(key) && !StringUtils.isEmptyOrNull(obj.get(key).toString()) ? obj.get(key).getAsString() : null;
    }

    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("TimeStart", timeStart);
            obj.put("TimeEnd", timeEnd);
            obj.put("IsEnable", enable);
            obj.put("Url", url);
            obj.put("AdUrl", adUrl);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return obj.toString();
    }

    public boolean isEnable() {
        return enable;
    }

    public String getUrl() {
        return url;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getFilePath() {
        return getImageFile().getPath();
    }

    public File getImageFile() {
        return new File(BaseApplication.getContext().getFilesDir(), "splash_image");
    }
}
