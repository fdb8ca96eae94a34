/*
 * Declares one Retrofit form-encoded POST to jd_notepad.php that sends four fields; the returned
 * Call sends nothing until execute or enqueue runs.
 */
package com.brilarix.notebook.easynotes.lock.notes.restapi;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("jd_notepad.php")
    Call<ResponseData> getCategories(@Field("appkey") String package_name, @Field("device") String jsondata, @Field("os") String os, @Field("version") String version);
}
