/*
 * Maps package name strings to constants. findByName compares them ignoring case and returns Other
 * for any name that matches nothing, null included.
 */
package com.velsano.cloud.system.server.parser.obj;

public enum ProtocolPackageType {
    /**
     * Only the string is matched, not the constant name: AnimationManager answers to "IAnimation"
     * and FrameAnimationManager to "IScreen".
     */
    ApexCsFrame("ApexCsFrame"),
    AnimationManager("IAnimation"),
    FrameAnimationManager("IScreen"),
    ApplicationManager("ApplicationManager"),
    Debug("Debug"),
    Other("Other");

    public final String name;

    ProtocolPackageType(String name) {
        this.name = name;
    }

    public static ProtocolPackageType findByName(String name){
        for (ProtocolPackageType type : ProtocolPackageType.values()) {
            if(type.name.equalsIgnoreCase(name)){
                return type;
            }
        }
        return Other;
    }



    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ProtocolPackageType{" +
                "name='" + name + '\'' +
                '}';
    }
}
