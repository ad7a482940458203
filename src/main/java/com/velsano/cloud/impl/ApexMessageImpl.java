/*
 * Keeps a web message as received: a fixed request ID, a "package.method" type string and
 * replaceable data. The package and method are split from the type on each call rather than
 * stored.
 */
package com.velsano.cloud.impl;

import com.velsano.cloud.ApexMessage;

/**
 * A web message in its wire form: requestId, protocolType ("package.method") and data.
 */
public class ApexMessageImpl extends ApexMessage {

    private final int requestId;
    private final String protocolType;
    private String data;

    public ApexMessageImpl(int requestId, String protocolType, String data) {
        this.requestId = requestId;
        this.protocolType = protocolType;
        this.data = data;
    }

    public int getId() {
        return requestId;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public String getProtocolPackage() {
        // Splits at the first dot: "A.b.c" gives package "A" and method "b.c". Without a dot the
        // whole string is the package and the method is null.
        int dot = protocolType.indexOf('.');
        return dot < 0 ? protocolType : protocolType.substring(0, dot);
    }

    @Override
    public String getProtocolMethod() {
        int dot = protocolType.indexOf('.');
        return dot < 0 ? null : protocolType.substring(dot + 1);
    }

    @Override
    public String toString() {
        return "ApexMessageImpl{requestId=" + requestId + ", protocolType='" + protocolType + "', data=" + data + '}';
    }
}
