/*
 * Holds a statement reply: a result code and note, three debit and credit pairs of doubles named
 * deb_ and kre_ with the suffixes nach, itog and kon, and a list of Rows. SverkaAdapter renders
 * such Rows, formatting each row's debit and credit with fokrd and then formatDecimal5 and
 * colouring zero amounts differently.
 */
package uz.eskishahar.app.aktsverki;

import java.util.ArrayList;

public class SverkaDataResponse {

    int resultcode;
    String resultnote;
    double deb_nach;
    double kre_nach;
    double deb_itog;
    double kre_itog;
    double deb_kon;
    double kre_kon;
    /**
     * Held by reference: getRows returns the same ArrayList that the constructor or setRows
     * stored, so changes made through it are seen by every holder.
     */
    ArrayList<Rows> rows;

    /**
     * Arguments follow the field order: the code and note, then for nach, itog and kon each debit
     * value before its credit, then the rows.
     */
    public SverkaDataResponse(int resultcode, String resultnote, double deb_nach, double kre_nach, double deb_itog, double kre_itog, double deb_kon, double kre_kon, ArrayList<Rows> rows) {
        this.resultcode = resultcode;
        this.resultnote = resultnote;
        this.deb_nach = deb_nach;
        this.kre_nach = kre_nach;
        this.deb_itog = deb_itog;
        this.kre_itog = kre_itog;
        this.deb_kon = deb_kon;
        this.kre_kon = kre_kon;
        this.rows = rows;
    }

    public int getResultcode() {
        return resultcode;
    }

    public String getResultnote() {
        return resultnote;
    }

    public double getDeb_nach() {
        return deb_nach;
    }

    public double getKre_nach() {
        return kre_nach;
    }

    public double getDeb_itog() {
        return deb_itog;
    }

    public double getKre_itog() {
        return kre_itog;
    }

    public double getDeb_kon() {
        return deb_kon;
    }

    public double getKre_kon() {
        return kre_kon;
    }

    public ArrayList<Rows> getRows() {
        return rows;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public void setResultnote(String resultnote) {
        this.resultnote = resultnote;
    }

    public void setDeb_nach(double deb_nach) {
        this.deb_nach = deb_nach;
    }

    public void setKre_nach(double kre_nach) {
        this.kre_nach = kre_nach;
    }

    public void setDeb_itog(double deb_itog) {
        this.deb_itog = deb_itog;
    }

    public void setKre_itog(double kre_itog) {
        this.kre_itog = kre_itog;
    }

    public void setDeb_kon(double deb_kon) {
        this.deb_kon = deb_kon;
    }

    public void setKre_kon(double kre_kon) {
        this.kre_kon = kre_kon;
    }

    public void setRows(ArrayList<Rows> rows) {
        this.rows = rows;
    }
}
