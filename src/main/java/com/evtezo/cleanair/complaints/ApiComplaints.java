/*
 * Wraps complaints_list's reply: a status string and the complaints, each parsed into a
 * ComplaintList.
 */
package com.evtezo.cleanair.complaints;

import java.util.List;

/** complaints_list's reply. */
public class ApiComplaints {
    private String status;
    private List<ComplaintList> complaintList;

    public String getStatus() { return status; }
    public List<ComplaintList> getComplaintList() { return complaintList; }
}
