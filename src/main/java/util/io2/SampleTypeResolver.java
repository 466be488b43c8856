package util.io2;

/**
 * Sample files are named after their sample type ("connectivity.txt"); the type is the name
 * without its extension.
 */
public final class SampleTypeResolver {
    private SampleTypeResolver() {
    }

    public static String resolve(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
