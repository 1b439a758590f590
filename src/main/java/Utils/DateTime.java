package Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/** A date as the SQL conditions write it. */
public class DateTime {

    private final Date date;

    public DateTime(Date date) {
        this.date = date;
    }

    /** The date as yyyy-MM-dd. */
    public String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
