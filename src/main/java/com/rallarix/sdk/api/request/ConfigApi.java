package com.rallarix.sdk.api.request;

import com.rallarix.common.core.internet.ApiRequest;

public class ConfigApi extends ApiRequest {

    public static void getGlobalConfig() {
        // The reply parses into the app's configer, which announces a new splash screen itself.
        create(ConfigApi.class).setPath("/Commons/GetGlobalConfig").setModel(getConfiger()).get();
    }
}
