package com.evtezo.cleanair.Reportissue;

import java.util.List;

/** The geocoding reply of getlocationmaps: the addresses found for a coordinate. */
public class locationapi {
    private String status;
    private List<Result> results;

    public String getStatus() { return status; }
    public List<Result> getResults() { return results; }

    public static class Result {
        private String formattedAddress;

        public String getFormattedAddress() { return formattedAddress; }
    }
}
