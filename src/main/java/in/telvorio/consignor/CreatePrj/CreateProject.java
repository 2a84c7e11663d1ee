/*
 * Holds a state's id and its display name; the id is what create_project sends, while the spinner
 * itself lists the names.
 */
package in.telvorio.consignor.CreatePrj;

/**
 * Row of the state spinner on CreateProjectActivity.
 */
public class CreateProject {
    private String stateid, statename;

    public CreateProject(String stateid, String statename) {
        this.stateid = stateid;
        this.statename = statename;
    }

    public String getStateid() {
        return stateid;
    }

    public String getStatename() {
        return statename;
    }
}
