/*
 * Empty abstract base placing the app's own message types under Rong IM's MessageContent.
 */
package cn.net.melrevik.frame.rong.bean;

import io.rong.imlib.model.MessageContent;

public abstract class AbsCSMessageContent extends MessageContent {
}
