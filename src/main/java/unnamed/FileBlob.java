/*
 * Holds a name and a byte array, both fixed at construction.
 */
package unnamed;

public final class FileBlob {
    public final String name;
    public final byte[] data;

    public FileBlob(String str, byte[] bArr) {
        this.name = str;
        this.data = bArr;
    }
}
