package com.evtezo.cleanair.Reportissue;

import java.util.List;

/** complaint_dropdown's reply, cached as appdata.json: the complaint categories. */
public class alllists {
    private String status;
    private List<String> category;

    public String getStatus() { return status; }
    public List<String> getCategory() { return category; }
}
