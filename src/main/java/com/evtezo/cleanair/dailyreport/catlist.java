/*
 * Holds daily_report's totals for a date range and the per-category counts, all as strings.
 */
package com.evtezo.cleanair.dailyreport;

import java.util.List;

/** daily_report's reply: the counts for the range and one row per category, with "Total". */
public class catlist {
    /**
     * The counts and the amount stay strings for display. from_date and to_date already have
     * snake_case names, so the converter reads them unchanged.
     */
    private String status, visitedcount, violationscount, challancount, challanamount, from_date, to_date;
    /**
     * Read from complaints_made_by_team; each entry pairs a category name with its count in value.
     */
    private List<ComplaintsMadeByTeam> complaintsMadeByTeam;

    public String getStatus() { return status; }
    public String getVisitedcount() { return visitedcount; }
    public String getViolationscount() { return violationscount; }
    public String getChallancount() { return challancount; }
    public String getChallanamount() { return challanamount; }
    public String getFrom_date() { return from_date; }
    public String getTo_date() { return to_date; }
    public List<ComplaintsMadeByTeam> getComplaintsMadeByTeam() { return complaintsMadeByTeam; }

    public static class ComplaintsMadeByTeam {
        private String name, value;

        public String getName() { return name; }
        public String getValue() { return value; }
    }
}
