/*
 * Carries the six values SecondActivity.sumData hands to api.getSumData: login, password, INN,
 * region code and the two ends of the date range as dd.MM.yyyy text.
 */
package uz.eskishahar.app.aktsverki;

public class SumDataRequest {

    String login;
    String passw;
    String inn;
    String ugtk_id;
    String data1;
    String data2;

    /**
     * SecondActivity passes logon, password, INN, regionCode, the from date and then the to date,
     * so data1 is the start of the range and data2 its end.
     */
    public SumDataRequest(String login, String passw, String inn, String ugtk_id, String data1, String data2) {
        this.login = login;
        this.passw = passw;
        this.inn = inn;
        this.ugtk_id = ugtk_id;
        this.data1 = data1;
        this.data2 = data2;
    }

    public String getLogin() {
        return login;
    }

    public String getPassw() {
        return passw;
    }

    public String getInn() {
        return inn;
    }

    public String getUgtk_id() {
        return ugtk_id;
    }

    public String getData1() {
        return data1;
    }

    public String getData2() {
        return data2;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassw(String passw) {
        this.passw = passw;
    }

    public void setInn(String inn) {
        this.inn = inn;
    }

    public void setUgtk_id(String ugtk_id) {
        this.ugtk_id = ugtk_id;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }
}
