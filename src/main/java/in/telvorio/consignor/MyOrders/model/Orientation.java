/*
 * Layout directions given to the timeline adapter. The stage fragment uses VERTICAL.
 */
package in.telvorio.consignor.MyOrders.model;

public enum Orientation {
    VERTICAL,
    HORIZONTAL
}
