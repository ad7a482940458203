/*
 * Wraps a CsFrame together with a protocol package name so that the frame can be passed wherever
 * an ApexMessage is expected. getData and getProtocolMethod always return null, so receivers must
 * take the frame from getCsFrame rather than from a data string.
 */
package app.frame.model;

import com.velsano.cloud.ApexMessage;

public class CsFrameApexMessage extends ApexMessage {

    public String protocolPackage;

    public CsFrame csFrame;

    public CsFrameApexMessage(String protocolPackage, CsFrame csFrame) {
        this.protocolPackage = protocolPackage;
        this.csFrame = csFrame;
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
        return null;
    }

    public CsFrame getCsFrame() {
        return csFrame;
    }

    @Override
    public String toString() {
        return "CsFrameApexMessage{" +
                "protocolPackage='" + protocolPackage + '\'' +
                ", csFrame=" + csFrame +
                '}';
    }
}
