/*
 * Named entry with an optional epoch-millisecond timestamp. The getters turn null text into "",
 * and getDateText formats the time as a yyyy-MM-dd date.
 */
package app.model.json;

import org.joda.time.DateTime;

public class TimedItem implements Comparable<TimedItem> {
    public Long timestamp;
    public String name;
    public String code;
    public String note;

    @Override
    public int compareTo(TimedItem o) {
        // A null timestamp on either side compares as equal, e.g. comparing null with 5 returns 0.
        if (timestamp != null && o.timestamp != null) {
            return Long.compare(this.timestamp, o.timestamp);
        } else {
            return 0;
        }
    }

    public String getName() {
        return name != null ? name : "";
    }

    public String getCode() {
        return code != null ? code : "";
    }

    public String getNote() {
        return note != null ? note : "";
    }

    public String getDateText() {
        // A null, zero or negative timestamp shows the fixed fallback text instead of a date. The
        // date uses the default time zone.
        return timestamp != null && timestamp > 0 ? new DateTime(timestamp).toString("yyyy-MM-dd") : "刚刚";
    }
}
