/*
 * Holds the login reply that Gson fills by matching JSON names to fields; MainActivity reads
 * resultcode and forwards name and inn.
 */
package uz.eskishahar.app.aktsverki;

public class LoginPage {
    /**
     * MainActivity treats zero as accepted and any other value as a failed attempt.
     */
    int resultcode;
    String resultnote, login, passwd, inn, name;

    public LoginPage(int resultcode, String resultnote, String login, String passwd, String inn, String name) {
        this.resultcode = resultcode;
        this.resultnote = resultnote;
        this.login = login;
        this.passwd = passwd;
        this.inn = inn;
        this.name = name;
    }

    public int getResultcode() {
        return resultcode;
    }

    public String getResultnote() {
        return resultnote;
    }

    public String getLogin() {
        return login;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getInn() {
        return inn;
    }

    public String getName() {
        return name;
    }
}
