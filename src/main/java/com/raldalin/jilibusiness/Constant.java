package com.raldalin.jilibusiness;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Constant {
    /**
     * The hosts the code names. They are one server; the system property api.host (e.g.
     * http://127.0.0.1:8089) points every URL that starts with one of them at that server.
     */
    private static final String[] HOSTS = {"https://api.shop.example", "https://api.videoapp.example",
            "https://api.shortvideo.example", "https://api.appserver.example", "https://api.service-host.example"};

    public static String url(String url) {
        String host = System.getProperty("api.host");
        if (url == null || host == null || host.isEmpty()) {
            return url;
        }
        for (String h : HOSTS) {
            if (url.startsWith(h)) {
                return host + url.substring(h.length());
            }
        }
        return url;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * The signed text: the params sorted by key as key=value, joined by '&', the timestamp last.
     */
    public static String sortResult(Map<String, String> map, String timestamp) {
        List<String> parts = new ArrayList<>();
        if (map != null) {
            for (Map.Entry<String, String> e : new TreeMap<>(map).entrySet()) {
                parts.add(e.getKey() + "=" + (e.getValue() == null ? "" : e.getValue()));
            }
        }
        parts.add(timestamp);
        return String.join("&", parts);
    }
}
