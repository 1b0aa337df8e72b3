/*
 * Holds complaint_details' reply as a list of complaints, each with nested address, map,
 * submitter, SLA, photo and action objects. Read through NetworkService's converter, keys are the
 * snake_case of the field names, such as predicted_address, pin_code and action_taken.
 */
package com.evtezo.cleanair.complaintdetails;

import java.util.List;

/** complaint_details' reply: the complaint with its address, map, submitter, SLA, photos and actions. */
public class ApiComplaintdetails {
    private String status;
    private List<Complaint> complaintList;

    public String getStatus() { return status; }
    public List<Complaint> getComplaintList() { return complaintList; }

    public static class Complaint {
        private String status, timeStamp, category, predictedAddress;
        private Address address;
        private MapImage map;
        private Submitter submitter;
        /**
         * Read from the sla key. Gson matches fields, not getters, so the names getSLA and
         * getSLADuration play no part in parsing.
         */
        private SLA sla;
        private List<String> photo;
        private List<Action> action;

        public String getStatus() { return status; }
        public String getTimeStamp() { return timeStamp; }
        public String getCategory() { return category; }
        public String getPredictedAddress() { return predictedAddress; }
        public Address getAddress() { return address; }
        public MapImage getMap() { return map; }
        public Submitter getSubmitter() { return submitter; }
        public SLA getSLA() { return sla; }
        public List<String> getPhoto() { return photo; }
        public List<Action> getAction() { return action; }
    }

    public static class Address {
        /**
         * Every value is a string, coordinates and pin code included, so callers parse any numbers
         * themselves.
         */
        private String latitude, longitude, location, city, state, pinCode;

        public String getLatitude() { return latitude; }
        public String getLongitude() { return longitude; }
        public String getLocation() { return location; }
        public String getCity() { return city; }
        public String getState() { return state; }
        public String getPinCode() { return pinCode; }
    }

    /** The static map image (src) and the link that opens the maps app (url). */
    public static class MapImage {
        private String src, url;

        public String getSrc() { return src; }
        public String getUrl() { return url; }
    }

    public static class Submitter {
        private String name, constituency, constituencyid;

        public String getName() { return name; }
        public String getConstituency() { return constituency; }
        public String getConstituencyid() { return constituencyid; }
    }

    public static class SLA {
        /**
         * Read from sla_duration and kept as the reply's text.
         */
        private String slaDuration;

        public String getSLADuration() { return slaDuration; }
    }

    /** An action taken on the complaint; time is yyyy-MM-ddTHH:mm:ssZ. */
    public static class Action {
        /**
         * Read from time, action_taken and status; time keeps its string form for the caller to
         * parse.
         */
        private String time, actionTaken, status;

        public String getTime() { return time; }
        public String getActionTaken() { return actionTaken; }
        public String getStatus() { return status; }
    }
}
