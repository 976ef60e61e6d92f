package unnamed;

public final class DefaultRuntimeInitializer extends RuntimeInitializerBase {
   public final long durationUs;

   static {
      new InitConfig(0).build();
   }

   /**
    * The given config is passed unchanged to the base initializer.
    */
   public DefaultRuntimeInitializer(InitConfig config) {
      super(config);
      // The clipped length; unset (-9223372036854775807) when the clip runs to the end of the source.
      this.durationUs = endPositionUs == Long.MIN_VALUE ? -9223372036854775807L : endPositionUs - startPositionUs;
   }
}
