/*
 * Enum singleton that holds one Volley RequestQueue and one ImageLoader for the app. initialize
 * stores the context, obtains the queue and builds the image loader over it, so getImageLoader
 * returns null until initialize has run. getRequestQueue creates the queue lazily from the stored
 * context; called before initialize, it fails because that context is null. Requests get a tag, by
 * default TAG, which cancelPendingRequests matches against.
 */
package com.dalravio.authlibrary.network.setup;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

public enum NetworkHelper {

  INSTANCE;

  private static final String TAG = "NetworkHelper";
  private static final String DEFAULT_CACHE_DIR = "media";
  private static final int MAX_CACHE_SIZE = 50 * 1024 * 1024;


  private RequestQueue mRequestQueue;
  private ImageLoader mImageLoader;
  private Context mContext;

  public void initialize(Context context){
    mContext = context;
    // A repeated initialize keeps the existing queue; only the context is replaced and a new
    // ImageLoader is built.
    mRequestQueue = getRequestQueue();
    mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache());
  }

  public ImageLoader getImageLoader() {
    return mImageLoader;
  }

  public RequestQueue getRequestQueue() {
    if (mRequestQueue == null) {
      mRequestQueue = initializeRequestQueue(mContext);
    }
    return mRequestQueue;
  }

  public <T> void addToRequestQueue(Request<T> req) {
    addToRequestQueue(req, TAG);
  }

  public <T> void addToRequestQueue(Request<T> req, String tag) {
    // A null or empty tag falls back to TAG, so untagged requests can still be cancelled as a
    // group.
    req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
    getRequestQueue().add(req);
  }

  public void cancelPendingRequests(Object tag) {
    // Does nothing if no queue has been created yet.
    if (mRequestQueue != null) {
      mRequestQueue.cancelAll(tag);
    }
  }

  /**
   * Init and start the {@link RequestQueue} using a custom Http Stack and Disk Cache.
   */
  private RequestQueue initializeRequestQueue(Context context) {
    // Uses the external cache directory when it is available and otherwise the internal one, in
    // both cases under a "media" subdirectory.
    File extCacheDir = context.getExternalCacheDir() == null ? new File(context.getCacheDir(), DEFAULT_CACHE_DIR)
        : new File(context.getExternalCacheDir(), DEFAULT_CACHE_DIR);
    Network network = new BasicNetwork(new OkHttp3Stack());
    // The disk cache is capped at 50 × 1024 × 1024 = 52,428,800 bytes.
    RequestQueue newRequestQueue = new RequestQueue(new DiskBasedCache(extCacheDir, MAX_CACHE_SIZE), network);
    // The queue is started before it is returned, so requests added later are dispatched straight
    // away.
    newRequestQueue.start();
    return newRequestQueue;
  }
}
