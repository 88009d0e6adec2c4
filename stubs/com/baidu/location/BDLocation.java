// Stand-in for Baidu LBS com.baidu.location.BDLocation: a holder of a located city (locating itself is done by nt.util.LocatingUtil).
package com.baidu.location;

public class BDLocation {
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
