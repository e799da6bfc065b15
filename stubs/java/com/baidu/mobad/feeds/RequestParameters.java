package com.baidu.mobad.feeds;

/**
 * Stand-in for Baidu's ad SDK (not served): the options of a native ad request.
 */
public class RequestParameters {

    private RequestParameters() {
    }

    public static class Builder {

        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
