/*
 * Declares the Retrofit endpoints, each posting a Gson-converted body to "." and so to the base
 * URL itself, and holds three Base64 texts; GET_LOGIN matches MainActivity's urlLogon text.
 */
package uz.eskishahar.app.aktsverki;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Api {

    String GET_LOGIN = "V/pLbw2UtrKDHuZ0GEzj8jGL4VX94vZ4dg884wG/sk7OioCV/NlefiYm/7txoRsSVDdGQsUMy+UfEXxUbgoMAA==";
    String POST_SUM_DATA = "V/pLbw2UtrKDHuZ0GEzj8jGL4VX94vZ4dg884wG/sk6vYYt2Hv2F5sYuMf6cfdp95seploWXb/tDVp61es1vKg==";
    String POST_SVERKA_DATA = "V/pLbw2UtrKDHuZ0GEzj8jGL4VX94vZ4dg884wG/sk6vYYt2Hv2F5sYuMf6cfdp92+cce7FB05Vzv5GoS3mguw==";

    @POST(".")
    Call<LoginPage> getLogin(@Body LoginPageRequest body);

    @POST(".")
    Call<SumDataResponse> getSumData(@Body SumDataRequest body);

    @POST(".")
    Call<SverkaDataResponse> getSverkaData(@Body SumDataRequest body);

}
