/*
 * Hashes a string's bytes with MD5. digest resets the state, feeds the bytes through update, pads
 * and appends the bit length in finalizeDigest, then hex-encodes the 16 result bytes. update
 * collects input into 64-byte blocks and passes each full block to transform, which runs 64 steps
 * over the four chaining values in state. Words live in longs, but every step truncates to 32 bits
 * and encodeLongs writes only the low four bytes, so higher bits never reach the output. Calls on
 * one instance must not overlap, because buffer, state and count are shared between them.
 */
package com.zaltatro.android.statistics;

// MD5 implementation producing a lowercase hex digest.
public class Md5 {
   /**
    * One 0x80 byte followed by zeros; finalizeDigest feeds a prefix of it as padding.
    */
   static final byte[] PADDING;
   public String digest;
   private byte[] digestBytes;
   private byte[] buffer;
   private static char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
   /**
    * These are the four 32-bit chaining values, kept in longs whose upper bits are ignored.
    */
   private long[] state = new long[4];
   /**
    * This is the message length in bits: count[0] holds the low part and count[1] takes its carry;
    * both are written out as the final 8 length bytes.
    */
   private long[] count = new long[2];

   static {
      byte[] padding = new byte[64];
      padding[0] = -128;
      PADDING = padding;
   }


   public Md5() {
      this.buffer = new byte[64];
      this.digestBytes = new byte[16];
      this.reset();
   }

   /**
    * State is reset on every call, so one instance can hash several strings in turn. It hashes
    * all bytes of the platform-default encoding.
    */
   public String digest(String s) {
      this.reset();
      // A null s throws NullPointerException here.
      byte[] bytes = s.getBytes();
      this.update(bytes, bytes.length);
      this.finalizeDigest();
      this.digest = "";

      for(int i = 0; i < 16; ++i) {
         this.digest = (new StringBuilder(String.valueOf(this.digest))).append(toHex(this.digestBytes[i])).toString();
      }

      // HEX_DIGITS is uppercase, which is why the result is lowercased.
      return this.digest.toLowerCase();
   }

   private void reset() {
      this.count[0] = 0L;
      this.count[1] = 0L;
      this.state[0] = 1732584193L;
      this.state[1] = 4023233417L;
      this.state[2] = 2562383102L;
      this.state[3] = 271733878L;
   }

   private long funcF(long x, long y, long z) {
      // Takes bits of y where x is 1 and bits of z where x is 0; XOR with all ones is a bitwise
      // NOT.
      return x & y | (0xffffffffffffffffL ^ x) & z;
   }

   private long funcG(long x, long y, long z) {
      // Takes bits of x where z is 1 and bits of y where z is 0.
      return x & z | (0xffffffffffffffffL ^ z) & y;
   }

   private long funcH(long x, long y, long z) {
      return x ^ y ^ z;
   }

   private long funcI(long x, long y, long z) {
      // Equals y XOR (x OR NOT z).
      return (0xffffffffffffffffL ^ z | x) ^ y;
   }

   private long roundF(long a, long b, long c, long d, long x, long s, long t) {
      // Adds the step inputs, rotates the low 32 bits left by s using int shifts, then adds b; the
      // sign-extended high bits of the result are dropped by the next step's int cast.
      long sum = a + funcF(b, c, d) + x + t;
      int rotated = (int)sum >>> (int)(32L - s) | (int)sum << (int)s;
      sum = (long)rotated + b;
      return sum;
   }

   private long roundG(long a, long b, long c, long d, long x, long s, long t) {
      long sum = a + funcG(b, c, d) + x + t;
      int rotated = (int)sum >>> (int)(32L - s) | (int)sum << (int)s;
      x = (long)rotated + b;
      return x;
   }

   private long roundH(long a, long b, long c, long d, long x, long s, long t) {
      long sum = a + funcH(b, c, d) + x + t;
      int rotated = (int)sum >>> (int)(32L - s) | (int)sum << (int)s;
      x = (long)rotated + b;
      return x;
   }

   private long roundI(long a, long b, long c, long d, long x, long s, long t) {
      long sum = a + funcI(b, c, d) + x + t;
      int rotated = (int)sum >>> (int)(32L - s) | (int)sum << (int)s;
      x = (long)rotated + b;
      return x;
   }

   private void update(byte[] input, int length) {
      int inputIndex = 0;
      byte[] block = new byte[64];
      // Gives the bytes already waiting in buffer, i.e. total bytes mod 64: after 70 bytes,
      // count[0] is 560 bits, 560 >>> 3 = 70, and 70 & 63 = 6.
      int bufferIndex = (int)(this.count[0] >>> 3) & 63;
      this.count[0] += (long)(length << 3);
      // Carries into count[1] when the low count wraps.
      if(this.count[0] < (long)(length << 3)) {
         ++this.count[1];
      }

      this.count[1] += (long)(length >>> 29);
      int partLength = 64 - bufferIndex;
      int offset;
      // Example: with 6 bytes buffered and length 130, the first 58 bytes fill and transform the
      // buffer, bytes 58 to 121 form one more block, and the last 8 land in buffer[0..7].
      if(length >= partLength) {
         this.copyBytes(this.buffer, input, bufferIndex, 0, partLength);
         this.transform(this.buffer);

         for(offset = partLength; offset + 63 < length; offset += 64) {
            this.copyBytes(block, input, 0, offset, 64);
            this.transform(block);
         }

         bufferIndex = 0;
         inputIndex = offset;
      }

      // Stores the remainder, always under 64 bytes, to be completed by a later update.
      this.copyBytes(this.buffer, input, bufferIndex, inputIndex, length - inputIndex);
   }

   private void finalizeDigest() {
      byte[] bytes = new byte[8];
      // The bit count is captured before padding, because the padding updates change count.
      this.encodeLongs(bytes, this.count, 8);
      int i = (int)(this.count[0] >>> 3) & 63;
      // Pads until 56 bytes are buffered, leaving room for the 8 length bytes: with 0 buffered it
      // pads 56, and with 60 buffered it pads 60 so the 120 bytes reach 56 in the next block.
      int padLen = i < 56 ? 56 - i : 120 - i;
      this.update(PADDING, padLen);
      this.update(bytes, 8);
      // state is final only after the length bytes have pushed the last block through transform.
      this.encodeLongs(this.digestBytes, this.state, 16);
   }

   private void copyBytes(byte[] dest, byte[] sourceBytes, int destPos, int sourcePos, int length) {
      for(int i = 0; i < length; ++i) {
         dest[destPos + i] = sourceBytes[sourcePos + i];
      }

   }

   private void transform(byte[] block) {
      long a = this.state[0];
      long b = this.state[1];
      long c = this.state[2];
      long d = this.state[3];
      long[] x = new long[16];
      // Decodes the block into sixteen little-endian words, then runs four groups of 16 steps with
      // funcF, funcG, funcH and funcI, each group having its own word order, shift amounts and
      // constants.
      this.decodeBytes(x, block, 64);
      a = this.roundF(a, b, c, d, x[0], 7L, 3614090360L);
      d = this.roundF(d, a, b, c, x[1], 12L, 3905402710L);
      c = this.roundF(c, d, a, b, x[2], 17L, 606105819L);
      b = this.roundF(b, c, d, a, x[3], 22L, 3250441966L);
      a = this.roundF(a, b, c, d, x[4], 7L, 4118548399L);
      d = this.roundF(d, a, b, c, x[5], 12L, 1200080426L);
      c = this.roundF(c, d, a, b, x[6], 17L, 2821735955L);
      b = this.roundF(b, c, d, a, x[7], 22L, 4249261313L);
      a = this.roundF(a, b, c, d, x[8], 7L, 1770035416L);
      d = this.roundF(d, a, b, c, x[9], 12L, 2336552879L);
      c = this.roundF(c, d, a, b, x[10], 17L, 4294925233L);
      b = this.roundF(b, c, d, a, x[11], 22L, 2304563134L);
      a = this.roundF(a, b, c, d, x[12], 7L, 1804603682L);
      d = this.roundF(d, a, b, c, x[13], 12L, 4254626195L);
      c = this.roundF(c, d, a, b, x[14], 17L, 2792965006L);
      b = this.roundF(b, c, d, a, x[15], 22L, 1236535329L);
      a = this.roundG(a, b, c, d, x[1], 5L, 4129170786L);
      d = this.roundG(d, a, b, c, x[6], 9L, 3225465664L);
      c = this.roundG(c, d, a, b, x[11], 14L, 643717713L);
      b = this.roundG(b, c, d, a, x[0], 20L, 3921069994L);
      a = this.roundG(a, b, c, d, x[5], 5L, 3593408605L);
      d = this.roundG(d, a, b, c, x[10], 9L, 38016083L);
      c = this.roundG(c, d, a, b, x[15], 14L, 3634488961L);
      b = this.roundG(b, c, d, a, x[4], 20L, 3889429448L);
      a = this.roundG(a, b, c, d, x[9], 5L, 568446438L);
      d = this.roundG(d, a, b, c, x[14], 9L, 3275163606L);
      c = this.roundG(c, d, a, b, x[3], 14L, 4107603335L);
      b = this.roundG(b, c, d, a, x[8], 20L, 1163531501L);
      a = this.roundG(a, b, c, d, x[13], 5L, 2850285829L);
      d = this.roundG(d, a, b, c, x[2], 9L, 4243563512L);
      c = this.roundG(c, d, a, b, x[7], 14L, 1735328473L);
      b = this.roundG(b, c, d, a, x[12], 20L, 2368359562L);
      a = this.roundH(a, b, c, d, x[5], 4L, 4294588738L);
      d = this.roundH(d, a, b, c, x[8], 11L, 2272392833L);
      c = this.roundH(c, d, a, b, x[11], 16L, 1839030562L);
      b = this.roundH(b, c, d, a, x[14], 23L, 4259657740L);
      a = this.roundH(a, b, c, d, x[1], 4L, 2763975236L);
      d = this.roundH(d, a, b, c, x[4], 11L, 1272893353L);
      c = this.roundH(c, d, a, b, x[7], 16L, 4139469664L);
      b = this.roundH(b, c, d, a, x[10], 23L, 3200236656L);
      a = this.roundH(a, b, c, d, x[13], 4L, 681279174L);
      d = this.roundH(d, a, b, c, x[0], 11L, 3936430074L);
      c = this.roundH(c, d, a, b, x[3], 16L, 3572445317L);
      b = this.roundH(b, c, d, a, x[6], 23L, 76029189L);
      a = this.roundH(a, b, c, d, x[9], 4L, 3654602809L);
      d = this.roundH(d, a, b, c, x[12], 11L, 3873151461L);
      c = this.roundH(c, d, a, b, x[15], 16L, 530742520L);
      b = this.roundH(b, c, d, a, x[2], 23L, 3299628645L);
      a = this.roundI(a, b, c, d, x[0], 6L, 4096336452L);
      d = this.roundI(d, a, b, c, x[7], 10L, 1126891415L);
      c = this.roundI(c, d, a, b, x[14], 15L, 2878612391L);
      b = this.roundI(b, c, d, a, x[5], 21L, 4237533241L);
      a = this.roundI(a, b, c, d, x[12], 6L, 1700485571L);
      d = this.roundI(d, a, b, c, x[3], 10L, 2399980690L);
      c = this.roundI(c, d, a, b, x[10], 15L, 4293915773L);
      b = this.roundI(b, c, d, a, x[1], 21L, 2240044497L);
      a = this.roundI(a, b, c, d, x[8], 6L, 1873313359L);
      d = this.roundI(d, a, b, c, x[15], 10L, 4264355552L);
      c = this.roundI(c, d, a, b, x[6], 15L, 2734768916L);
      b = this.roundI(b, c, d, a, x[13], 21L, 1309151649L);
      a = this.roundI(a, b, c, d, x[4], 6L, 4149444226L);
      d = this.roundI(d, a, b, c, x[11], 10L, 3174756917L);
      c = this.roundI(c, d, a, b, x[2], 15L, 718787259L);
      b = this.roundI(b, c, d, a, x[9], 21L, 3951481745L);
      // The block's result is added to the chaining values before the next block is processed.
      this.state[0] += a;
      this.state[1] += b;
      this.state[2] += c;
      this.state[3] += d;
   }

   /**
    * Writes the low 32 bits of each long as 4 bytes, least significant first; length must be a
    * multiple of 4, and input must hold length/4 values.
    */
   private void encodeLongs(byte[] output, long[] input, int length) {
      int index = 0;

      for(int j = 0; j < length; j += 4) {
         output[j] = (byte)((int)(input[index] & 255L));
         output[j + 1] = (byte)((int)(input[index] >>> 8 & 255L));
         output[j + 2] = (byte)((int)(input[index] >>> 16 & 255L));
         output[j + 3] = (byte)((int)(input[index] >>> 24 & 255L));
         ++index;
      }

   }

   private void decodeBytes(long[] output, byte[] input, int length) {
      int index = 0;

      for(int j = 0; j < length; j += 4) {
         // toUnsignedLong keeps negative bytes from sign-extending, e.g. byte -1 gives 255 rather
         // than a long of all ones.
         output[index] = toUnsignedLong(input[j]) | toUnsignedLong(input[j + 1]) << 8 | toUnsignedLong(input[j + 2]) << 16 | toUnsignedLong(input[j + 3]) << 24;
         ++index;
      }

   }

   public static long toUnsignedLong(byte value) {
      return value < 0?(long)(value & 255):(long)value;
   }

   public static String toHex(byte value) {
      // A negative byte widens with sign bits, but >>> 4 & 15 still picks its high nibble, e.g. -1
      // gives "FF".
      char[] chars = new char[]{HEX_DIGITS[value >>> 4 & 15], HEX_DIGITS[value & 15]};
      return new String(chars);
   }

}
