package com.dalravio.authlibrary.network.setup;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Volley's HTTP stack on OkHttp 3.
 */
public class OkHttp3Stack extends BaseHttpStack {

  private final OkHttpClient mClient = new OkHttpClient();

  @Override
  public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
      throws IOException, AuthFailureError {
    int timeoutMs = request.getTimeoutMs();
    OkHttpClient client = mClient.newBuilder()
        .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
        .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
        .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
        .build();

    okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
    Map<String, String> headers = new HashMap<>(request.getHeaders());
    headers.putAll(additionalHeaders);
    for (Map.Entry<String, String> header : headers.entrySet()) {
      builder.header(header.getKey(), header.getValue());
    }
    setMethodAndBody(builder, request);

    Response response = client.newCall(builder.build()).execute();
    List<Header> responseHeaders = new ArrayList<>();
    for (int i = 0; i < response.headers().size(); i++) {
      responseHeaders.add(new Header(response.headers().name(i), response.headers().value(i)));
    }
    ResponseBody body = response.body();
    if (body == null) {
      return new HttpResponse(response.code(), responseHeaders);
    }
    return new HttpResponse(response.code(), responseHeaders, (int) body.contentLength(), body.byteStream());
  }

  private static void setMethodAndBody(okhttp3.Request.Builder builder, Request<?> request)
      throws AuthFailureError {
    switch (request.getMethod()) {
      case Request.Method.DEPRECATED_GET_OR_POST:
        byte[] postBody = request.getBody();
        if (postBody != null) {
          builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()), postBody));
        }
        break;
      case Request.Method.GET:
        builder.get();
        break;
      case Request.Method.DELETE:
        builder.delete(body(request));
        break;
      case Request.Method.POST:
        builder.post(body(request));
        break;
      case Request.Method.PUT:
        builder.put(body(request));
        break;
      case Request.Method.HEAD:
        builder.head();
        break;
      case Request.Method.PATCH:
        builder.patch(body(request));
        break;
      default:
        builder.method(request.getMethod() == Request.Method.OPTIONS ? "OPTIONS" : "TRACE", null);
    }
  }

  private static RequestBody body(Request<?> request) throws AuthFailureError {
    byte[] body = request.getBody();
    return RequestBody.create(MediaType.parse(request.getBodyContentType()), body == null ? new byte[0] : body);
  }
}
