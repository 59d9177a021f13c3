/*
 * Collects the JavaScript a plugin WebView needs: one framework script from the app's assets, and
 * plugin scripts read from the file paths that a subclass provides. Each path may be a single file
 * or a directory; for a directory, only the files directly inside it are read. Empty or unreadable
 * sources are dropped, so the returned list holds only non-empty script texts.
 */
package com.android.tolin.frame.web;

import com.android.tolin.frame.utils.FileUtils;
import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.web.view.TolinWebViewClient;
import com.android.tolin.frame.web.view.TolinPluginWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbsWebClientConfig {

    private final TolinPluginWebView webView;

    public AbsWebClientConfig(TolinPluginWebView plugin){
        this.webView = plugin;
    }

    /**
     * 获取框架js
     */
    public StringBuffer getFrameJs(){
        // The asset is read through the application context, so the read does not depend on the
        // WebView's own context.
        return new StringBuffer().append(TolinWebViewClient.assetFile2Str(webView.getContext().getApplicationContext(), "AndroidFrameJavascript.js"));
    }

    /**
     * 遍历插件
     */
    public List<String> readJsPlugins(){
        List<String > pluginCodes = new ArrayList<>();
        // When the subclass returns null or an empty list, as judged by ListUtils.isEmpty, no
        // plugin code is read.
        ArrayList<File> pluginPaths = setJsPluginPath();
        if(ListUtils.isEmpty(pluginPaths)){
            return pluginCodes;
        }

        for (File f:pluginPaths) {
            if(f.isDirectory()){
                // Only one level is scanned; subdirectories fail the isFile check in readJsPlugin
                // and are skipped.
                File [] fs = f.listFiles();
                // listFiles returns null when the directory cannot be listed.
                if(fs==null){
                    continue;
                }
                for (File sh:fs
                     ) {
                    if(sh==null){
                        continue;
                    }
                    String jsCode = readJsPlugin(sh);
                    // Files with null or empty content add nothing, so list indexes do not match
                    // file positions.
                    if(!StringUtils.isEmpty(jsCode)){
                        pluginCodes.add(jsCode);
                    }
                }
            }else{
                String jsCode = readJsPlugin(f);
                if(!StringUtils.isEmpty(jsCode)){
                    pluginCodes.add(jsCode);
                }
            }
        }

        return pluginCodes;
    }

    private String readJsPlugin(File f){
        if(f.isFile()){
            // Files are read as UTF-8; a null buffer from the reader becomes a null result.
            StringBuffer sb = FileUtils.readCodeFile(f,"UTF-8");
            return sb==null?null:sb.toString();
        }else{
            return null;
        }
    }

    /**
     * Despite the "set" prefix, subclasses return the files and directories to scan.
     */
    public abstract ArrayList<File> setJsPluginPath();



}
