package com.selvodex.sdk;

/**
 * Declares no fields or methods.
 */
public class HttpRequestor {
}
