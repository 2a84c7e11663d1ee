/*
 * Holds one option for the order form: a project, vehicle, loading point, unloading point,
 * material or approximate-hours value, plus selection flags. The constructors differ only in how
 * many String arguments they take. Each fills just its own id/name pair and leaves the other
 * fields null, and the extra emp arguments only choose the overload and are then dropped.
 * LoadingAdapter reads loadid, loadname and the checked flag, and MaterialAdapter reads the
 * material pair the same way.
 */
package in.telvorio.consignor.CreateOrder;

public class CreateOrder {
    private String prjid, prjname, vehid, vehname, loadid, loadname, unloadid, unloadname, materialid, materialname, apprxhrs;
    /**
     * All three flags start false; the adapters clear and reset isChecked on every bind.
     */
    private boolean isSelected, isChecked, isMarked;

    public CreateOrder(String prjid, String prjname) {
        this.prjid = prjid;
        this.prjname = prjname;
    }

    /**
     * Vehicle entry; the third argument only separates this overload from the project one, and its
     * value is discarded.
     */
    public CreateOrder(String vehid, String vehname, String emp) {
        this.vehid = vehid;
        this.vehname = vehname;
    }

    /**
     * Loading-point entry; the two trailing arguments are ignored, so only getLoadid and
     * getLoadname return values.
     */
    public CreateOrder(String loadid, String loadname, String emp1, String emp2) {
        this.loadid = loadid;
        this.loadname = loadname;
    }

    /**
     * Unloading-point entry, chosen by passing five arguments.
     */
    public CreateOrder(String unloadid, String unloadname, String emp1, String emp2, String emp3) {
        this.unloadid = unloadid;
        this.unloadname = unloadname;
    }

    /**
     * Material entry chosen by six arguments; for example, new CreateOrder("4", "Sand", "", "",
     * "", "") sets materialid "4" and materialname "Sand" and nothing else.
     */
    public CreateOrder(String materialid, String materialname, String emp1, String emp2, String emp3, String emp4) {
        this.materialid = materialid;
        this.materialname = materialname;
    }

    /**
     * Single-argument form carrying only the approximate hours.
     */
    public CreateOrder(String apprxhrs) {
        this.apprxhrs = apprxhrs;
    }

    public String getPrjid() {
        return prjid;
    }

    public void setPrjid(String prjid) {
        this.prjid = prjid;
    }

    public String getPrjname() {
        return prjname;
    }

    public void setPrjname(String prjname) {
        this.prjname = prjname;
    }

    public String getVehid() {
        return vehid;
    }

    public void setVehid(String vehid) {
        this.vehid = vehid;
    }

    public String getVehname() {
        return vehname;
    }

    public void setVehname(String vehname) {
        this.vehname = vehname;
    }

    public String getLoadid() {
        return loadid;
    }

    public void setLoadid(String loadid) {
        this.loadid = loadid;
    }

    public String getLoadname() {
        return loadname;
    }

    public void setLoadname(String loadname) {
        this.loadname = loadname;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getUnloadid() {
        return unloadid;
    }

    public void setUnloadid(String unloadid) {
        this.unloadid = unloadid;
    }

    public String getUnloadname() {
        return unloadname;
    }

    public void setUnloadname(String unloadname) {
        this.unloadname = unloadname;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getMaterialid() {
        return materialid;
    }

    public void setMaterialid(String materialid) {
        this.materialid = materialid;
    }

    public String getMaterialname() {
        return materialname;
    }

    public void setMaterialname(String materialname) {
        this.materialname = materialname;
    }

    public boolean isMarked() {
        return isMarked;
    }

    public void setMarked(boolean marked) {
        isMarked = marked;
    }

    public String getApprxhrs() {
        return apprxhrs;
    }

    public void setApprxhrs(String apprxhrs) {
        this.apprxhrs = apprxhrs;
    }
}
