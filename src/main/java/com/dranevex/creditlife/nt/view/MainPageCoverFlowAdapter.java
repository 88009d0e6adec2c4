/*
 * Turns a list of calendar entries into two parallel lists of bitmaps that a cover-flow view reads
 * by position through getCount, getImage and getImage2. showCalendarList drives everything: it
 * recycles and clears the previous bitmaps, then for each entry draws one detailed card with
 * createCoverImage and one companion image with createCoverImage2, marking the entry whose date
 * equals the given time as today. Each pass of its loop adds one bitmap to each list, so index i
 * in both refers to the same entry. The adapter owns every bitmap it creates, and doRecycle frees
 * them all, so any bitmap handed out earlier is unusable after the next showCalendarList call.
 */
package com.dranevex.creditlife.nt.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.nt.util.BitmapUtils;
import com.dranevex.creditlife.nt.util.CalendarUtil;

import java.util.ArrayList;

public class MainPageCoverFlowAdapter extends CoverFlowAdapter {
    /**
     * Detailed cards served by getImage; the same index in mCalendarBmpList2 holds the companion
     * image of that entry.
     */
    private ArrayList<Bitmap> mCalendarBmpList = null;
    private ArrayList<Bitmap> mCalendarBmpList2 = null;
    private Context context;

    public MainPageCoverFlowAdapter(Context context) {
        super();
        this.context = context;
        mCalendarBmpList = new ArrayList<>();
        mCalendarBmpList2 = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mCalendarBmpList == null ? 0 : mCalendarBmpList.size();
    }

    /**
     * position must lie in 0..getCount()-1, otherwise ArrayList.get throws
     * IndexOutOfBoundsException; getImage2 has the same rule.
     */
    @Override
    public Bitmap getImage(int position) {
        return mCalendarBmpList == null ? null : mCalendarBmpList.get(position);
    }

    @Override
    public Bitmap getImage2(int position) {
        return mCalendarBmpList2 == null ? null : mCalendarBmpList2.get(position);
    }

    public void showCalendarList(ArrayList<CalendarInfo> data, String time){
        // Old bitmaps are recycled before clear drops the only references to them here.
        doRecycle();
        mCalendarBmpList.clear();
        mCalendarBmpList2.clear();

        if (data == null) {
            // A null list still notifies, so the view is told it now has zero entries.
            notifyDataSetChanged();
        }
        else {
            if (time == null) {
                // An empty time matches no entry, not even the empty-date placeholder entry that
                // createCoverImage2 handles.
                time = "";
            }

            int len = data.size();
            for (int i = 0; i < len; ++i) {
                boolean isToday = false;
                String date = data.get(i).getDate();
                int reminders = data.get(i).getReminders();

                // The match is an exact string compare, so a time in MM-DD form never matches an
                // entry stored as yyyy-MM-DD, even for the same day.
                if (time.length() > 0 && time.equals(date)) {
                    isToday = true;
                }
                mCalendarBmpList.add(createCoverImage(date, reminders, isToday));
                mCalendarBmpList2.add(createCoverImage2(date, isToday));

            }
            notifyDataSetChanged();
        }
    }

    /**
     * Draws one detailed card onto a new ARGB_8888 bitmap of the today dimensions: a today hint or
     * weekday, the day number, a divider and the reminder count with a detail hint. The date must
     * not be null, since split is called on it, and the caller owns the returned bitmap.
     */
    private Bitmap createCoverImage(String date, int reminders, boolean isToday){
        Resources resources = context.getResources();

        Paint p = new Paint();
        p.setFlags(Paint.ANTI_ALIAS_FLAG);

        String fullDate = date;
        // date 输入格式为 xxxx-01-01 或者 01-01，输出格式为 01
        String[] dates = date.split("-");
        // Any other part count leaves the text unchanged, so a date with no dash splits into one
        // part and is drawn whole.
        if (dates.length == 2) {
            date = dates[1]; // MM-DD
        }
        else if (dates.length == 3) {
            date = dates[2]; // yyyy-MM-DD
        }

        int width = resources.getDimensionPixelSize(R.dimen.summary_calendar_today_width);
        int height = resources.getDimensionPixelSize(R.dimen.summary_calendar_today_height);
        int bgResId = R.mipmap.calendar_date_bg;
        Bitmap bm = BitmapUtils.decodeSampledBitmapFromResource(resources, bgResId, width, height);
        // The decoded background is drawn unscaled at the origin of a new bitmap of exactly width
        // by height, so the card size comes from the dimensions; the decoded copy is recycled
        // right after, as only the new bitmap is kept.
        Bitmap bmpBackground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvasTextW = new Canvas(bmpBackground);
        canvasTextW.drawBitmap(bm, 0, 0, null);
        if(bm != null && !bm.isRecycled()){
            bm.recycle();
        }

        int left = resources.getDimensionPixelSize(R.dimen.summary_calendar_today_left);
        int top = resources.getDimensionPixelSize(R.dimen.summary_calendar_today_top);
        int fontSize = resources.getDimensionPixelSize(R.dimen.font_size_verification_code_refresh);
        p.setTextSize(fontSize);
        p.setColor(resources.getColor(R.color.font_color_5));
        if (isToday) {
            // drawText places text by its baseline, so shifting down by the font size makes the
            // top dimension mark the top of the text; restore undoes the shift before the next
            // drawing.
            canvasTextW.save();
            canvasTextW.translate(0, fontSize);
            canvasTextW.drawText(context.getString(R.string.calendar_today_hint), left, top, p);
            canvasTextW.restore();
        }
        else {
            // By this point date holds only the day part, so getWeekDay gets the full date kept
            // in fullDate. When it returns null, no weekday is drawn.
            String weekStr = CalendarUtil.getWeekDay(context, fullDate);
            if (weekStr != null) {
                canvasTextW.save();
                canvasTextW.translate(0, fontSize);
                canvasTextW.drawText(weekStr, left, top, p);
                canvasTextW.restore();
            }
        }

        left = resources.getDimensionPixelSize(R.dimen.summary_calendar_today_date_left);
        top = resources.getDimensionPixelSize(R.dimen.summary_calendar_today_date_top);
        fontSize = resources.getDimensionPixelSize(R.dimen.font_size_calendar_today_date);
        p.setTextSize(fontSize);
        p.setColor(resources.getColor(R.color.font_color_5));
        canvasTextW.save();
        canvasTextW.translate(0, fontSize);
        canvasTextW.drawText(date, left, top, p);
        canvasTextW.restore();

        // The paint keeps its last text size; only its color changes for the divider.
        p.setColor(resources.getColor(R.color.bg_color_5));
        int lineLeft = resources.getDimensionPixelSize(R.dimen.summary_calendar_line_left);
        int lineTop = resources.getDimensionPixelSize(R.dimen.summary_calendar_line_top);
        int lineWidth = resources.getDimensionPixelSize(R.dimen.summary_calendar_line_width);
        int lineHeight = resources.getDimensionPixelSize(R.dimen.summary_calendar_line_height);
        canvasTextW.save();
        // With the shift, the line runs from (lineLeft, lineTop + lineHeight) to (lineLeft +
        // lineWidth, lineTop + 2 * lineHeight) in bitmap pixels.
        canvasTextW.translate(0, lineHeight);
        canvasTextW.drawLine(lineLeft, lineTop, lineLeft + lineWidth, lineTop + lineHeight, p);
        canvasTextW.restore();

        int left2 = resources.getDimensionPixelSize(R.dimen.summary_calendar_reminders_left);
        int left22 = resources.getDimensionPixelSize(R.dimen.summary_calendar_reminders_left_2);
        int top2 = resources.getDimensionPixelSize(R.dimen.summary_calendar_reminders_top);
        fontSize = resources.getDimensionPixelSize(R.dimen.font_size_verification_code_refresh);
        p.setTextSize(fontSize);
        p.setColor(resources.getColor(R.color.font_color_7));
        canvasTextW.save();
        canvasTextW.translate(0, fontSize);
        // Counts of two or more digits start at the second x offset, so 12 reminders use left22
        // while 9 use left2.
        if (reminders >= 10) {
            left2 = left22;
        }
        // The count is passed as a string into the format arguments of the
        // calendar_reminders_count_hint resource.
        canvasTextW.drawText(context.getString(R.string.calendar_reminders_count_hint, String.valueOf(reminders)), left2, top2, p);
        canvasTextW.restore();

        left = resources.getDimensionPixelSize(R.dimen.summary_calendar_reminders2_left);
        // fontSize still holds the reminder size read above, so the detail hint matches the count
        // in size and shares its top2 row.
        p.setTextSize(fontSize);
        p.setColor(resources.getColor(R.color.font_color_2));
        canvasTextW.save();
        canvasTextW.translate(0, fontSize);
        canvasTextW.drawText(context.getString(R.string.calendar_detail_reminder_hint), left, top2, p);
        canvasTextW.restore();

        return bmpBackground;
    }

    /**
     * Picks one of three forms by the date text: an empty date gives a blank bitmap of the
     * calendar size with nothing drawn, a date equal to the future or history hint string draws
     * that string on a bitmap of the future size, and anything else draws the day number on the
     * calendar_date_bg2 background. The date must not be null.
     */
    private Bitmap createCoverImage2(String date, boolean isToday){
        Resources resources = context.getResources();

        Canvas canvasTextW;
        Paint p = new Paint();
        p.setFlags(Paint.ANTI_ALIAS_FLAG);

        int fontSize;
        int height;
        int width;
        int top;
        int left;
        Bitmap bmpBackground;
        if (date.equals("")) { // 占位用无内容透明图
            width = resources.getDimensionPixelSize(R.dimen.summary_calendar_width);
            height = resources.getDimensionPixelSize(R.dimen.summary_calendar_height);
            bmpBackground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        else if (date.equals(context.getString(R.string.calendar_future_hint)) ||
                date.equals(context.getString(R.string.calendar_history_hint))) { // 未来或历史提示文字
            left = resources.getDimensionPixelSize(R.dimen.summary_calendar_future_left);
            // The future offset is read first and replaced only when the text is the history hint;
            // both share the future top, size and font.
            if (date.equals(context.getString(R.string.calendar_history_hint))) {
                left = resources.getDimensionPixelSize(R.dimen.summary_calendar_history_left);
            }

            top = resources.getDimensionPixelSize(R.dimen.summary_calendar_future_top);
            width = resources.getDimensionPixelSize(R.dimen.summary_calendar_future_width);
            height = resources.getDimensionPixelSize(R.dimen.summary_calendar_future_height);
            fontSize = resources.getDimensionPixelSize(R.dimen.font_size_5);
            bmpBackground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvasTextW = new Canvas(bmpBackground);
            p.setTextSize(fontSize);
            p.setColor(resources.getColor(R.color.font_color_4));
            canvasTextW.save();
            canvasTextW.translate(0, fontSize);
            canvasTextW.drawText(date, left, top, p);
            canvasTextW.restore();
        }
        else {
            // date 输入格式为 xxxx-01-01 或者 01-01，输出格式为 01
            String[] dates = date.split("-");
            if (dates.length == 2) {
                date = dates[1]; // MM-DD
            }
            else if (dates.length == 3) {
                date = dates[2]; // yyyy-MM-DD
            }

            width = resources.getDimensionPixelSize(R.dimen.summary_calendar_width);
            height = resources.getDimensionPixelSize(R.dimen.summary_calendar_height);
            int bgResId = R.mipmap.calendar_date_bg2;
            Bitmap bm = BitmapUtils.decodeSampledBitmapFromResource(resources, bgResId, width, height);

            bmpBackground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvasTextW = new Canvas(bmpBackground);
            canvasTextW.drawBitmap(bm, 0, 0, null);
            if(bm != null && !bm.isRecycled()){
                bm.recycle();
            }

            left = resources.getDimensionPixelSize(R.dimen.summary_calendar_date_left);
            top = resources.getDimensionPixelSize(R.dimen.summary_calendar_date_top);
            fontSize = resources.getDimensionPixelSize(R.dimen.font_size_1);
            p.setTextSize(fontSize);
            p.setColor(resources.getColor(R.color.font_color_6));
            canvasTextW.save();
            canvasTextW.translate(0, fontSize);
            canvasTextW.drawText(date, left, top, p);
            canvasTextW.restore();
        }
        return bmpBackground;
    }

    /**
     * Recycles every bitmap in both lists but leaves them in the lists, so after a direct call
     * getImage still returns recycled bitmaps until showCalendarList rebuilds them.
     */
    public void doRecycle() {
        if (mCalendarBmpList != null) {
            for (Bitmap bitmap : mCalendarBmpList) {
                // The isRecycled check lets a second call, such as the one at the start of
                // showCalendarList after a direct call, skip bitmaps already freed.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

        if (mCalendarBmpList2 != null) {
            for (Bitmap bitmap : mCalendarBmpList2) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }
}
