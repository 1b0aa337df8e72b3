package com.evtezo.cleanair.retrofit;

public class WebRequest {
        public static final String BASE_URL = "http://api.example/campaign/";
}
