/*
 * Checks the arguments of a login-begin request and parses one from a reply object. validate
 * applies every rule; parse reads the fields, builds the request, validates it and then hands it
 * to the action.
 */
package unnamed;

import java.util.Set;

public abstract class AuthValidator {
   /**
    * The only providers accepted when kind is oauth.
    */
   public static final Set OAUTH_PROVIDERS = SetUtils.setOf(new String[]{"google", "apple"});

   public static void validate(long expectedGeneration, String operationId, String kind, String provider) {
      boolean blank = StringUtils.isBlank(operationId);
      boolean providerValid = true;
      boolean idValid;
      checkId: {
         // The id must be non-blank, at most 128 characters and free of control characters.
         if (!blank && operationId.length() <= 128) {
            int index = 0;

            while (true) {
               if (index >= operationId.length()) {
                  idValid = true;
                  break checkId;
               }

               // Example: an id containing a tab fails here even though it is short and non-blank.
               if (Character.isISOControl(operationId.charAt(index))) {
                  break;
               }

               ++index;
            }
         }

         idValid = false;
      }

      AuthChecks.validateArgument(idValid);
      // Generation must lie from 0 to 2^53 - 1, the range a double holds exactly, and kind must be
      // email or oauth.
      AuthChecks.validateArgument(0L <= expectedGeneration && expectedGeneration < 9007199254740992L && SetUtils.setOf(new String[]{"email", "oauth"}).contains(kind));
      if (kind.equals("oauth")) {
         providerValid = CollectionUtils.contains(OAUTH_PROVIDERS, provider);
      } else if (provider != null) {
         providerValid = false;
      }

      AuthChecks.validateArgument(providerValid);
   }

   public static void parse(Object source, ActionFunction action) {
      Set required = SetUtils.setOf(new String[]{"operationId", "expectedGeneration", "kind"});
      Set optional = MediaExportSupport.singletonSet("provider");
      AuthReply reader = new AuthReply(source, required, optional);
      String operationId = reader.getString("operationId");
      long expectedGeneration = reader.getLong("expectedGeneration");
      String kind = reader.getString("kind");
      String provider = reader.getStringOrNull("provider");
      AuthLoginBeginRequest request = new AuthLoginBeginRequest(expectedGeneration, operationId, kind, provider);
      validate(expectedGeneration, operationId, kind, provider);
      action.invoke(request);
   }
}
