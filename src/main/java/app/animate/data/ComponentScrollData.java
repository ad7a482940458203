package app.animate.data;

import app.frame.model.BaseRequest;

/**
 * IScreen.finishScroll: ends the running screen scroll; it carries only requestId and protocolType.
 */
public class ComponentScrollData extends BaseRequest {
}
