// Stand-in for the host platform (kd.bos), written for this module: a star rating control.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.RateEvent;
import kd.bos.form.control.events.RateListener;
import kd.bos.host.FormView;

public class Rate extends Control {
    private Number rateScore;
    private final List<RateListener> listeners = new ArrayList<>();

    public Rate(String key, FormView view) {
        super(key, view);
    }

    public void addRateListener(RateListener listener) {
        listeners.add(listener);
    }

    public Number getRateScore() {
        return rateScore;
    }

    public void setRateScore(Number rateScore) {
        this.rateScore = rateScore;
    }

    /** A user's click on a star. */
    public void click(Number score) {
        setRateScore(score);
        RateEvent event = new RateEvent(this, score);
        listeners.forEach(listener -> listener.update(event));
    }
}
