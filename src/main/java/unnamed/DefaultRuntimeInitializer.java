package unnamed;

public final class DefaultRuntimeInitializer extends RuntimeInitializerBase {
   static {
      new InitConfig(0).build();
   }

   /**
    * The given config is passed unchanged to the base initializer.
    */
   public DefaultRuntimeInitializer(InitConfig config) {
      super(config);
   }
}
