package com.dorreren.app_flutter.uitl;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * MD5 helpers for signed payloads.
 */
public class MD5Util {

    /**
     * The watch values for a video with the time they were taken and an MD5 signature over all of
     * them; a missing duration is left out of the map and signed as empty.
     */
    public static Map<String, Object> getWatchInfo(String userId, String vid, Integer watchTimeDuration) {
        long time = System.currentTimeMillis();
        // A null duration is signed as an empty value while the map leaves the key out.
        String duration = watchTimeDuration == null ? "" : String.valueOf(watchTimeDuration);
        Map<String, Object> map = new HashMap<>();
        map.put("bussId", userId);
        map.put("Vid", vid);
        if (watchTimeDuration != null) {
            map.put("watchTimeDuration", watchTimeDuration);
        }
        map.put("time", time);
        // Names and order are fixed; changing either changes the signature, e.g.
        // "bussId=7&Vid=v1&watchTimeDuration=&time=1000".
        map.put("sign", md5("bussId=" + userId + "&Vid=" + vid + "&watchTimeDuration=" + duration + "&time=" + time));
        return map;
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so the result is always 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
