/*
 * Maps each protocol method string to the class its request JSON is parsed into.
 * WebMessageDeserializer looks up the incoming protocolType with findByName and hands
 * getRequestClass to Gson. Matching ignores case, and any string with no entry, null included,
 * yields other. Several entries share BaseRequest, so a new entry needs a unique string and a
 * class Gson can build from the whole message.
 */
package com.velsano.cloud.system.server.parser.obj;

import app.animate.data.ComponentScrollData;
import app.animate.data.ScrollData;
import app.animate.list.AnimateList;
import app.component.create.ComponentCreatesResponse;
import app.component.data.ComponentDataList;
import app.component.link.ComponentList;
import app.component.list.ComponentListResponse;
import app.component.source.ComponentSourceResponse;
import app.color.ColorResponse;
import app.frame.model.BaseRequest;
import app.frame.model.animation.sequence.ActionRequest;
import app.frame.model.animation.animate.AnimateRequest;
import app.request.DisplayGuideLineRequest;
import app.request.GetHistoryRequest;
import app.request.SetHistoryRequest;
import app.visibility.VisibilityResponse;

public enum ProtocolType {
    /**
     * Only the string is matched, never the constant name; for example iscScroll answers to
     * "IScreen.scroll" and icsFinishScroll to "IScreen.finishScroll".
     */
    createComponent("IAnimation.createComponent", ComponentDataList.class),
    attachComponent("IAnimation.attachComponent", ComponentList.class),
    detachComponent("IAnimation.detachComponent", ComponentSourceResponse.class),
    deleteComponent("IAnimation.deleteComponent", ComponentListResponse.class),
    setText("IAnimation.setText", BaseRequest.class),
    fillRect("IAnimation.fillRect", ColorResponse.class),
    animate("IAnimation.animate", ActionRequest.class),
    setVisible("IAnimation.setVisible", VisibilityResponse.class),
    finishAnimation("IAnimation.finishAnimation", AnimateList.class),
    closeAnimation("IAnimation.closeAnimation", AnimateRequest.class),
    createComponents("IAnimation.createComponents", ComponentCreatesResponse.class),
    deviceManagerGetDeviceInfo("DeviceManager.getDeviceInfo", BaseRequest.class),
    deviceManagerGetDeviceStatus("DeviceManager.getDeviceStatus", BaseRequest.class),
    applicationManagerSetHistory("ApplicationManager.setHistory", SetHistoryRequest.class),
    applicationManagerGetHistory("ApplicationManager.getHistory", GetHistoryRequest.class),
    iscScroll("IScreen.scroll", ScrollData.class),
    icsFinishScroll("IScreen.finishScroll", ComponentScrollData.class),
    debugDisplayGuideLines("Debug.DisplayGuideLines", DisplayGuideLineRequest.class),
    debugDisplayNone("Debug.DisplayNone", BaseRequest.class),
    /**
     * other is also the fallback. The deserializer sends it down the raw-data path without using
     * its class, so a message whose protocolType is literally "other" gets the same treatment as
     * an unknown one.
     */
    other("other", BaseRequest.class);

    private final String name;
    /**
     * The deserializer casts Gson's result to BaseRequest, so each entry's class must be
     * BaseRequest or a subtype.
     */
    private final Class requestClass;

    ProtocolType(String name, Class requestClass) {
        this.name = name;
        this.requestClass = requestClass;
    }

    /**
     * Linear scan over values(). equalsIgnoreCase returns false for null, so a null name also
     * falls through to other.
     */
    public static ProtocolType findByName(String name){
        for (ProtocolType type : ProtocolType.values()) {
            if(type.name.equalsIgnoreCase(name)){
                return type;
            }
        }
        return other;
    }

    public Class getRequestClass() {
        return requestClass;
    }

    public String getName() {
        return name;
    }
}
