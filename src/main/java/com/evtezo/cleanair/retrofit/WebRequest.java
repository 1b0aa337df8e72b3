/*
 * Defines one constant, a base URL that ends in a slash, as Retrofit requires for relative
 * endpoint paths.
 */
package com.evtezo.cleanair.retrofit;

public class WebRequest {
        public static final String BASE_URL = "https://api.example/campaign/";
}
