/*
 * Value holder whose four fields are set once in the constructor and only read back through
 * getters, which TimeLineAdapter uses for a row's marker colour, name and date.
 */
package in.telvorio.consignor.MyOrders.model;

/**
 * One stage of an order's timeline: its number, name, the date it was reached ("" when not yet
 * reached) and its status relative to the order's current stage.
 */
public class TimeLineModel {
    private String stage;
    private String stagename;
    private String date;
    private OrderStatus status;

    /**
     * No checks: a null status or date is stored as given; the adapter treats a null status as
     * inactive and a null date as blank.
     */
    public TimeLineModel(String stage, String stagename, String date, OrderStatus status) {
        this.stage = stage;
        this.stagename = stagename;
        this.date = date;
        this.status = status;
    }

    public String getStage() {
        return stage;
    }

    public String getStagename() {
        return stagename;
    }

    public String getDate() {
        return date;
    }

    public OrderStatus getStatus() {
        return status;
    }
}
