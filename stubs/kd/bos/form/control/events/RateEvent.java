// Stand-in for the host platform (kd.bos), written for this module: a click on a star rating.
package kd.bos.form.control.events;

import java.util.EventObject;

public class RateEvent extends EventObject {
    private final Number rateScore;

    public RateEvent(Object source, Number rateScore) {
        super(source);
        this.rateScore = rateScore;
    }

    public Number getRateScore() {
        return rateScore;
    }
}
