/*
 * Gives BaseFontTextView a default typeface loaded from the font file path in the application's
 * global config.
 */
package cn.net.melrevik.frame.view;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import cn.net.melrevik.frame.FrameApplication;

public class LineFontTextView extends BaseFontTextView {

    public LineFontTextView(Context context) {
        super(context);
    }

    public LineFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected Typeface setUserDefaultTypeface(){
        // The font is loaded from file on each call; nothing is cached here.
        return getLineTypeface(getContext());
    }
    /**
     * 获取客制化字形
     */
    public static Typeface getLineTypeface(Context ctx) {
        Typeface typeface = null;
        // Returns null when the application is not a FrameApplication, or when reading the config
        // or creating the typeface throws; the exception is only printed.
        Application application = (Application) ctx.getApplicationContext();
        try{
            if(application instanceof FrameApplication){
                FrameApplication frameApplication = (FrameApplication) application;
                String ttfFile = frameApplication.getGlobalConfig().getAppGlobalConfigStr().getLocalFontTTF();
                typeface = Typeface.createFromFile(ttfFile);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return typeface;
    }

}
