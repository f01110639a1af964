/*
 * Serves bundled files from the app's "local" asset folder in place of matching web requests. Each
 * constructor lists that folder and records every file name in the static resMap. The client
 * installed by genCustomWebviewClient checks each request against those names. On a match it
 * answers with a stream from "local/<name>", typed by the name's extension. Otherwise it keeps
 * whatever the parent client returned. The String-URL callback (API 11 and later) tests every name
 * against the full URL. The request-object callback tests only the URL path, and only when that
 * path ends in .js, .css, .png or .jpg.
 */
package com.neusoft.gopaycz.jtjWeb.jtcWeb.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.neusoft.gopaycz.jtjWeb.jtcWeb.views.TenWebView;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.io.IOException;
import java.util.HashMap;

/**
 * 自定义webview（具有本地缓存功能）
 *
 */
public class AppTenWebView extends TenWebView {

    public AppTenWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Keys equal values, so running this on every construction still leaves one entry per
        // asset name, shared by all instances.
        String[] files = getfilesFromAssets(getContext(), "local");

        for (int i = 0; i < files.length; i++) {
            String fileName = files[i];
            Log.i("文件名字", fileName);
            resMap.put(fileName, fileName);
        }
    }

    public AppTenWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same asset registration as the three-argument constructor, so any constructor the layout
        // inflater or code uses fills resMap.
        String[] files = getfilesFromAssets(getContext(), "local");

        for (int i = 0; i < files.length; i++) {
            String fileName = files[i];
            Log.i("文件名字", fileName);
            resMap.put(fileName, fileName);
        }
    }

    public AppTenWebView(Context context) {
        super(context);
        // Same registration again, for views created in code with only a context.
        String[] files = getfilesFromAssets(getContext(), "local");

        for (int i = 0; i < files.length; i++) {
            String fileName = files[i];
            Log.i("文件名字", fileName);
            resMap.put(fileName, fileName);
        }
    }

    // 文件后缀名与对应类型标识的映射表：
    private static final String[][] MIME_MapTable = {
            // {后缀名，类型标识}
            {".js", "type1"},
            {".css", "type2"},
            {".png", "type3"},
            {".jpg", "type4"}
    };

    /**
     * Shared by every instance and both intercept callbacks; key and value are the bare file name
     * relative to "local", e.g. "app.js".
     */
    static HashMap<String, String> resMap = new HashMap<String, String>();

    // 获取文件类型
    public String getFileType(String path) {
        // Null, empty or dot-free paths yield "", which matches no table row, so callers treat
        // them as unknown.
        if (path == null || path.equals("")) {
            return "";
        }
        String type = "";
        int end = path.lastIndexOf(".");
        if (end < 0) {
            return "";
        }
        // Takes everything from the last dot, lowercased: "/a/B.JS" gives ".js" and then "type1",
        // "x.min.css" gives ".css", but "v1.2/app" gives ".2/app", which matches nothing.
        String suffix = path.substring(end, path.length()).toLowerCase();
        if (suffix == "") {
            return "";
        }
        // Suffixes in the table are distinct, so at most one row sets type, and an unknown suffix
        // such as ".html" leaves it "".
        for (int i = 0; i < MIME_MapTable.length; i++) {
            if (suffix.equals(MIME_MapTable[i][0]))
                type = MIME_MapTable[i][1];
        }
        return type;
    }

    /**
     * Only css, png and jpg get their own MIME type; .js names and names with an unknown or no
     * extension (e.g. "index.html") all fall through to application/x-javascript.
     */
    private String getAssetMimeType(String name) {
        String type = getFileType(name);
        if (type.equals(MIME_MapTable[1][1])) return "text/css";
        if (type.equals(MIME_MapTable[2][1])) return "image/png";
        if (type.equals(MIME_MapTable[3][1])) return "image/jpeg";
        return "application/x-javascript";
    }

    /**
     * Returns the entry names directly under the given asset folder, relative to it, as
     * AssetManager.list reports them.
     */
    public static String[] getfilesFromAssets(Context context, String path) {
        AssetManager am = context.getAssets();

        String[] str = null;
        try {
            str = am.list(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String s : str) {
        }

        return str;
    }

    /**
     * Hooks the parent's client factory so the inner AppWebViewClient below, bound to this view's
     * context, handles requests.
     */
    @Override
    protected J2CBridgeWebViewClient genCustomWebviewClient() {
        return new AppWebViewClient(getContext(), this);
    }

    /**
     * This private nested class shadows the top-level AppWebViewClient of the same package inside
     * AppTenWebView, so the factory above builds this one.
     */
    private class AppWebViewClient extends J2CBridgeWebViewClient {
        public AppWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        public AppWebViewClient(Context context, BridgeWebView webView) {
            super(context, webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                response = super.shouldInterceptRequest(view, url);

                for (String key : resMap.keySet()) {
                    System.out.println("key= " + key + " and value= "
                            + resMap.get(key));
                    // This is a substring test on the whole URL: asset "app.js" also matches
                    // ".../myapp.js?v=2". The first hit that opens replaces response, so with
                    // several hits the first one in HashMap order wins.
                    if (url.contains(resMap.get(key))) {
                        // If the asset can't be opened, the catch keeps scanning the remaining
                        // names, and the parent's response survives unless a later name opens.
                        try {
                            // The same encoding label is passed for every type, images included.
                            response = new WebResourceResponse(
                                    getAssetMimeType(resMap.get(key)), "UTF-8",
                                    context.getAssets().open(
                                            "local/" + resMap.get(key)));
                            break;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return response;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response = super.shouldInterceptRequest(view, request);
            String type = getFileType(request.getUrl().getPath());
            Log.i("xyf", "------" + request.getUrl().getPath() + "-type-----" + type);
            String path = request.getUrl().getPath();
            for (String key : resMap.keySet()) {
                // type is fixed for the whole loop, so every key goes through the same branch;
                // only the containment test differs per key. A path whose extension is not in the
                // table skips all branches and returns the parent's response.
                if (type.equals(MIME_MapTable[0][1])) {
                    if (path.contains(resMap.get(key))) {
                        try {
                            response = new WebResourceResponse(
                                    "application/x-javascript", "UTF-8",
                                    context.getAssets().open(
                                            "local/" + resMap.get(key)));
                            // Stops at the first asset that opens; an IOException leaves response
                            // unchanged and moves on to the next key.
                            break;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (type.equals(MIME_MapTable[1][1])) {
                    if (path.contains(resMap.get(key))) {
                        try {
                            response = new WebResourceResponse(
                                    "text/css", "UTF-8",
                                    context.getAssets().open(
                                            "local/" + resMap.get(key)));
                            break;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (type.equals(MIME_MapTable[2][1])) {
                    if (path.contains(resMap.get(key))) {
                        try {
                            response = new WebResourceResponse(
                                    "image/png",
                                    "utf-8", context.getAssets().open(
                                    "local/" + resMap.get(key)));
                            break;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (type.equals(MIME_MapTable[3][1])) {
                    if (path.contains(resMap.get(key))) {
                        try {
                            response = new WebResourceResponse(
                                    "image/jpeg",
                                    "utf-8", context.getAssets().open(
                                    "local/" + resMap.get(key)));
                            break;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return response;
        }
    }
}
