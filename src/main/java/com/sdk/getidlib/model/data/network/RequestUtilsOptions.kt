/*
 * Builds a new list of header name/value pairs on every call. Both methods give JSON Accept and
 * Content-type, and only getRequestHeadersWithApiKey adds x-sdk-key; RetrofitFactory copies the
 * pairs into OkHttp Headers.
 */
package com.sdk.getidlib.model.data.network

class RequestUtilsOptions {

    /**
     * Returns a mutable list, so a caller can append pairs without affecting later calls.
     */
    fun getRequestHeadersWithApiKey(apiKey: String) : ArrayList<Pair<String, String>> {
        val headersList = ArrayList<Pair<String, String>>()

        headersList.add(Pair(ACCEPT, APPLICATION_JSON))
        headersList.add(Pair(CONTENT_TYPE, APPLICATION_JSON))

        headersList.add(Pair("x-sdk-key", apiKey))

        return headersList
    }

    fun getRequestHeaders() : ArrayList<Pair<String, String>> {
        val headersList = ArrayList<Pair<String, String>>()

        headersList.add(Pair(ACCEPT, APPLICATION_JSON))
        headersList.add(Pair(CONTENT_TYPE, APPLICATION_JSON))

        return headersList
    }

    companion object {
        private const val ACCEPT = "Accept"
        private const val CONTENT_TYPE = "Content-type"
        private const val APPLICATION_JSON = "application/json"
    }
}
