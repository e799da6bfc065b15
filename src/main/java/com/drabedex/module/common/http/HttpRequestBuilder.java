package com.drabedex.module.common.http;

/**
 * 顶层写法的请求构建器，同 HttpRequest.HttpRequestBuilder
 */
public class HttpRequestBuilder extends HttpRequest.HttpRequestBuilder {
}
