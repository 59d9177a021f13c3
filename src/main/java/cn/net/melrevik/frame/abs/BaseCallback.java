/*
 * Network callback base that turns OkHttp results into BaseParserData calls. A 200 response body
 * is read, decoded with EncryptUtils and handed to parserBody. Transport failures and exceptions
 * thrown while handling the response are reported through parserError. The parser comes from the
 * constructor or is swapped later through the IParserData accessors, and each step checks it for
 * null.
 */
package cn.net.melrevik.frame.abs;

import android.content.Context;

import cn.net.melrevik.frame.utils.EncryptUtils;

import com.android.tolin.frame.i.INetwork;
import com.android.tolin.frame.network.AbsCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BaseCallback extends AbsCallback implements BaseParserData.IParserData {
    private static final String TAG = "BaseCallback";
    private Context context;
    private BaseParserData parseData;

    /**
     * Private, so subclasses must use the Context or BaseParserData constructor.
     */
    private BaseCallback(INetwork iNetwork) {
        super(iNetwork);
    }

    public BaseCallback(Context context) {
        super(null);
        // Keeps only the application context so no activity is held. No parser or INetwork is set,
        // so responses are decoded but not parsed until setParserData is called.
        this.context = context.getApplicationContext();
    }

    public BaseCallback(BaseParserData parseData) {
        super(parseData.getiNetwork());
        this.parseData = parseData;
    }

    @Override
    protected void failure(Call call, IOException e) throws Exception {
        if (parseData != null) {
            try {
                parseData.parserError(e.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 对相应信息进行处理
     *
     * @param call
     * @param response
     * @throws Exception
     */
    @Override
    protected void response(Call call, Response response) throws Exception {
        try {
            int code = response.code();
            if (code == 200) {
                // OkHttp's string() reads the whole body once and closes it, so the body cannot be
                // read again.
                String string = response.body().string();
                string = EncryptUtils.decodeData(context,string);
                if (parseData != null) {
                    parseData.parserBody(string);
                }
            } else {
                // Closes the unread body, then reports the status as an IOException, e.g.
                // "response-code:404".
                response.close();
                onFailure(call, new IOException("response-code:" + code));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (parseData != null) {
                try {
                    parseData.parserError(e.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public BaseParserData getParserData() {
        return parseData;
    }

    @Override
    public void setParserData(BaseParserData data) {
        this.parseData = data;
    }

}
