/*
 * Holds the fields of one order and its quotes as plain strings. It has no behaviour beyond
 * storing and returning values. Three constructors each fill a separate group of fields: the order
 * id with its code, the quote details, or the approved-order details. Every field outside the
 * chosen group stays null until its setter is called. Callers must therefore read only the group
 * they filled, or null-check the rest. No value is parsed or validated.
 */
package in.telvorio.consignor.ApproveOrder;

public class ApproveOrder {

    /**
     * Filled only by the two-argument constructor or by setters. The seven- and fourteen-argument
     * constructors leave both fields null.
     */
    private String ordid;
    private String shrctcode;
    /**
     * Quote fields, filled by the seven-argument constructor. Amounts, rates and the serial are
     * kept as text, so callers do any numeric conversion and handle bad formats themselves.
     */
    private String quoteid;
    private String quoteamnt;
    private String quotedt;
    private String quotetm;
    private String quoteperkm;
    private String quoteperton;
    private String quotesno;
    /**
     * Approved-order fields, filled only by the fourteen-argument constructor or their setters.
     */
    private String approveordid;
    private String approveorduniq;
    private String approveordreachdt;
    private String approveorddeliverdt;
    private String approveordkms;
    private String approveordton;
    private String approveordvehnm;
    private String approveordmatnm;
    private String approveordsrc1;
    private String approveordsrc2;
    private String approveorddest1;
    private String approveorddest2;
    private String approveordstatus;
    /**
     * This field is separate from shrctcode above. Setting one never changes the other.
     */
    private String approveordshrtcode;

    public String getOrdid() {
        return ordid;
    }

    /**
     * Setters store whatever is passed, including null or empty strings, with no checks.
     */
    public void setOrdid(String ordid) {
        this.ordid = ordid;
    }

    public String getShrctcode() {
        return shrctcode;
    }

    public void setShrctcode(String shrctcode) {
        this.shrctcode = shrctcode;
    }

    /**
     * Only ordid and shrctcode are set here. All quote and approved-order fields start as null.
     */
    public ApproveOrder(String ordid, String shrctcode) {
        this.ordid = ordid;
        this.shrctcode = shrctcode;
    }

    public String getApproveordid() {
        return approveordid;
    }

    public void setApproveordid(String approveordid) {
        this.approveordid = approveordid;
    }

    public String getApproveorduniq() {
        return approveorduniq;
    }

    public void setApproveorduniq(String approveorduniq) {
        this.approveorduniq = approveorduniq;
    }

    public String getApproveordreachdt() {
        return approveordreachdt;
    }

    public void setApproveordreachdt(String approveordreachdt) {
        this.approveordreachdt = approveordreachdt;
    }

    public String getApproveorddeliverdt() {
        return approveorddeliverdt;
    }

    public void setApproveorddeliverdt(String approveorddeliverdt) {
        this.approveorddeliverdt = approveorddeliverdt;
    }

    public String getApproveordkms() {
        return approveordkms;
    }

    public void setApproveordkms(String approveordkms) {
        this.approveordkms = approveordkms;
    }

    public String getApproveordton() {
        return approveordton;
    }

    public void setApproveordton(String approveordton) {
        this.approveordton = approveordton;
    }

    public String getApproveordvehnm() {
        return approveordvehnm;
    }

    public void setApproveordvehnm(String approveordvehnm) {
        this.approveordvehnm = approveordvehnm;
    }

    public String getApproveordmatnm() {
        return approveordmatnm;
    }

    public void setApproveordmatnm(String approveordmatnm) {
        this.approveordmatnm = approveordmatnm;
    }

    public String getApproveordsrc1() {
        return approveordsrc1;
    }

    public void setApproveordsrc1(String approveordsrc1) {
        this.approveordsrc1 = approveordsrc1;
    }

    public String getApproveordsrc2() {
        return approveordsrc2;
    }

    public void setApproveordsrc2(String approveordsrc2) {
        this.approveordsrc2 = approveordsrc2;
    }

    public String getApproveorddest1() {
        return approveorddest1;
    }

    public void setApproveorddest1(String approveorddest1) {
        this.approveorddest1 = approveorddest1;
    }

    public String getApproveorddest2() {
        return approveorddest2;
    }

    public void setApproveorddest2(String approveorddest2) {
        this.approveorddest2 = approveorddest2;
    }

    public String getApproveordstatus() {
        return approveordstatus;
    }

    public void setApproveordstatus(String approveordstatus) {
        this.approveordstatus = approveordstatus;
    }

    public String getApproveordshrtcode() {
        return approveordshrtcode;
    }

    public void setApproveordshrtcode(String approveordshrtcode) {
        this.approveordshrtcode = approveordshrtcode;
    }

    public String getQuoteid() {
        return quoteid;
    }

    public void setQuoteid(String quoteid) {
        this.quoteid = quoteid;
    }

    public String getQuoteamnt() {
        return quoteamnt;
    }

    public void setQuoteamnt(String quoteamnt) {
        this.quoteamnt = quoteamnt;
    }

    public String getQuotedt() {
        return quotedt;
    }

    public void setQuotedt(String quotedt) {
        this.quotedt = quotedt;
    }

    public String getQuotetm() {
        return quotetm;
    }

    public void setQuotetm(String quotetm) {
        this.quotetm = quotetm;
    }

    public String getQuoteperkm() {
        return quoteperkm;
    }

    public void setQuoteperkm(String quoteperkm) {
        this.quoteperkm = quoteperkm;
    }

    public String getQuoteperton() {
        return quoteperton;
    }

    public void setQuoteperton(String quoteperton) {
        this.quoteperton = quoteperton;
    }

    public String getQuotesno() {
        return quotesno;
    }

    public void setQuotesno(String quotesno) {
        this.quotesno = quotesno;
    }

    /**
     * The overloads differ only in how many String parameters they take (2, 7 or 14), so Java
     * picks the overload by argument count alone. The arguments are assigned in the order written.
     * Because every parameter is a String, swapping two of them still compiles and silently stores
     * the values in the wrong fields.
     */
    public ApproveOrder(String quoteid, String quoteamnt, String quotedt, String quotetm, String quoteperkm, String quoteperton, String quotesno) {

        this.quoteid = quoteid;
        this.quoteamnt = quoteamnt;
        this.quotedt = quotedt;
        this.quotetm = quotetm;
        this.quoteperkm = quoteperkm;
        this.quoteperton = quoteperton;
        this.quotesno = quotesno;
    }

    /**
     * Fills all fourteen approved-order fields in the order of the parameters. ordid, shrctcode
     * and every quote field stay null.
     */
    public ApproveOrder(String approveordid, String approveorduniq, String approveordreachdt, String approveorddeliverdt, String approveordkms, String approveordton, String approveordvehnm, String approveordmatnm, String approveordsrc1, String approveordsrc2, String approveorddest1, String approveorddest2, String approveordstatus, String approveordshrtcode) {

        this.approveordid= approveordid;
        this.approveorduniq = approveorduniq;
        this.approveordreachdt = approveordreachdt;
        this.approveorddeliverdt = approveorddeliverdt;
        this.approveordkms = approveordkms;
        this.approveordton = approveordton;
        this.approveordvehnm = approveordvehnm;
        this.approveordmatnm = approveordmatnm;
        this.approveordsrc1 = approveordsrc1;
        this.approveordsrc2 = approveordsrc2;
        this.approveorddest1 = approveorddest1;
        this.approveorddest2 = approveorddest2;
        this.approveordstatus= approveordstatus;
        this.approveordshrtcode=approveordshrtcode;
    }


}
