package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * g holds the pending output, and l8.a means no output is pending. h8.e marks a format that is not
 * set.
 */
public abstract class mc implements l8 {
    public boolean h;
    public ByteBuffer f;
    public ByteBuffer g = this.f = l8.a;
    public h8 d;
    public h8 e;
    public h8 b;
    public h8 c;

    public mc() {
        h8 notSet = h8.e;
        this.d = notSet;
        this.e = notSet;
        this.b = notSet;
        this.c = notSet;
    }

    // Hook run after h() has reset the pending state.
    public void b() {
    }

    @Override
    public boolean c() {
        // True only after g() has run and the pending output has been taken through e().
        return this.h && this.g == l8.a;
    }

    @Override
    public boolean d() {
        return this.e != h8.e;
    }

    @Override
    public ByteBuffer e() {
        // Output is handed out once. Later calls return l8.a until m() prepares more.
        ByteBuffer output = this.g;
        this.g = l8.a;
        return output;
    }

    @Override
    public final h8 f(h8 format) throws k8 {
        this.d = format;
        // d() is true only if a() returned something other than h8.e. Otherwise the caller gets
        // h8.e.
        this.e = a(format);
        if (d()) {
            return this.e;
        }
        return h8.e;
    }

    @Override
    public final void g() {
        this.h = true;
        k();
    }

    @Override
    public final void h(j8 info) {
        this.g = l8.a;
        this.h = false;
        // Formats set by f() take effect only here, copied into b and c. Any pending output is
        // dropped.
        this.b = this.d;
        this.c = this.e;
        b();
    }

    // Hook run after g() has marked the input as ended.
    public void k() {
    }

    // Hook run at the end of reset().
    public void l() {
    }

    // Returns a cleared output buffer of at least the given capacity and makes it the pending output.
    public final ByteBuffer m(int size) {
        // The buffer is reused when large enough, otherwise a direct buffer in native byte order
        // is allocated. A buffer already returned by e() can therefore be overwritten by the next
        // m() call.
        if (this.f.capacity() < size) {
            this.f = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        } else {
            ((Buffer) this.f).clear();
        }
        this.g = this.f;
        return this.g;
    }

    @Override
    public final void reset() {
        ByteBuffer empty = l8.a;
        this.g = empty;
        this.h = false;
        // Dropping the buffer makes the next m() allocate a new one.
        this.f = empty;
        h8 notSet = h8.e;
        this.d = notSet;
        this.e = notSet;
        this.b = notSet;
        this.c = notSet;
        l();
    }

    public abstract h8 a(h8 format) throws k8;
}
