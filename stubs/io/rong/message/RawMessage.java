// Part of the RongCloud IMLib stand-in: the body of a media message (voice, image, location) kept
// as the bytes it was received with; the app only tells these types apart.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

abstract class RawMessage extends MessageContent {
    private final byte[] data;

    RawMessage(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] encode() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
    }
}
