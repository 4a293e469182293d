/*
 * Creates the two Retrofit service interfaces, each over a new Retrofit and OkHttpClient built at
 * call time with the base URL from storage.setupState.apiUrl. appService gets JSON headers, a
 * bearer token from storage.preferences.jwt and 90-second timeouts. appJwtService gets the API key
 * header and an RxJava2 call adapter. Both clients log headers only, with the key and token
 * headers redacted.
 */
package com.sdk.getidlib.model.data.network

import com.sdk.getidlib.app.di.storage.StorageComponent
import com.sdk.getidlib.model.data.service.AppService
import com.sdk.getidlib.model.data.service.JwtService
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

internal class RetrofitFactory(private val storage: StorageComponent) {

    // outer

    fun appService(): AppService = initRetrofit()
        .create(AppService::class.java)

    /**
     * Each call builds a new Retrofit and client, so services from earlier calls keep the base URL
     * they were built with.
     */
    fun appJwtService(): JwtService = initRetrofitJwt()
        .create(JwtService::class.java)

    // inner

    private fun initRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(storage.setupState.apiUrl)
            .client(makeOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private fun initRetrofitJwt(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(storage.setupState.apiUrl)
            .client(makeOkHttpClientWithApiKey())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    /**
     * No timeouts are set here, so this client keeps OkHttp's defaults rather than the 90 seconds
     * used in makeOkHttpClient.
     */
    private fun makeOkHttpClientWithApiKey(): OkHttpClient {
        return OkHttpClient.Builder().apply {
            addInterceptor(makeLoggingInterceptor())
            addInterceptor(makeApiKeyInterceptor())
        }
            .build()
    }

    private fun makeOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder().apply {
            // Application interceptors run in the order added, so logging sees the request before
            // the header interceptor replaces its headers.
            addInterceptor(makeLoggingInterceptor())
            addInterceptor(makeBaseInterceptor())
            connectTimeout(90, TimeUnit.SECONDS)
            readTimeout(90, TimeUnit.SECONDS)
            writeTimeout(90, TimeUnit.SECONDS)
        }
            .build()
    }

    private fun makeLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            // HEADERS logs requests and responses without their bodies, which carry tokens and
            // personal data. The headers below are masked in that output.
            level = HttpLoggingInterceptor.Level.HEADERS
            // keep credentials out of the log output
            redactHeader("x-sdk-key")
            redactHeader("Authorization")
        }
    }

    /**
     * The lambda calls getHeadersWithApiKey on each request, so a changed
     * storage.setupState.apiKey is picked up without rebuilding the service.
     */
    private fun makeApiKeyInterceptor(): Interceptor {
        return Interceptor { chain ->
            val builder = chain.request().newBuilder()
            builder.addHeadersWithApiKey()
            val request = builder.build()

            chain.proceed(request)
        }
    }

    private fun makeBaseInterceptor(): Interceptor {
        return Interceptor { chain ->
            val builder = chain.request().newBuilder()
            builder.addHeaders()
            val request = builder.build()

            chain.proceed(request)
        }
    }

    /**
     * headers() removes every header already on the builder, so headers set on the request before
     * this point are replaced by this fixed set.
     */
    private fun Request.Builder.addHeadersWithApiKey(): Request.Builder {
        return this.headers(getHeadersWithApiKey())
    }

    private fun Request.Builder.addHeaders(): Request.Builder {
        return this.headers(getHeaders())
    }

    private fun getHeadersWithApiKey(): Headers {
        return Headers.Builder().apply {
            // set replaces any earlier value with the same name, so each header name appears once.
            for (header in RequestUtilsOptions().getRequestHeadersWithApiKey(storage.setupState.apiKey)) {
                set(header.first, header.second)
            }

            set("x-schema-version", "2.0.0")
            set("x-sdk-version", "2.3.1")
            set("x-sdk-platform", "android")
        }
            .build()
    }

    private fun getHeaders(): Headers {
        return Headers.Builder().apply {
            for (header in RequestUtilsOptions().getRequestHeaders()) {
                set(header.first, header.second)
            }

            set("Authorization", "Bearer " + storage.preferences.jwt)
            set("x-schema-version", "2.0.0")
            set("x-sdk-version", "2.3.1")
            set("x-sdk-platform", "android")
        }
            .build()
    }
}
