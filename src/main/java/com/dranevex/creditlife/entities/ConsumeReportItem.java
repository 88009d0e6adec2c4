package com.dranevex.creditlife.entities;

/**
 * One line of the consume report: its summary and the description under it.
 */
public class ConsumeReportItem {
    /**
     * The class has no setters, so both fields stay null unless reflection fills them, as Gson
     * does.
     */
    private String description;
    private String summary;

    public String getDescription() {
        return description;
    }

    public String getSummary() {
        return summary;
    }
}
