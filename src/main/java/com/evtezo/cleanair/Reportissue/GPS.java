/*
 * Formats a decimal coordinate as the EXIF rational triple degrees/1, minutes/1, seconds/1000.
 * convert drops the sign, so latitudeRef and longitudeRef supply the hemisphere letter.
 */
package com.evtezo.cleanair.Reportissue;

class GPS {
    private static StringBuilder sb = new StringBuilder(20);

    /**
     * Returns the coordinate in the format "deg/1,min/1,sec/1000," which can be used as
     * a exif tag value
     */
    public static final String convert(double latitude) {
        double latitudeAbs = Math.abs(latitude);
        int degree = (int) latitudeAbs;

        latitudeAbs *= 60;
        latitudeAbs -= (degree * 60.0d);
        int minute = (int) latitudeAbs;

        latitudeAbs *= 60;
        latitudeAbs -= (minute * 60.0d);
        // Each step truncates. Example: -12.5078125 gives 12 degrees, 30.46875 minutes, then
        // 28.125 seconds, written "12/1,30/1,28125/1000,", with latitudeRef "S".
        int second = (int) (latitudeAbs * 1000.0d);

        sb.setLength(0);
        sb.append(degree);
        sb.append("/1,");
        sb.append(minute);
        sb.append("/1,");
        sb.append(second);
        sb.append("/1000,");
        return sb.toString();
    }

    public static String latitudeRef(double latitude) {
        return latitude < 0.0d ? "S" : "N";
    }

    public static String longitudeRef(double longitude) {
        return longitude < 0.0d ? "W" : "E";
    }

}
