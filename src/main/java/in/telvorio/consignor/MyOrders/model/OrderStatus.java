/*
 * The states a timeline stage takes relative to an order's current stage.
 */
package in.telvorio.consignor.MyOrders.model;

public enum OrderStatus {
    COMPLETED,
    ACTIVE,
    INACTIVE
}
