/*
 * Declares a Retrofit service that fetches a JSON update file from a base URL held in a string
 * resource. create builds an OkHttp client that logs full bodies, parses replies with Gson, and
 * returns calls as RxJava Singles.
 */
package com.fenmetra.picturedictionary.utils.network

import android.content.Context
import com.fenmetra.picturedictionary.R
import com.fenmetra.picturedictionary.utils.ResponseModel
import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

interface Api {

    companion object Factory {
        fun create(context: Context): Api {

            // BODY level logs headers and bodies of every request and response.
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            val httpClient = OkHttpClient.Builder()
            httpClient.addInterceptor(logging)

            val retrofit = Retrofit.Builder()
                .client(httpClient.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(context.getString(R.string.url))
                .build()

            return retrofit.create(Api::class.java)
        }
    }

    /**
     * Each subscription sends one request and emits the parsed ResponseModel or an error.
     */
    @GET("data_update.json")
    fun getJson(): Single<ResponseModel>

}
