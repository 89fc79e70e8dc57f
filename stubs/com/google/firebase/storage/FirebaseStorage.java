// Stand-in for Firebase Storage (not served by the registries here): the "cloud" is a folder of
// the app's own storage, so an upload is a real file that a download reads back.
package com.google.firebase.storage;

import android.content.Context;

import java.io.File;

public class FirebaseStorage {
    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static FirebaseStorage getInstance(Context context) {
        // Firebase's getInstance takes no Context; here the Context is used only to find the app's
        // files directory.
        return new FirebaseStorage(new File(context.getApplicationContext().getFilesDir(), "storage"));
    }

    public StorageReference getReference() {
        return new StorageReference(root);
    }
}
