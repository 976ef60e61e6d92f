/*
 * invoke runs two steps on owner in a fixed order: first ensureOperationOpen for registration,
 * then record of the operation id on owner.operationLedger. The order matters because record is
 * reached only when the open check returns normally. If ensureOperationOpen throws, the exception
 * propagates and nothing is recorded. All inputs are captured at construction and read again on
 * each call, so invoking the same instance twice repeats both steps.
 */
package unnamed;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * Deferred call that checks the registration's operation is open on owner, then records the
 * operation in the owner's ledger.
 */
public final class OperationCancellationCheck implements Function0 {
    public final int kind;
    public final SourceHostController owner;
    public final Registration registration;
    public final String operation;

    public OperationCancellationCheck(SourceHostController owner, Registration registration, String operation, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.registration = registration;
        this.operation = operation;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        String str = this.operation;
        Registration registration = this.registration;
        SourceHostController owner = this.owner;
        // Every kind runs the same two steps in the same order, so kind does not change the
        // outcome.
        switch (kind) {
            case 0:
                // If this throws, the record call below is never reached for this registration.
                owner.ensureOperationOpen(registration);
                owner.operationLedger.record(str);
                return unit;
            case 1:
                owner.ensureOperationOpen(registration);
                owner.operationLedger.record(str);
                return unit;
            default:
                owner.ensureOperationOpen(registration);
                owner.operationLedger.record(str);
                return unit;
        }
    }
}
