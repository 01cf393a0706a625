// Stand-in for xUtils 2's HttpRequest: only the method names this app sends.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
