// Stand-in for xUtils 2's BitmapUtils, written from this app's calls: loads an image from an
// http URL or a local file on a background thread and shows it, with a loading and a failed image.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class BitmapUtils {

    private static final Map<String, Bitmap> CACHE = new HashMap<String, Bitmap>();

    private int loadingImage, failedImage;

    public BitmapUtils(Context context) {
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        failedImage = resId;
        return this;
    }

    public void clearCache(String uri) {
        synchronized (CACHE) {
            CACHE.remove(uri);
        }
    }

    public void display(final ImageView view, final String uri) {
        // The newest call wins: a load started earlier for this view is not shown when it ends.
        view.setTag(uri);
        synchronized (CACHE) {
            if (CACHE.containsKey(uri)) {
                view.setImageBitmap(CACHE.get(uri));
                return;
            }
        }
        if (loadingImage != 0) {
            view.setImageResource(loadingImage);
        }
        HttpUtils.background(new HttpUtils.Work() {
            Bitmap bitmap;

            public void run() {
                try {
                    if (uri.startsWith("http://") || uri.startsWith("https://")) {
                        byte[] data = HttpUtils.request(HttpRequest.HttpMethod.GET, uri, null);
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    } else {
                        bitmap = BitmapFactory.decodeFile(uri);
                    }
                } catch (Exception e) {
                    bitmap = null;
                }
            }

            public void done() {
                if (!uri.equals(view.getTag())) {
                    return;
                }
                if (bitmap != null) {
                    synchronized (CACHE) {
                        CACHE.put(uri, bitmap);
                    }
                    view.setImageBitmap(bitmap);
                } else if (failedImage != 0) {
                    view.setImageResource(failedImage);
                }
            }
        });
    }
}
