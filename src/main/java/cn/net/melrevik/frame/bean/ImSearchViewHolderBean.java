/*
 * An empty serializable class with no fields or methods.
 */
package cn.net.melrevik.frame.bean;

import java.io.Serializable;

public class ImSearchViewHolderBean implements Serializable {

}
