// Stand-in for Firebase Storage's StorageReference: a path in the storage folder. Calls run where
// they are made (callers use a worker thread); metadata is kept beside each file.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class StorageReference {
    /** Told of the bytes copied so far and in all. */
    public interface ProgressListener {
        void onProgress(long done, long total);
    }

    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    public String getName() {
        return file.getName();
    }

    private File metadataFile() {
        return new File(file.getPath() + ".metadata");
    }

    /**
     * Synchronous and taking a File, unlike Firebase's putFile, which takes a Uri and returns an
     * UploadTask; failures come as a thrown StorageException instead.
     */
    public void putFile(File source, StorageMetadata metadata) throws StorageException {
        file.getParentFile().mkdirs();
        copy(source, file, null);
        try (OutputStream out = new FileOutputStream(metadataFile())) {
            metadata.custom.store(out, null);
        } catch (IOException e) {
            throw new StorageException(StorageException.ERROR_UNKNOWN, e.getMessage());
        }
    }

    /** The files under this path. */
    public List<StorageReference> listAll() {
        List<StorageReference> items = new ArrayList<>();
        File[] files = file.listFiles();
        if (files == null) return items;
        for (File child : files) {
            // Subfolders come back as items too, and any object whose own name ends in ".metadata"
            // is left out; Firebase's listAll returns folders apart as prefixes.
            if (!child.getName().endsWith(".metadata")) items.add(new StorageReference(child));
        }
        return items;
    }

    public StorageMetadata getMetadata() throws StorageException {
        if (!file.isFile()) throw new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist");
        Properties custom = new Properties();
        try (InputStream in = new FileInputStream(metadataFile())) {
            custom.load(in);
        } catch (IOException ignored) {
        }
        return new StorageMetadata(file.length(), custom);
    }

    public void getFile(File destination, ProgressListener listener) throws StorageException {
        if (!file.isFile()) throw new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist");
        // Progress goes to the passed listener once per 8192-byte chunk rather than through a
        // returned FileDownloadTask.
        copy(file, destination, listener);
    }

    private static void copy(File from, File to, ProgressListener listener) throws StorageException {
        byte[] buffer = new byte[8192];
        long done = 0;
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
                done += read;
                if (listener != null) listener.onProgress(done, from.length());
            }
        } catch (IOException e) {
            throw new StorageException(StorageException.ERROR_UNKNOWN, e.getMessage());
        }
    }
}
