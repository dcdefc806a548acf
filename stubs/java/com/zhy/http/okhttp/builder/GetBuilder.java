// Stand-in for com.zhy okhttputils' GetBuilder: a GET with headers, sent through okhttp3.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class GetBuilder {

    private final Request.Builder builder = new Request.Builder();

    public GetBuilder url(String url) {
        builder.url(url);
        return this;
    }

    public GetBuilder addHeader(String key, String value) {
        builder.header(key, value);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(builder.get().build());
    }
}
