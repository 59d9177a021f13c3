/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): the animation module (only its holder type is used).
 */
package com.taobao.weex.ui.animation;

public class WXAnimationModule {
    public static class AnimationHolder {
    }
}
