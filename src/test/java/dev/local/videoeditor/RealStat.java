package dev.local.videoeditor;

import android.system.ErrnoException;
import android.system.OsConstants;
import android.system.StructStat;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

// Named in robolectric.properties for every test: the one Linux instance keeps the shadow it first gets.
/** Real lstat/fstat from the host file system (Robolectric's ShadowLinux reports no owner or links). */
@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
public class RealStat extends ShadowLinux {
    @Implementation
    @Override
    protected StructStat lstat(String path) throws ErrnoException {
        return stat(Paths.get(path), "lstat");
    }

    @Implementation
    @Override
    protected StructStat fstat(FileDescriptor fd) throws ErrnoException {
        return stat(Paths.get("/proc/self/fd/" + descriptor(fd)), "fstat");
    }

    private static StructStat stat(Path path, String call) throws ErrnoException {
        try {
            Map<String, Object> a = Files.readAttributes(path, "unix:mode,nlink,uid,size", LinkOption.NOFOLLOW_LINKS);
            if (call.equals("fstat")) {
                a = Files.readAttributes(path, "unix:mode,nlink,uid,size");
            }
            return new StructStat(0, 0, (Integer) a.get("mode"), (Integer) a.get("nlink"), (Integer) a.get("uid"), 0, 0,
                    (Long) a.get("size"), 0, 0, 0, 0, 0);
        } catch (NoSuchFileException e) {
            throw new ErrnoException(call, OsConstants.ENOENT);
        } catch (java.io.IOException e) {
            throw new ErrnoException(call, OsConstants.EIO);
        }
    }

    private static int descriptor(FileDescriptor fd) throws ErrnoException {
        try {
            Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) field.get(null);
            return unsafe.getInt(fd, unsafe.objectFieldOffset(FileDescriptor.class.getDeclaredField("fd")));
        } catch (ReflectiveOperationException e) {
            throw new ErrnoException("fstat", OsConstants.EBADF);
        }
    }
}
