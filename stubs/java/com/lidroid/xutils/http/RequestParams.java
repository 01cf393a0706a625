// Stand-in for xUtils 2's RequestParams: body parameters, text or file, in the order added.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    public final List<Object[]> params = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        params.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        params.add(new Object[]{name, file});
    }

    public boolean hasFile() {
        for (Object[] p : params) {
            if (p[1] instanceof File) {
                return true;
            }
        }
        return false;
    }
}
