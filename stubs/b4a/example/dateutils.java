// Stand-in for the B4X DateUtils library: the period between two tick values.
package b4a.example;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;

public class dateutils {
    public static class _period {
        public int Days;
    }

    /** The whole days from start to end. */
    public static _period _periodbetweenindays(BA ba, long start, long end) {
        _period p = new _period();
        // Only whole days here; DateUtils also counts hours.
        p.Days = (int) ((end - start) / DateTime.TicksPerDay);
        return p;
    }
}
