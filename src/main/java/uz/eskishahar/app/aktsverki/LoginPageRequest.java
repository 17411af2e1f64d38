package uz.eskishahar.app.aktsverki;

/**
 * Body of the login request. Gson uses these field names as JSON keys, the same names as in the
 * LoginPage reply.
 */
public class LoginPageRequest {

    String login;
    String passwd;

    public LoginPageRequest(String login, String passwd) {
        this.login = login;
        this.passwd = passwd;
    }
}
