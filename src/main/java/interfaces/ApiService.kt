package interfaces

import com.brilarix.notebook.easynotes.lock.notes.modelclass.TemplateResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The drawing-template catalogue on the backgrounds server (restapi.ApiClient), a form POST like
 * restapi.ApiInterface.getCategories.
 */
interface ApiService {

    @FormUrlEncoded
    @POST("jd_templates.php")
    suspend fun getTemplates(
        @Field("appkey") appkey: String,
        @Field("device") device: String,
        @Field("os") os: String,
        @Field("version") version: String
    ): TemplateResponse
}
