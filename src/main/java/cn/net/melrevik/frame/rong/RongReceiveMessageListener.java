/*
 * Receives every Rong IM message. Messages whose object name is "CS:Group_Notify" go to
 * RongMessageNotifyManager and are reported as handled. Other messages raise a system notification
 * only while the app is in the background, and otherwise return false. Exceptions from both paths
 * are caught here rather than propagated.
 */
package cn.net.melrevik.frame.rong;

import android.content.Context;

import cn.net.melrevik.frame.notification.RongMessageNotification;
import cn.net.melrevik.frame.rong.bean.AbsCSMessageContent;
import cn.net.melrevik.frame.rong.bean.AbsCSNotifyMessageContent;

import com.android.tolin.frame.utils.AppPackageUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongReceiveMessageListener  implements RongIMClient.OnReceiveMessageListener{

    private final Context context;

    private final RongMessageNotifyManager rongMessageNotifyManager;
    
	private final RongMessageNotification rongMessageNotification;

    public RongReceiveMessageListener(Context context,RongMessageNotifyManager rongMessageNotifyManager){
        this.context = context;
        this.rongMessageNotifyManager=rongMessageNotifyManager;
        this.rongMessageNotification = new RongMessageNotification(this.context);
    }
    @Override
    public boolean onReceived(Message message, int i) {
    	// The literal is on the left so a null object name compares false instead of throwing.
    	if("CS:Group_Notify".equals(message.getObjectName())){
    		 handlerCSMsgNotifiMessage(message);
    		 return true;
    	}
    	// While the app is in the foreground, no notification is sent and false is returned.
    	if (AppPackageUtils.isAppBroughtToBackground(context)) {
    		sendRongNotification(message); //发送消息
    		return true;
    	}
        return false;
    }
  
   
    /**
     * 消息通知 消息处理
     */
    private void handlerCSMsgNotifiMessage(Message message){
    	if(message==null){
    		return;
    	}
    	MessageContent messageContent=message.getContent();
    	if(messageContent == null){
    		return;
    	}
    	try {
    		// Only AbsCSNotifyMessageContent subclasses are dispatched; the manager further
    		// narrows this to CSGroupNotifyMessageContent.
    		if(messageContent instanceof AbsCSNotifyMessageContent){
    			AbsCSMessageContent csGroupNotifyMessageContent=(AbsCSMessageContent) messageContent;
        		rongMessageNotifyManager.dispatchNotifyAction(csGroupNotifyMessageContent);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 发送消息通知
     */
    private void sendRongNotification(Message message){
        // Notification failures are discarded without logging.
        try {
            rongMessageNotification.sendMessageNotification(message);
        }catch (Exception e){};
    }
    
}
