package com.velsano.cloud;

/**
 * A web app message, addressed as "package.method".
 */
public abstract class ApexMessage {

    public abstract String getData();

    /**
     * The part of "package.method" before the first dot.
     */
    public abstract String getProtocolPackage();

    /**
     * The part after the first dot.
     */
    public abstract String getProtocolMethod();
}
