// Stand-in for xUtils 2's ResType: the two resource kinds this app injects.
package com.lidroid.xutils.view;

public enum ResType {
    String, StringArray
}
