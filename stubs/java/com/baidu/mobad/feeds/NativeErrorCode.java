package com.baidu.mobad.feeds;

/**
 * Stand-in for Baidu's ad SDK (not served): why a native ad request failed.
 */
public enum NativeErrorCode {
    LOAD_AD_FAILED
}
