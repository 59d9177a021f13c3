/*
 * A RepRongContacts.Contacts subtype adding no members, distinguishable only by its class.
 */
package cn.net.melrevik.frame.bean;

public class GroupMainBean extends RepRongContacts.Contacts {

}
