/*
 * Exposes CoverFlowView to React Native under the name RCTMainPageCoverFlowView. Each created view
 * forwards native date clicks to JavaScript as a topChange event carrying the date. The
 * calendarData prop rebuilds the view's CalendarInfo list from its infoList array and today value,
 * and setting doRecycle calls the view's doRecycle.
 */
package com.dranevex.creditlife.react.view;

import com.dranevex.creditlife.nt.view.CalendarInfo;
import com.dranevex.creditlife.nt.view.CoverFlowView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;

public class MainPageCoverFlowViewManager extends SimpleViewManager<CoverFlowView> {

    private static final String REACT_NAME = "RCTMainPageCoverFlowView";

    @Override
    public String getName() {
        return REACT_NAME;
    }

    @Override
    protected CoverFlowView createViewInstance(final ThemedReactContext reactContext) {
        final CoverFlowView coverFlowView = new CoverFlowView<>(reactContext);
        coverFlowView.setClickCallback(new CoverFlowView.ClickCallback() {
            @Override
            public void onReceiveNativeClickEvent(String clickedDate) {
                WritableMap event = Arguments.createMap();
                event.putString("date", clickedDate);
                // The event is addressed by the view's React tag from getId. React Native maps the
                // name topChange to an onChange handler on the JavaScript side.
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        coverFlowView.getId(),
                        "topChange",
                        event);
            }
        });
        return coverFlowView;
    }

    @ReactProp(name = "calendarData")
    public void setData(CoverFlowView view, ReadableMap calendarData){
        // calendarData must hold an infoList array and a today string; each entry supplies an int
        // named reminders and a string named date.
        ReadableArray array = calendarData.getArray("infoList");
        int size = array.size();
        ArrayList<CalendarInfo> calendarInfo = null;
        // The list is only allocated when infoList has entries, so an empty array passes null
        // rather than an empty list to setMainPageDateArray.
        if(size > 0){
            calendarInfo =  new ArrayList<>(size);
        }

        for (int i = 0; i< size; i++){
            ReadableMap item = array.getMap(i);
            CalendarInfo info = new CalendarInfo();
            info.setReminders(item.getInt("reminders"));
            info.setDate(item.getString("date"));
            calendarInfo.add(info);
        }

        view.setMainPageDateArray(calendarInfo,calendarData.getString("today"),view.getContext());
    }

    @ReactProp(name = "doRecycle")
    public void doRecycle(CoverFlowView view, boolean doRecycle){
        // The boolean value is ignored: any update to this prop, true or false, triggers
        // doRecycle.
        view.doRecycle();
    }
}
