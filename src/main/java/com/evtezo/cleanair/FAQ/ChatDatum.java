/*
 * Holds a category's FAQ list as a status and its questions, each with an id, text, category,
 * asker's name and time stamp. Read through NetworkService's converter, keys are the snake_case of
 * the field names, such as campaign_faq_id and time_stamp.
 */
package com.evtezo.cleanair.FAQ;

import java.util.List;

/** The FAQ questions of a category, oldest first. */
public class ChatDatum {
    private String status;
    private List<CampaignList> campaignList;

    public String getStatus() { return status; }
    public List<CampaignList> getCampaignList() { return campaignList; }

    public static class CampaignList {
        private String campaignFaqId, campaignFaq, category, name, timeStamp;

        public String getCampaignFaqId() { return campaignFaqId; }
        public String getCampaignFaq() { return campaignFaq; }
        public String getCategory() { return category; }
        public String getName() { return name; }
        public String getTimeStamp() { return timeStamp; }
    }
}
