package com.ixbelor.shanshanpendi.r4.beneCheck;

/**
 * The circular menu the meter screen keeps a field for; the ring menu (ringmenu.RingMenuWidget)
 * does the work.
 */
public class CircleMenu {
}
