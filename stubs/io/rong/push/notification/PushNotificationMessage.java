// Stand-in for RongCloud Push's PushNotificationMessage: what a push about a message carries.
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

public class PushNotificationMessage implements Parcelable {
    private final String pushTitle;
    private final String targetId;
    private final String senderId;
    private final String pushContent;
    private final String objectName;

    public PushNotificationMessage(String pushTitle, String targetId, String senderId, String pushContent,
                                   String objectName) {
        this.pushTitle = pushTitle;
        this.targetId = targetId;
        this.senderId = senderId;
        this.pushContent = pushContent;
        this.objectName = objectName;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getObjectName() {
        return objectName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pushTitle);
        dest.writeString(targetId);
        dest.writeString(senderId);
        dest.writeString(pushContent);
        dest.writeString(objectName);
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel in) {
            return new PushNotificationMessage(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString());
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };
}
