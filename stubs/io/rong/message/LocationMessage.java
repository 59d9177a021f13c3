// Stand-in for RongCloud IMLib's LocationMessage: a location message, its body kept as received.
package io.rong.message;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:LBSMsg", flag = MessageTag.ISCOUNTED)
public class LocationMessage extends RawMessage {
    public LocationMessage(byte[] data) {
        super(data);
    }
}
