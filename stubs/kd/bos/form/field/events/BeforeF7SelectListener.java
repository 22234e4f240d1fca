// Stand-in for the host platform (kd.bos), written for this module: listens to pickers.
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {
    void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent);
}
