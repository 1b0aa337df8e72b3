/*
 * Holds the replies to one FAQ question as a status and a list of comment, name and time stamp
 * strings. Read through NetworkService's converter, timeStamp comes from the time_stamp key, and
 * keys absent from the reply leave their fields null.
 */
package com.evtezo.cleanair.FAQ;

import java.util.List;

/** A question's replies, oldest first. */
public class RepliesDatum {
    private String status;
    private List<Reply> replies;

    public String getStatus() { return status; }
    public List<Reply> getReplies() { return replies; }

    public static class Reply {
        private String comment, name, timeStamp;

        public String getComment() { return comment; }
        public String getName() { return name; }
        public String getTimeStamp() { return timeStamp; }
    }
}
