/* Stand-in for UMeng U-Share's Config (com.umeng.socialize), which no registry serves: the debug switch. */
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
