/*
 * A Volley request that carries a caller-built string out and a string back. getBody encodes the
 * string as UTF-8 whatever the method, and parseNetworkResponse decodes the raw reply bytes.
 * deliverResponse passes the resulting text straight to the listener.
 */
package com.renrirel.dorrerio.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;

/**
 * A Volley request that posts a text body as it is (the AES cipher text of WDHttp) and delivers the
 * response body as text.
 */
public class JsonStringRequest extends Request<String> {
    private final String mBody;
    private final Response.Listener<String> mListener;

    public JsonStringRequest(int method, String url, String body, Context context,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mBody = body;
        this.mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "text/plain; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null body means no body is sent at all, rather than an empty one.
        return mBody == null ? null : mBody.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Any charset in the response headers is ignored, and the bytes are always read as UTF-8.
        String text = new String(response.data, StandardCharsets.UTF_8);
        // Cache headers are parsed, so Volley applies the server's caching rules to this reply.
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
