package com.evtezo.cleanair.Login;

import java.util.List;

/**
 * CampaignLogin's reply: status, the user's profile and team, the teams the role may pick and the
 * names of the actions that can be recorded on a complaint.
 */
public class ApiLogin {
    private String status, name, emailId, phoneNo, division, userConstituency, number, user_type;
    private List<Constituency> constituency;
    private List<String> action;

    public String getStatus() { return status; }
    public String getName() { return name; }
    public String getEmailId() { return emailId; }
    public String getPhoneNo() { return phoneNo; }
    public String getDivision() { return division; }
    public String getUserConstituency() { return userConstituency; }
    public String getNumber() { return number; }
    public String getUser_type() { return user_type; }
    public List<Constituency> getConstituency() { return constituency; }
    public List<String> getAction() { return action; }

    /** A team: its constituency name and its number. */
    public static class Constituency {
        private String constituency, number;

        public String getConstituency() { return constituency; }
        public String getNumber() { return number; }
    }
}
