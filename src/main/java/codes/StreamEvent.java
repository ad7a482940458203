/*
 * Pairs each stream or proxy event constant with a short readable label.
 */
package codes;

/**
* @ingroup Common
* @brief 이벤트 관련 Enum
*
*
*/
public enum StreamEvent {
    SHOW_MENU("Show menu"),
    SEND_KEY_EVENT("Send key event"),
    SEND_WEB_MESSAGE("send web message"),

    PROXY_REQUEST_START("Proxy request start"),
    PROXY_RECEIVED("Proxy received"),
    PROXY_REQUEST_END("Proxy request end"),
    ICS_CONNECT("ICS connect"),
    ICS_CONNECTED("ICS connected"),

    RECEIVE_FRAMES_START("receive frames start"),
    RECEIVE_FRAMES_END("receive frames end"),
    DECODING_START("decoding start"),
    DECODING_END("decoding end"),
    FRAME_DRAW("frame draw"),
    FRAME_UPDATE_FINISHED("frame update finished"),
    INVALID("invalid");

    /**
     * Shown by getLabel and toString; it is separate from the constant's name().
     */
    public final String label;




    StreamEvent(String label){
        this.label = label;
    }

    public String getLabel(){
        return label;
    }


    /**
     * Prints the label, not the constant name, inside a fixed wrapper: DECODING_START gives
     * ElapsedConstant{name='decoding start'}.
     */
    @Override
    public String toString() {
        return "ElapsedConstant{" +
                "name='" + label + '\'' +
                '}';
    }
}
