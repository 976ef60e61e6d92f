package unnamed;

import kotlin.jvm.functions.Function2;

/** Singleton context element that serves as its own key. */
public final class pk1 implements ContextElement, ContextKey {
   public static final pk1 INSTANCE = new pk1();

   @Override
   public final ContextElement get(ContextKey key) {
      // get and minusKey delegate lookup and removal by key to MediaUtil.
      return MediaUtil.findEntryOrDefault(this, key);
   }

   @Override
   public final Object fold(Object initial, Function2 operation) {
      // A single element, so the operation runs exactly once.
      return operation.invoke(initial, this);
   }

   @Override
   public final CoroutineContext minusKey(ContextKey key) {
      return MediaUtil.filterByKey(this, key);
   }

   @Override
   public final ContextKey getKey() {
      // The key is the instance itself, so looking up INSTANCE finds this element.
      return this;
   }

   // Adding the empty context leaves this element unchanged.
   @Override
   public final CoroutineContext plus(CoroutineContext context) {
      if (context == EmptyContext.INSTANCE) {
         return this;
      }
      // Folds each element of context onto this one.
      return (CoroutineContext) context.fold(this, new ContextFoldFunction(7));
   }
}
