// Stand-in for RongCloud IMLib's VoiceMessage: a voice message, its body kept as received.
package io.rong.message;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends RawMessage {
    public VoiceMessage(byte[] data) {
        super(data);
    }
}
