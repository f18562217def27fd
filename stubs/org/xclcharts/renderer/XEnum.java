// Stand-in for XCL-Charts (not served): its enumerations.
package org.xclcharts.renderer;

public class XEnum {

    public enum PointerStyle {
        LINE
    }
}
