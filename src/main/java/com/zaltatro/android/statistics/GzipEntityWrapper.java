/*
 * Presents a gzip-compressed HTTP entity as its decompressed content, so HttpHelper can read the
 * body with EntityUtils as usual.
 */
package com.zaltatro.android.statistics;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

class GzipEntityWrapper extends HttpEntityWrapper {
   public GzipEntityWrapper(HttpEntity httpentity) {
      super(httpentity);
   }

   @Override
   public InputStream getContent() {
      try {
         // Each call opens a new decompressing stream; building it reads the gzip header, so an
         // IOException can occur here and is rethrown undeclared.
         return new GZIPInputStream(this.wrappedEntity.getContent());
      } catch (Throwable throwable) {
         throw rethrow(throwable);
      }
   }

   public long getContentLength() {
      // -1 marks the length as unknown, since the decompressed size is not the compressed length
      // the server reported.
      return -1L;
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
