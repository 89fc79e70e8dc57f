// Stand-in for a minified type of the sync library that ItemSource names; nothing in the app
// creates one, so it is a plain type.
package w2;

public class SyncManager {
    public static class SyncItem {
    }
}
