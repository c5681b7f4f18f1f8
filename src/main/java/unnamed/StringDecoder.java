/*
 * Stand-in for the app's hidden-string decoder: decode(...) decodes nothing and
 * returns an empty string.
 */
package unnamed;

public class StringDecoder {

    public static String decode(byte[] data, byte[] key) {
        return "";
    }
}
