// Stand-in for Umeng social SDK's SocializeConfig: the platforms offered for sharing and the share listeners.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

    private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));
    private final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();

    public void removePlatform(SHARE_MEDIA... removed) {
        platforms.removeAll(Arrays.asList(removed));
    }

    public List<SHARE_MEDIA> getPlatforms() {
        return new ArrayList<SHARE_MEDIA>(platforms);
    }

    public void registerListener(SnsPostListener listener) {
        listeners.add(listener);
    }

    public List<SnsPostListener> getListeners() {
        return new ArrayList<SnsPostListener>(listeners);
    }

    public void cleanListeners() {
        listeners.clear();
    }
}
