package com.drabedex.module.common.http;

/**
 * Generic holder; every method here has an empty body and does nothing.
 */
public class Requester<T> {
    public void store(T result) {}
    public void configure(int requestId, String flag) {}
    public void setName(String requestFlag) {}
}
