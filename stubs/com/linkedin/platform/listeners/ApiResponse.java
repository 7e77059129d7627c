// Stand-in for the LinkedIn Mobile SDK's ApiResponse: the reply body as JSON.
package com.linkedin.platform.listeners;

import org.json.JSONObject;

public class ApiResponse {

    private final JSONObject mResponseData;

    public ApiResponse(JSONObject responseData) {
        mResponseData = responseData;
    }

    public JSONObject getResponseDataAsJson() {
        return mResponseData;
    }
}
