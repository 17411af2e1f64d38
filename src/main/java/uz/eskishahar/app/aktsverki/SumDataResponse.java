/*
 * Holds the reply to the sum request; in SecondActivity only getSum is read, and a reply without a
 * body is treated as a failure.
 */
package uz.eskishahar.app.aktsverki;

public class SumDataResponse {

    int resultcode;
    String resultnote;
    String sum;

    public SumDataResponse(int resultcode, String resultnote, String sum) {
        this.resultcode = resultcode;
        this.resultnote = resultnote;
        this.sum = sum;
    }

    public int getResultcode() {
        return resultcode;
    }

    public String getResultnote() {
        return resultnote;
    }

    public String getSum() {
        return sum;
    }

}
