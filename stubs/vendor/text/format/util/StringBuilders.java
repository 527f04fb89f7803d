// Stand-in for the ad SDK, which can't be had: only what this app calls.
package vendor.text.format.util;

public class StringBuilders {
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
