/*
 * Plain bean with private fields, each with a getter and setter, so Gson or callers can fill and
 * read one row.
 */
package uz.eskishahar.app.aktsverki;

public class Rows {
    private String tip_doc;
    private String n_doc;
    private String data;
    /**
     * deb and kre are boxed Double, so a missing value stays null rather than zero, and unboxing
     * that null throws NullPointerException.
     */
    private Double deb;
    private Double kre;
    private String tip;

    public String getTip_doc() {
        return tip_doc;
    }

    public void setTip_doc(String tip_doc) {
        this.tip_doc = tip_doc;
    }

    public String getN_doc() {
        return n_doc;
    }

    public void setN_doc(String n_doc) {
        this.n_doc = n_doc;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Double getDeb() {
        return deb;
    }

    public void setDeb(Double deb) {
        this.deb = deb;
    }

    public Double getKre() {
        return kre;
    }

    public void setKre(Double kre) {
        this.kre = kre;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
