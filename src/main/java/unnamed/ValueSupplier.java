/*
 * Supplier whose result depends on the type tag: tags 0 and 2 to 6 return the stored value cast to
 * the expected type, tag 1 builds a new instance of the stored Class through its public
 * no-argument constructor, and any other tag builds a fresh ImageRequest from the stored one.
 */
package unnamed;

public final class ValueSupplier implements Supplier {
   public final int type;
   public final Object value;

   public ValueSupplier(int type, Object value) {
      super();
      this.type = type;
      this.value = value;
   }

   @Override
   public final Object get() {
      int type = this.type;
      Object value = this.value;
      switch(type) {
      case 0:
         return (Cache)value;
      case 1:
         Class componentClass = (Class)value;

         try {
            return (Component)componentClass.getConstructor(new Class[0]).newInstance(new Object[0]);
         } catch (Exception e) {
            // A missing constructor, a failed instantiation or a constructor that throws all
            // surface as IllegalStateException wrapping the cause.
            throw new IllegalStateException(e);
         }
      case 2:
         return (BandwidthMeter)value;
      case 3:
         return (RendererFactory)value;
      case 4:
         return (SessionStore)value;
      case 5:
         return (Component)value;
      case 6:
         return (SettingsStore)value;
      default:
         ImageRequest request = (ImageRequest)value;
         // Only the callback, which is cleared, and the flags differ from the stored request; each
         // call builds a new request.
         ImageRequestBuilder builder = request.newBuilder();
         builder.callback = null;
         short flags;
         if (request.options.isEnabled()) {
            flags = 4;
         } else {
            flags = 2;
         }

         builder.flags = flags;
         return new ImageRequest(builder);
      }
   }
}
