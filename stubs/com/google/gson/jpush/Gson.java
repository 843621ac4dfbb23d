// Stand-in for the Gson copy bundled in the JPush library: hands on to com.google.gson.Gson.
package com.google.gson.jpush;

public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
