// Stand-in for RongCloud IMLib's ImageMessage: a image message, its body kept as received.
package io.rong.message;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends RawMessage {
    public ImageMessage(byte[] data) {
        super(data);
    }
}
