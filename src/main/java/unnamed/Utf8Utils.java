/*
 * Computes the UTF-8 byte length of a string. Each char counts one byte as a base, chars from 0x80
 * to 0x7FF add one more, chars from 0x800 up add two more, a valid surrogate pair totals four, and
 * an unpaired surrogate throws. For example, "aé€" gives 1 + 2 + 3 = 6.
 */
package unnamed;

public abstract class Utf8Utils
{

   /**
    * Picks LengthStrategy(1) only when both unsafe-access flags are set and the platform is not
    * Android, else LengthStrategy(0).
    */
   public static final ProfileUtils ENCODED_LENGTH_STRATEGY =
         (PlatformInfo.unsafeArraysAvailable && PlatformInfo.unsafeBuffersAvailable && !JvmInfo.isAndroid())
         ? new LengthStrategy(1) : new LengthStrategy(0);

   public static int encodedUtf8Length(String s)
   {
      int length = s.length();
      int utf8Length = 0;
      int i;
      // ASCII fast-path.
      for (i = 0; i < length && s.charAt(i) < 0x80; i++){}

      if (i == length) {
         return utf8Length + length;
      }

      utf8Length += length;
      for (; i < length; i++)
      {
         char c = s.charAt(i);
         if (c < 0x800)
         {
            // (127 - c) >>> 31 is 1 when c is above 127 and 0 otherwise, adding the second byte
            // without a branch.
            utf8Length += ((127 - c) >>> 31);
         }
         else
         {
            int origSize = s.length() , index = 0;
            for (; i < origSize; i += 1)
            {
               char character = s.charAt(i);
               if (character < 0x800)
               {
                  index += ((0x7F - character) >>> 0x1F);
               }
               else
               {
                  index += 2;
                  if (0xD800 <= character && character <= 0xDFFF)
                  {
                     int codePoint = Character.codePointAt(s, i);
                     if (codePoint < 0x10000)
                     {
                        throw new UnpairedSurrogateException(i, origSize);
                     }
                     i++;
                  }
               }
            }
            utf8Length += index;
            break;
         }
      }

      if (utf8Length < length)
      {
         // A wrap past Integer.MAX_VALUE leaves the sum below the char count; adding 2^32 recovers
         // the true length for the message.
         throw new IllegalArgumentException("UTF-8 length does not fit in int: " + (utf8Length + 0x100000000L));
      }
      return utf8Length;
   }
}
