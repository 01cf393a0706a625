// Stand-in for xUtils 2's HttpUtils, written from this app's calls: each request runs on a
// background thread over HttpURLConnection and its callbacks come back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final AtomicInteger RUNNING = new AtomicInteger();
    private static Handler mainHandler;

    private String charset = "UTF-8";

    /**
     * The expiry is ignored in this stub, unlike xUtils, which keeps GET responses cached for that
     * long; here each call goes to the server.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    public HttpUtils configResponseTextCharset(String charset) {
        this.charset = charset;
        return this;
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Nothing is returned here, unlike xUtils, whose send gives back an HttpHandler that can
     * cancel the request.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        callBack.onStart();
        final String textCharset = charset;
        background(new Work() {
            String body;
            HttpException error;

            public void run() {
                try {
                    body = new String(request(method, url, params), textCharset);
                } catch (HttpException e) {
                    error = e;
                } catch (IOException e) {
                    error = new HttpException(e.toString());
                }
            }

            public void done() {
                if (error != null) {
                    callBack.onFailure(error, error.getMessage());
                } else {
                    // onLoading comes only once, with the full length after the body is read,
                    // while xUtils reports progress as data arrives.
                    callBack.onLoading(body.length(), body.length(), false);
                    callBack.onSuccess(new ResponseInfo<String>(body));
                }
            }
        });
    }

    /** Work done on a background thread, then finished on the main thread. */
    public interface Work {
        void run();

        void done();
    }

    public static synchronized void background(final Work work) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        final Handler handler = mainHandler;
        RUNNING.incrementAndGet();
        EXECUTOR.execute(new Runnable() {
            public void run() {
                try {
                    work.run();
                } finally {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                work.done();
                            } finally {
                                RUNNING.decrementAndGet();
                            }
                        }
                    });
                }
            }
        });
    }

    /** Requests started and not yet answered on the main thread. */
    public static int running() {
        return RUNNING.get();
    }

    static byte[] request(HttpRequest.HttpMethod method, String url, RequestParams params) throws IOException, HttpException {
        HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod(method.name());
        if (method == HttpRequest.HttpMethod.POST) {
            conn.setDoOutput(true);
            byte[] body;
            if (params != null && params.hasFile()) {
                String boundary = "----xutils" + System.nanoTime();
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                body = multipart(params, boundary);
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                body = form(params).getBytes("UTF-8");
            }
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
        }
        int status = conn.getResponseCode();
        if (status >= 300) {
            conn.disconnect();
            throw new HttpException(status + " " + conn.getResponseMessage());
        }
        InputStream in = conn.getInputStream();
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static String form(RequestParams params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Object[] p : params.params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode((String) p[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(p[1]), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static byte[] multipart(RequestParams params, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object[] p : params.params) {
            out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
            if (p[1] instanceof File) {
                File file = (File) p[1];
                out.write(("Content-Disposition: form-data; name=\"" + p[0] + "\"; filename=\"" + file.getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                FileInputStream in = new FileInputStream(file);
                try {
                    out.write(readAll(in));
                } finally {
                    in.close();
                }
            } else {
                out.write(("Content-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n" + p[1]).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Percent-encodes the characters that the app puts into URLs unencoded (spaces, Chinese). */
    private static String escape(String url) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (char c : url.toCharArray()) {
            if (c > 127 || c == ' ') {
                sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
