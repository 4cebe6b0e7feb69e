/*
 * Keeps the running application in a static field and builds one Volley request queue the first
 * time one is asked for. Each connection that queue opens rewrites the URL's scheme and host to
 * the host property's value whenever that system property is set.
 */
package com.allmodulelib;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {
    /**
     * The setting that points the service's URLs at another host, e.g. http://127.0.0.1:8080/ for
     * the service stand-in; unset, the URLs go where the code names them.
     */
    public static final String HOST_PROPERTY = "recharge.service.host";
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this has run.
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // The queue is created on first use and the same one is reused after that, so every
            // request shares one URL rewriter.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String url) {
                    String host = System.getProperty(HOST_PROPERTY);
                    // The property's value replaces the scheme, the host and the slash after them,
                    // and the path after that slash is kept as it is. A value without its own
                    // trailing slash therefore runs straight into the path.
                    return host == null ? url : url.replaceFirst("^https?://[^/]+/", host);
                }
            }));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // AsynctaskWebService passes the web method's name as the tag.
        req.setTag(tag);
        getRequestQueue().add(req);
    }
}
