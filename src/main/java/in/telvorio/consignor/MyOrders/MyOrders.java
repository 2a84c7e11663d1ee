/*
 * Holds one order row as strings taken straight from the order-list replies. The two fragments
 * create one per JSON element, and MyOrdersAdapter reads them through the getters to fill rows and
 * start the detail screen.
 */
package in.telvorio.consignor.MyOrders;

public class MyOrders {


    /**
     * Every value is stored as the server's raw text. Dates and stage numbers are never parsed or
     * checked, so they keep whatever form the reply used.
     */
    private String estveh_loaddt, estveh_vehnm,estveh_src1,estveh_src2, estveh_dest1,estveh_dest2, estveh_stageno, estveh_stagenm, estveh_oid;

    /**
     * All nine parameters are Strings, so swapping two at a call site still compiles. The
     * fragments pass loading_date, vehicle_name, source1, source2, destination1, destination2,
     * stage, stage_name and order_id in exactly this order.
     */
    public MyOrders(String loaddt, String vehnm, String src1, String src2, String dest1, String dest2, String stageno, String stagenm, String oid) {
        this.estveh_loaddt = loaddt;
        this.estveh_vehnm = vehnm;
        this.estveh_src1 = src1;
        this.estveh_src2=src2;
        this.estveh_dest1 = dest1;
        this.estveh_dest2=dest2;
        this.estveh_stageno = stageno;
        this.estveh_stagenm = stagenm;
        this.estveh_oid = oid;
    }

    public String getEstveh_loaddt() {
        return estveh_loaddt;
    }

    public void setEstveh_loaddt(String estveh_loaddt) {
        this.estveh_loaddt = estveh_loaddt;
    }

    public String getEstveh_vehnm() {
        return estveh_vehnm;
    }

    public void setEstveh_vehnm(String estveh_vehnm) {
        this.estveh_vehnm = estveh_vehnm;
    }

    public String getEstveh_src1() {
        return estveh_src1;
    }

    public void setEstveh_src1(String estveh_src1) {
        this.estveh_src1 = estveh_src1;
    }

    public String getEstveh_src2() {
        return estveh_src2;
    }

    public void setEstveh_src2(String estveh_src2) {
        this.estveh_src2 = estveh_src2;
    }

    public String getEstveh_dest1() {
        return estveh_dest1;
    }

    public void setEstveh_dest1(String estveh_dest1) {
        this.estveh_dest1 = estveh_dest1;
    }

    public String getEstveh_dest2() {
        return estveh_dest2;
    }

    public void setEstveh_dest2(String estveh_dest2) {
        this.estveh_dest2 = estveh_dest2;
    }

    public String getEstveh_stageno() {
        return estveh_stageno;
    }

    public void setEstveh_stageno(String estveh_stageno) {
        this.estveh_stageno = estveh_stageno;
    }

    public String getEstveh_stagenm() {
        return estveh_stagenm;
    }

    public void setEstveh_stagenm(String estveh_stagenm) {
        this.estveh_stagenm = estveh_stagenm;
    }

    /**
     * The adapter sends this value as the ordid extra when a row is tapped.
     */
    public String getEstveh_oid() {
        return estveh_oid;
    }

    public void setEstveh_oid(String estveh_oid) {
        this.estveh_oid = estveh_oid;
    }
}
