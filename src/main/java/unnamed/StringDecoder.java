/*
 * Stand-in for the app's hidden-string decoder. By this project's rule the hidden
 * strings stay hidden: decode(...) decodes nothing and returns an empty string.
 */
package unnamed;

public class StringDecoder {

    public static String decode(byte[] data, byte[] key) {
        return "";
    }
}
