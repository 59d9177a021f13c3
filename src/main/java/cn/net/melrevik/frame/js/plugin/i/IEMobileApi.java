/*
 * Declares a single login call that takes a dial prefix, mobile number, password and mark.
 */
package cn.net.melrevik.frame.js.plugin.i;

public interface IEMobileApi {
    void loginEMobile(String dialPrefix, String mobileNo, String password, String mark);
}
