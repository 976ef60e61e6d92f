/*
 * Packs several unrelated two-argument callbacks into one class. caseId picks the branch, and the
 * context and both arguments are cast to that branch's types, so the context given must match the
 * case. Case 0 closes an auth callback activity and relaunches the main activity on success. Case
 * 1 forwards a result or error to billing callbacks, and case 2 registers an asset handle and
 * resolves a path. Case 3 checks a coroutine context element against a flow collector's context
 * while keeping a count, and case 4 submits work to a dispatcher. Any other id searches text for
 * delimiters.
 */
package unnamed;

import kotlin.text.StringsKt;
import kotlin.coroutines.CoroutineContext;
import android.content.Intent;

import dev.local.videoeditor.MainActivity;
import dev.local.videoeditor.auth.AuthCallbackActivity;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MultiFunction implements Function2 {

    public final int caseId;
    public final Object context;

    public MultiFunction(int caseId, Object context) {
        this.caseId = caseId;
        this.context = context;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        Object result = null;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object obj = context;

        switch (caseId) {
            case 0:
                AuthCallbackActivity activity = (AuthCallbackActivity) obj;
                AuthException exception = (AuthException) arg2;
                int i = AuthCallbackActivity.NO_RESULT;

                // Only an arg1 equal to true counts as authenticated, and no relaunch happens if
                // the activity is already destroyed.
                boolean isAuthenticated = GainmapUtils.nullSafeEquals(arg1, true);
                boolean notDestroyed = !activity.isDestroyed();

                if (isAuthenticated && notDestroyed) {
                    Sentinel marker = Sentinel.INSTANCE;
                    result = marker;
                }

                if (result != null) {
                    // The relaunch targets MainActivity with a launcher MAIN intent. The finish()
                    // call below runs whether or not that intent was started.
                    Intent newIntent = new Intent(activity, MainActivity.class)
                            .setAction("android.intent.action.MAIN")
                            .addCategory("android.intent.category.LAUNCHER")
                            .setFlags(0x34000000);
                    activity.startActivity(newIntent);
                }

                activity.finish();
                result = unit;
                break;

            case 1:
                BillingCallbacks callbacks = (BillingCallbacks) obj;
                AuthException ex1 = (AuthException) arg2;

                // A non-null AuthException becomes an error carrying its issueCode and a map of
                // origin "device" and its stage. Otherwise arg1 is passed to success.
                if (ex1 != null) {
                    String errorCode = ex1.issueCode;
                    KeyValue origin = new KeyValue("origin", "device");
                    String stage = ex1.stage;
                    KeyValue stageArg = new KeyValue("stage", stage);

                    Map errorMap = MapUtils.mapOf(new KeyValue[]{origin, stageArg});
                    callbacks.error(errorCode, null, errorMap);
                } else {
                    callbacks.success(arg1);
                }
                result = unit;
                break;

            case 2:
                AssetStore store = (AssetStore) obj;
                AssetHandle newHandle = (AssetHandle) arg1;
                String path = (String) arg2;

                // The getClass() calls act as null checks: a null handle or path throws
                // NullPointerException before the store is touched.
                newHandle.getClass();
                path.getClass();

                // The handle is registered under its id before the path is resolved against it.
                store.handles.put(newHandle.id, newHandle);

                result = AssetStore.resolve(newHandle, path);
                break;

            case 3:
                FlowCollectorContext ctx = (FlowCollectorContext) obj;
                int countVal = (Integer) arg1;
                CoroutineContext.Element elem = (CoroutineContext.Element) arg2;

                CoroutineContext.Key currentKey = elem.getKey();
                // This fetches the collector's own element under the same key, so the two can be
                // compared.
                CoroutineContext.Element existing = ctx.collectContext.get(currentKey);

                if (currentKey == ContextKeys.JOB_KEY) {
                    CoroutineJob expectedJob = (CoroutineJob) existing;
                    CoroutineJob current = (CoroutineJob) elem;
                    CoroutineJob resolved = null;

                    // Climb past nested scopes until the expected job or a non-nested one is reached.
                    while (current != null) {
                        if (current == expectedJob || !(current instanceof NestedJob)) {
                            resolved = current;
                            break;
                        }

                        NestedJob childJob = (NestedJob) current;
                        ParentLink node = (ParentLink) CoroutineJob.PARENT_LINK.get(childJob);
                        if (node != null) {
                            current = node.getParent();
                        } else {
                            current = null;
                        }
                    }

                    CoroutineJob unwrapped = resolved;
                    // If the parent walk ends on a different job, or on null because the chain ran
                    // out, the emission came from another coroutine and is rejected.
                    if (unwrapped != expectedJob) {
                        String msg = "Flow invariant is violated:\n"
                                + "\t\tEmission from another coroutine is detected.\n"
                                + "\t\tChild of " + unwrapped + ", expected child of " + expectedJob + ".\n"
                                + "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n"
                                + "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'";
                        throw new IllegalStateException(msg.toString());
                    }

                    int count = countVal;
                    // The count rises by one only when the collector has a job. With no expected
                    // job, the incoming count passes through unchanged.
                    if (expectedJob != null) {
                        count++;
                    }
                    result = Integer.valueOf(count);
                } else {
                    int count2 = countVal;
                    // For any other key, a matching element adds one, so a count of 2 becomes 3.
                    // Any element that is not the identical object gives Integer.MIN_VALUE.
                    if (elem != existing) {
                        count2 = Integer.MIN_VALUE;
                    } else {
                        count2++;
                    }
                    result = Integer.valueOf(count2);
                }
                break;

            case 4:
                SourceHostController controller = (SourceHostController) obj;
                Function0 fun0 = (Function0) arg1;
                Function1 fun1 = (Function1) arg2;

                fun0.getClass();
                fun1.getClass();

                // fun1 is wrapped in an ActionThunk with action id 5. A second ActionFunction
                // built from the controller and both functions is submitted together with it to
                // the controller's dispatcher.
                int actionId = 5;
                ActionThunk thunk = new ActionThunk(actionId, fun1);
                ActionFunction recovery = new ActionFunction(controller, fun0, fun1, 3);

                controller.dispatcher.submit(thunk, recovery);

                result = unit;
                break;

            default:
                char[] delims = (char[]) obj;
                CharSequence str = (CharSequence) arg1;
                int startPos = (Integer) arg2;

                str.getClass();

                // The search is case-sensitive and starts at startPos. A hit returns the pair of
                // the index and 1; for example, delimiters {',', ';'} in "a;b" from 0 give (1, 1).
                // A miss returns null.
                int index = StringsKt.indexOfAny(str, delims, startPos, false);

                if (index >= 0) {
                    result = new KeyValue(Integer.valueOf(index), (Object) 1);
                }
                break;
        }

        return result;
    }
}
