package oracle.dbtools.crest.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * When and by whom an object was created or last changed.
 */
public class ObjectChange {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    private MDUser user = MDUserFactory.getInstance().getCurrentUser();
    private Date time = new Date();

    public MDUser getUser() {
        return user;
    }

    public void setUser(MDUser user) {
        this.user = user;
    }

    public void setTimeNow() {
        time = new Date();
    }

    public Date getTime() {
        return time;
    }

    /**
     * The time in the local time zone.
     */
    public String getTimeString() {
        return new SimpleDateFormat(FORMAT).format(time);
    }

    /**
     * The time in the given time zone, e.g. "UTC" for persistence.
     */
    public String getTimeString(String timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT);
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        return format.format(time);
    }

    /**
     * Reads a time written by getTimeString("UTC"); text that does not parse keeps the old time.
     */
    public void setTimeString(String text) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            time = format.parse(text.trim());
        } catch (ParseException e) {
        }
    }
}
