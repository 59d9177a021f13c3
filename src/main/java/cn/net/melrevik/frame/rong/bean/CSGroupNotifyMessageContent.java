/*
 * Rong IM message carrying a group-change notice, registered under the tag CS:Group_Notify. Its
 * wire body is UTF-8 JSON shaped as {"content": {...}}, where the inner object is the Gson form of
 * CSGroupNotifiContent. The byte[] constructor unwraps that body and encode builds it. A Parcel
 * transfer writes only the wrapped content and relies on CSGroupNotifiContent's own Parcelable
 * code.
 */
package cn.net.melrevik.frame.rong.bean;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ParcelCreator")
@MessageTag(flag = MessageTag.NONE, value = "CS:Group_Notify")
public class CSGroupNotifyMessageContent extends AbsCSNotifyMessageContent {

    private CSGroupNotifiContent content;

    /**
     * A decode failure or a missing content key is at most printed and leaves content null, so
     * callers of getContent must handle null.
     */
    public CSGroupNotifyMessageContent(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("content")) {
                // The nested JSONObject is turned back into text because Gson parses from a
                // string, not from org.json objects.
                String contentStr = jsonObject.get("content").toString();
                Gson gson = new Gson();
                content = gson.fromJson(contentStr, CSGroupNotifiContent.class);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public CSGroupNotifyMessageContent() {

    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            Gson gson = new Gson();
            String contentStr = gson.toJson(content);
            jsonObject.put("content", new JSONObject(contentStr));
        } catch (JSONException e) {
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if the UTF-8 charset is unsupported.
        return null;
    }


    public CSGroupNotifiContent getContent() {
        return content;
    }

    public void setContent(CSGroupNotifiContent content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only content is parcelled, and the Parcel constructor reads it back in the same single
        // step.
        dest.writeParcelable(this.content, flags);
    }

    protected CSGroupNotifyMessageContent(Parcel in) {
        this.content = in.readParcelable(CSGroupNotifiContent.class.getClassLoader());
    }

    public static final Creator<CSGroupNotifyMessageContent> CREATOR =
            new Creator<CSGroupNotifyMessageContent>() {
                @Override
                public CSGroupNotifyMessageContent createFromParcel(Parcel source) {
                    return new CSGroupNotifyMessageContent(source);
                }

                @Override
                public CSGroupNotifyMessageContent[] newArray(int size) {
                    return new CSGroupNotifyMessageContent[size];
                }
            };
}
