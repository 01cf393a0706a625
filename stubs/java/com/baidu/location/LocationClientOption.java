// Stand-in for the Baidu location SDK's options; the position comes from Android's LocationManager.
package com.baidu.location;

public class LocationClientOption {

    public void setOpenGps(boolean open) {
    }

    public void setCoorType(String coorType) {
    }
}
