/*
 * Robolectric tests for the main page cover-flow view, its adapter and CalendarUtil.getWeekDay.
 * The view test takes the React host that MainActivity builds and creates the native view by name
 * with tag 7, then sets its props. draw() records each bitmap the view draws and where it goes,
 * and the TextCanvas shadow writes every drawn text into the target bitmap's description so
 * assertTexts can find labels. Taps and swipes go in through touch(), and the events the view
 * sends come back as the React context's recorded JS calls.
 */
package com.dranevex.creditlife.nt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.dranevex.creditlife.MainActivity;
import com.dranevex.creditlife.nt.util.CalendarUtil;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shadow applies to every Canvas in these tests, including the ones the view and the adapter
 * use to draw their card bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CoverFlowTest.TextCanvas.class)
public class CoverFlowTest {

    /** Lets a card bitmap's description tell the texts drawn on it. */
    @Implements(Canvas.class)
    public static class TextCanvas extends ShadowLegacyCanvas {
        @Implementation
        @Override
        protected void drawText(String text, float x, float y, Paint paint) {
            // Keeps the legacy shadow's own bookkeeping; the brackets make assertTexts match whole
            // texts, so "[08]" is not found inside "[2015-03-08]".
            super.drawText(text, x, y, paint);
            appendDescription("[" + text + "]");
        }
    }

    /**
     * Parallel lists filled by draw(): lefts.get(i) is the x at which cards.get(i) was drawn, and
     * later cards are drawn over earlier ones, so the last is in front.
     */
    private final List<Bitmap> cards = new ArrayList<>();
    private final List<Float> lefts = new ArrayList<>();

    private void draw(View view) {
        cards.clear();
        lefts.clear();
        // Only this drawBitmap overload is captured and nothing is painted; the 600 by 200 target
        // matches the layout the test gives the view.
        view.draw(new Canvas(Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                cards.add(bitmap);
                lefts.add(left);
            }
        });
    }

    /**
     * All three events sit at y 100, mid-height of the 200 pixel view; equal fromX and toX make a
     * tap, while 300 to 380 is an 80 pixel move to the right.
     */
    private static void touch(View view, float fromX, float toX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, toX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    private static void assertTexts(Bitmap card, String... texts) {
        String description = Shadows.shadowOf(card).getDescription();
        for (String text : texts) {
            assertTrue(description, description.contains("[" + text + "]"));
        }
    }

    private static Map<String, Object> day(String date, int reminders) {
        Map<String, Object> day = new HashMap<>();
        day.put("date", date);
        day.put("reminders", reminders);
        return day;
    }

    @Test
    public void calendarDataShowsACardPerDateAndATapSendsItsDate() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ReactInstanceManager host = ((ReactApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager();
        // Tag 7 is the view id the emitted event must carry as its first argument.
        View view = host.createView("RCTMainPageCoverFlowView", 7);
        Map<String, Object> data = new HashMap<>();
        data.put("today", "2015-03-08");
        data.put("infoList", Arrays.asList(day("2015-03-06", 2), day("2015-03-08", 3), day("2015-03-12", 12)));
        host.setProp(view, "calendarData", data);
        view.layout(0, 0, 600, 200);

        draw(view); // the small cards, then today's card in front
        assertEquals(3, cards.size());
        assertTexts(cards.get(0), "06");
        assertTexts(cards.get(1), "12");
        assertTexts(cards.get(2), "今天", "08", "3条", "提醒事项");

        // The horizontal centre of the second card drawn, the small card for the 12th, so the tap
        // hits it wherever the view places it.
        float x = lefts.get(1) + cards.get(1).getWidth() / 2f;
        touch(view, x, x);
        ReactContext context = host.getCurrentReactContext();
        ReactContext.JSCall call = context.getJSCalls().get(context.getJSCalls().size() - 1);
        assertEquals("RCTEventEmitter.receiveEvent", call.module + "." + call.method);
        assertEquals(Arrays.asList(7, "topChange"), call.args.subList(0, 2));
        assertEquals(Collections.singletonMap("date", "2015-03-12"), ((JavaOnlyMap) call.args.get(2)).toHashMap());
        draw(view); // the tapped card is now in front, with its weekday
        assertTexts(cards.get(2), "周四", "12", "12条");
        // Baseline count: the swipe and the later tap on the empty view must add no call.
        int calls = context.getJSCalls().size();
        touch(view, 300, 380); // a swipe to the right brings the card before it to the front
        draw(view);
        assertTexts(cards.get(2), "今天");
        assertEquals(calls, context.getJSCalls().size());

        List<Bitmap> shown = new ArrayList<>(cards);
        host.setProp(view, "doRecycle", true);
        for (Bitmap card : shown) {
            assertTrue(card.isRecycled());
        }
        draw(view);
        assertEquals(0, cards.size());

        // The same map is sent again, so today stays set and only the list becomes empty.
        data.put("infoList", Collections.emptyList());
        host.setProp(view, "calendarData", data);
        draw(view);
        assertEquals(0, cards.size());
        touch(view, 300, 300);
        assertEquals(calls, context.getJSCalls().size());
    }

    @Test
    public void adapterMarksTodayDrawsWeekdaysAndKeepsPlaceholders() {
        MainPageCoverFlowAdapter adapter = new MainPageCoverFlowAdapter(RuntimeEnvironment.getApplication());
        ArrayList<CalendarInfo> data = new ArrayList<>();
        // A blank date, two plain labels, a full date and a month-day date; reminders are never
        // set, which is why the 06 card shows a 0 count.
        for (String date : new String[]{"", "历史", "2015-03-06", "03-08", "未来"}) {
            CalendarInfo info = new CalendarInfo();
            info.setDate(date);
            data.add(info);
        }
        // Today is given in month-day form and matches the fourth entry.
        adapter.showCalendarList(data, "03-08");
        assertEquals(5, adapter.getCount());
        // getImage2 draws the small card; with a blank date no text is drawn, so no bracket
        // appears.
        assertFalse(Shadows.shadowOf(adapter.getImage2(0)).getDescription().contains("[")); // blank
        assertTexts(adapter.getImage2(1), "历史");
        assertTexts(adapter.getImage(2), "周五", "06", "0条");
        assertTexts(adapter.getImage2(2), "06");
        assertTexts(adapter.getImage(3), "今天", "08");
        assertTexts(adapter.getImage2(4), "未来");

        adapter.showCalendarList(data, null); // no day is today
        // Without a today, the 03-08 card shows whatever weekday getWeekDay finds for a month-day
        // date, so the test does not fix a year.
        assertTexts(adapter.getImage(3), CalendarUtil.getWeekDay(RuntimeEnvironment.getApplication(), "03-08"));
        adapter.showCalendarList(null, "03-08");
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void weekDayOfFullOrMonthDayDatesAndNullForOthers() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertEquals("周日", CalendarUtil.getWeekDay(context, "2015-03-08"));
        assertEquals("周一", CalendarUtil.getWeekDay(context, "2016-02-29"));
        // Day only, Feb 29 in a non-leap year, month 13, letters, empty and null each give null,
        // so parsing is strict.
        for (String bad : new String[]{"08", "2015-02-29", "13-01", "2015-03-xx", "", null}) {
            assertNull(bad, CalendarUtil.getWeekDay(context, bad));
        }
    }
}
