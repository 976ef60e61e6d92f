// Stand-in for the device's file system calls (Android's libcore Os), part of the host stand-in.
package unnamed;

import android.system.ErrnoException;
import android.system.StructStat;

import java.nio.file.Files;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric answers zeros to stat calls and leaves write, read, rename and close undone; the
 * host checks files' type, owner, links and size and publishes by rename, so these Os calls run on
 * this machine's files. Named in robolectric.properties, so the console and every test have the same one.
 */
@Implements(android.system.Os.class)
public class HostFiles {
    static java.nio.file.Path path(java.io.FileDescriptor fd) throws Exception {
        // java.io is opened to the host (surefire's and the start line's --add-opens).
        java.lang.reflect.Field f = java.io.FileDescriptor.class.getDeclaredField("fd");
        f.setAccessible(true);
        int n = f.getInt(fd);
        return Files.readSymbolicLink(java.nio.file.Paths.get("/proc/self/fd/" + n));
    }

    static StructStat stat(java.nio.file.Path path, java.nio.file.LinkOption... options) throws ErrnoException {
        try {
            Map<String, Object> a = Files.readAttributes(path, "unix:dev,ino,mode,nlink,uid,gid,rdev,size,lastModifiedTime", options);
            long mtime = ((java.nio.file.attribute.FileTime) a.get("lastModifiedTime")).toMillis() / 1000;
            return new StructStat((Long) a.get("dev"), (Long) a.get("ino"), (Integer) a.get("mode"),
                    ((Number) a.get("nlink")).longValue(), (Integer) a.get("uid"), (Integer) a.get("gid"),
                    (Long) a.get("rdev"), (Long) a.get("size"), mtime, mtime, mtime, 4096, 0);
        } catch (java.io.IOException e) {
            // Any failure to read attributes reports ENOENT, where Android's stat gives the
            // failing call's own errno.
            throw new ErrnoException("stat", android.system.OsConstants.ENOENT);
        }
    }

    @Implementation
    protected static StructStat fstat(java.io.FileDescriptor fd) throws ErrnoException {
        try {
            return stat(path(fd));
        } catch (ErrnoException e) {
            throw e;
        } catch (Exception e) {
            throw new ErrnoException("fstat", android.system.OsConstants.EBADF);
        }
    }

    @Implementation
    protected static StructStat lstat(String path) throws ErrnoException {
        return stat(java.nio.file.Paths.get(path), java.nio.file.LinkOption.NOFOLLOW_LINKS);
    }

    @Implementation
    protected static int write(java.io.FileDescriptor fd, byte[] bytes, int offset, int count) throws java.io.IOException {
        new java.io.FileOutputStream(fd).write(bytes, offset, count);
        return count;
    }

    @Implementation
    protected static int read(java.io.FileDescriptor fd, byte[] bytes, int offset, int count) throws java.io.IOException {
        return Math.max(0, new java.io.FileInputStream(fd).read(bytes, offset, count));
    }

    @Implementation
    protected static java.io.FileDescriptor dup(java.io.FileDescriptor fd) throws Exception {
        return new java.io.FileInputStream(path(fd).toFile()).getFD();
    }

    @Implementation
    protected static long lseek(java.io.FileDescriptor fd, long offset, int whence) throws java.io.IOException {
        // whence is ignored and the offset is always taken from the file's start, where Android
        // also honours SEEK_CUR and SEEK_END.
        return new java.io.FileInputStream(fd).getChannel().position(offset).position();
    }

    @Implementation
    protected static void close(java.io.FileDescriptor fd) throws java.io.IOException {
        new java.io.FileInputStream(fd).close();
    }

    @Implementation
    protected static void fsync(java.io.FileDescriptor fd) throws java.io.IOException {
        fd.sync();
    }

    @Implementation
    protected static void rename(String from, String to) throws ErrnoException {
        try {
            Files.move(java.nio.file.Paths.get(from), java.nio.file.Paths.get(to),
                    java.nio.file.StandardCopyOption.ATOMIC_MOVE, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (java.io.IOException e) {
            throw new ErrnoException("rename", android.system.OsConstants.EIO);
        }
    }
}
