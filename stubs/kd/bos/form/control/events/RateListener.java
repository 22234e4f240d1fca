// Stand-in for the host platform (kd.bos), written for this module: listens to star ratings.
package kd.bos.form.control.events;

public interface RateListener {
    void update(RateEvent rateEvent);
}
