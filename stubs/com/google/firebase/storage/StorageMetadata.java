// Stand-in for Firebase Storage's StorageMetadata: a stored file's size and its custom entries.
package com.google.firebase.storage;

import java.util.Properties;

public class StorageMetadata {
    private final long sizeBytes;
    final Properties custom;

    StorageMetadata(long sizeBytes, Properties custom) {
        this.sizeBytes = sizeBytes;
        this.custom = custom;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public String getCustomMetadata(String key) {
        return custom.getProperty(key);
    }

    public static class Builder {
        private final Properties custom = new Properties();

        public Builder setCustomMetadata(String key, String value) {
            custom.setProperty(key, value);
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(0, custom);
        }
    }
}
