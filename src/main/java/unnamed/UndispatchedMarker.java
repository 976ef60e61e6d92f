/*
 * Acts as a one-element coroutine context that can be placed in a context, then found or removed
 * again by its own instance. Lookup and removal go to MediaUtil, and plus folds another context's
 * elements onto it through BinaryDispatchFunction.
 */
package unnamed;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/** Singleton context element that serves as its own key. */
public final class UndispatchedMarker implements CoroutineContext.Element, CoroutineContext.Key {
   /**
    * The only instance; because it is also the key, lookups compare against this very object.
    */
   public static final UndispatchedMarker INSTANCE = new UndispatchedMarker();

   @Override
   public final CoroutineContext.Element get(CoroutineContext.Key key) {
      // get and minusKey delegate lookup and removal by key to MediaUtil.
      return MediaUtil.filterByKey(this, key);
   }

   @Override
   public final Object fold(Object initial, Function2 operation) {
      // A single element, so the operation runs exactly once.
      return operation.invoke(initial, this);
   }

   @Override
   public final CoroutineContext minusKey(CoroutineContext.Key key) {
      return MediaUtil.minusKey(this, key);
   }

   @Override
   public final CoroutineContext.Key getKey() {
      // The key is the instance itself, so looking up INSTANCE finds this element.
      return this;
   }

   // Adding the empty context leaves this element unchanged.
   @Override
   public final CoroutineContext plus(CoroutineContext context) {
      if (context == EmptyCoroutineContext.INSTANCE) {
         return this;
      }
      // Folds each element of context onto this one.
      return (CoroutineContext) context.fold(this, new BinaryDispatchFunction(7));
   }
}
