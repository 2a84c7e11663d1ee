/*
 * Holds ten string values about a located truck. All of them are passed together through the
 * constructor, and each can be read or replaced through its own getter and setter. No field is
 * parsed or checked, so coordinates, dates and times stay as text exactly as they were given.
 */
package in.telvorio.consignor.MainActivities;

public class LocateTrucks {
    private String locateorduniq;
    private String locateprjname;
    private String locatevehno;
    private String locatelocation;
    /**
     * Latitude and longitude are kept as text. Any numeric parsing, and handling of a bad value,
     * is left to whoever reads them.
     */
    private String locatelat;
    private String locatelng;
    private String locatedate;
    private String locatetime;
    /**
     * The dispatch date and time are stored apart from locatedate and locatetime, so a record can
     * carry two separate moments.
     */
    private String locatedispatchdt;
    private String locatedispatchtm;

    /**
     * Arguments are stored in the order given. Because all ten are strings, swapping two of them
     * still compiles and goes unnoticed. Null is accepted for any of them.
     */
    public LocateTrucks(String locateorduniq, String locateprjname, String locatevehno, String locatelocation,
                        String locatelat, String locatelng, String locatedate, String locatetime,
                        String locatedispatchdt, String locatedispatchtm) {
        this.locateorduniq = locateorduniq;
        this.locateprjname = locateprjname;
        this.locatevehno = locatevehno;
        this.locatelocation = locatelocation;
        this.locatelat = locatelat;
        this.locatelng = locatelng;
        this.locatedate = locatedate;
        this.locatetime = locatetime;
        this.locatedispatchdt = locatedispatchdt;
        this.locatedispatchtm = locatedispatchtm;
    }

    public String getLocateorduniq() {
        return locateorduniq;
    }

    public void setLocateorduniq(String locateorduniq) {
        this.locateorduniq = locateorduniq;
    }

    public String getLocateprjname() {
        return locateprjname;
    }

    public void setLocateprjname(String locateprjname) {
        this.locateprjname = locateprjname;
    }

    public String getLocatevehno() {
        return locatevehno;
    }

    public void setLocatevehno(String locatevehno) {
        this.locatevehno = locatevehno;
    }

    public String getLocatelocation() {
        return locatelocation;
    }

    public void setLocatelocation(String locatelocation) {
        this.locatelocation = locatelocation;
    }

    public String getLocatelat() {
        return locatelat;
    }

    public void setLocatelat(String locatelat) {
        this.locatelat = locatelat;
    }

    public String getLocatelng() {
        return locatelng;
    }

    public void setLocatelng(String locatelng) {
        this.locatelng = locatelng;
    }

    public String getLocatedate() {
        return locatedate;
    }

    public void setLocatedate(String locatedate) {
        this.locatedate = locatedate;
    }

    public String getLocatetime() {
        return locatetime;
    }

    public void setLocatetime(String locatetime) {
        this.locatetime = locatetime;
    }

    public String getLocatedispatchdt() {
        return locatedispatchdt;
    }

    public void setLocatedispatchdt(String locatedispatchdt) {
        this.locatedispatchdt = locatedispatchdt;
    }

    public String getLocatedispatchtm() {
        return locatedispatchtm;
    }

    public void setLocatedispatchtm(String locatedispatchtm) {
        this.locatedispatchtm = locatedispatchtm;
    }
}
