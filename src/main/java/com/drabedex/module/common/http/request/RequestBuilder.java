package com.drabedex.module.common.http.request;

import com.drabedex.module.common.http.HttpRequest;

/**
 * 请求构建器：url(baseUrl).path(path).addParam(k, v).build().enqueue(HttpCallback)
 */
public class RequestBuilder extends HttpRequest.HttpRequestBuilder {
}
