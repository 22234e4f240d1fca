// Stand-in for the host platform (kd.bos), written for this module: listens to hyperlink cells.
package kd.bos.form.events;

public interface HyperLinkClickListener {
    void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent);
}
