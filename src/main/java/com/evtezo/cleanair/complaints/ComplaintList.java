/*
 * Holds one row of the complaints list, with every value, dates included, kept as a string.
 */
package com.evtezo.cleanair.complaints;

/** One complaint of complaints_list; loggedOn and actionTakenOn are yyyy-MM-ddTHH:mm:ssZ. */
public class ComplaintList {
    /**
     * Through NetworkService's converter these come from snake_case keys such as complaint_id,
     * action_taken_on and logged_on.
     */
    private String complaintId, description, constituency, category, actionTaken, actionTakenOn, status, source, loggedOn;

    public String getComplaintId() { return complaintId; }
    public String getDescription() { return description; }
    public String getConstituency() { return constituency; }
    public String getCategory() { return category; }
    public String getActionTaken() { return actionTaken; }
    public String getActionTakenOn() { return actionTakenOn; }
    public String getStatus() { return status; }
    public String getSource() { return source; }
    public String getLoggedOn() { return loggedOn; }
}
