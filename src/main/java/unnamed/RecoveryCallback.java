/*
 * Function4 reference bound to a FileReplacer receiver. invoke casts its four arguments to a
 * source file, target file, hash string and witness function, then calls replaceFile with them.
 */
package unnamed;

import java.io.File;

import kotlin.jvm.functions.Function4;

/**
 * A bound reference to FileReplacer.publish (replaceFile): moves an incoming copy onto its target
 * after writing the content hash, handing a computed hash to the witness callback first.
 */
public final class RecoveryCallback extends FunctionReferenceBase implements Function4 {
    public final int kind;

    public RecoveryCallback(int arity, Object receiver, Class owner, String name, String signature, int flags,
            int extraFlags, int kind) {
        // Arity, receiver, owner class, name, signature and flags go to FunctionReferenceBase;
        // only kind is kept here.
        super(arity, receiver, owner, name, signature, flags, extraFlags);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object source, Object target, Object hash, Object witness) {
        ((FileReplacer) receiver).replaceFile((File) source, (File) target, (String) hash,
                (kotlin.jvm.functions.Function1) witness);
        return kotlin.Unit.INSTANCE;
    }
}
