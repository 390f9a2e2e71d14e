/*
 * Holds one immutable name and value pair of a form request.
 */
package com.zenrofen.push.net;

/**
 * 表单参数
 */
public class RequestParam {

    final String name;
    final String value;

    public RequestParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
