/*
 * Plain holder for one calendar entry, pairing a date string with a reminder count, each with a
 * setter and getter.
 */
package com.dranevex.creditlife.nt.view;

public class CalendarInfo {
    private String date;
    private int reminders;

    public void setDate(String date) { this.date = date; }
    public String getDate() { return this.date; }

    public void setReminders(int reminders) { this.reminders = reminders; }
    public int getReminders() { return this.reminders; }
}
