/*
 * Wraps a decoded request as an ApexMessage. The package and method come from the request's
 * protocol type name, split at its first dot, and the package part is also written back onto the
 * request. getData always returns null.
 */
package app.frame.model;

import com.velsano.cloud.ApexMessage;

/**
 * A web message of a known protocol type, decoded into the request class that the type names.
 */
public class RequestMessage extends ApexMessage {

    public final BaseRequest request;
    public final String protocolPackage;
    public final String protocolMethod;

    public RequestMessage(BaseRequest request) {
        this.request = request;
        String name = request.getProtocolType().getName();
        // The name must contain a dot: with none, indexOf gives -1 and substring(0, -1) throws.
        // For example, a name "A.b.c" gives package "A" and method "b.c".
        int dot = name.indexOf('.');
        protocolPackage = name.substring(0, dot);
        protocolMethod = name.substring(dot + 1);
        request.setProtocolPackageType(protocolPackage);
    }

    public BaseRequest getRequest() {
        return request;
    }

    @Override
    public String getData() {
        return null;
    }

    @Override
    public String getProtocolPackage() {
        return protocolPackage;
    }

    @Override
    public String getProtocolMethod() {
        return protocolMethod;
    }

    @Override
    public String toString() {
        return "RequestMessage{" + request + '}';
    }
}
