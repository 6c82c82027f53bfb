/*
 * Turns the lowercase MD5 hex of s into base 10 by adding each digit times 16 to the power of its
 * place, e.g. "ff" gives 15·16 + 15 = 255; on any exception, such as a null s, it returns the sum
 * so far, which is "0" if hashing failed.
 */
package com.zaltatro.android.statistics;

import java.math.BigInteger;

// Converts the MD5 hex digest of a string into its decimal representation.
public class Md5Decimal {
   public static String digestToDecimal(String s) {
      BigInteger result = new BigInteger("0");
      try {
         BigInteger base = new BigInteger("16");
         String hex = (new Md5()).digest(s);
         int length = hex.length();

         for(int i = 0; i < length; ++i) {
            result = result.add((new BigInteger((new StringBuilder(String.valueOf(hex.charAt(i)))).toString(), 16)).multiply(base.pow(length - 1 - i)));
         }

         return result.toString();
      } catch (Exception exception) {
         return result.toString();
      }
   }

}
