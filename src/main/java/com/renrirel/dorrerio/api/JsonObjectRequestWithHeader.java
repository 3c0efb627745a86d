/*
 * Extends Volley's JSON object request so callers can add HTTP headers one at a time before the
 * request is queued. Volley reads them through getHeaders when it sends the request.
 */
package com.renrirel.dorrerio.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Volley JsonObjectRequest with customizable headers
 */
public class JsonObjectRequestWithHeader extends JsonObjectRequest {

    private Map<String, String> mHeaders = new HashMap<>();

    public JsonObjectRequestWithHeader(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    public JsonObjectRequestWithHeader(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns the map itself, holding every header set so far; it is empty if none were set.
        return mHeaders;
    }

    /**
     * Setting a key twice keeps only the second value.
     */
    public void setHeader(String key, String value) {
        mHeaders.put(key, value);
    }

}
