/*
 * Names where a frame's image came from; CsFrame starts at REMOTE and setImageDataSource moves it
 * to another value.
 */
package app.frame.model;

public enum ImageDataSource {
    LOCAL, REMOTE, MEMORY_CACHE, MEMORY_CACHE_FIRST, DATA_DISK_CACHE
}
