package com.ixbelor.shanshanpendi.r4.beneCheck.ringmenu;

/**
 * One sector of the ring menu: its title and what a press runs.
 */
public class RingMenuItem {

    public interface RingMenuItemClickListener {
        void execute();
    }

    private final String title;
    private RingMenuItemClickListener listener;

    public RingMenuItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setOnMenuItemPressed(RingMenuItemClickListener listener) {
        this.listener = listener;
    }

    void press() {
        if (listener != null) {
            listener.execute();
        }
    }
}
