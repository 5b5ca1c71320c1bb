/*
 * Filters a directory listing down to file names ending in ".md5", for use with File.list or
 * File.listFiles.
 */
package com.galronor.sports.core;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class Md5FileFilter implements FilenameFilter {
   public final Md5Store owner;

   public Md5FileFilter(Md5Store owner) {
      this.owner = owner;
   }

   @Override
   public final boolean accept(File dir, String name) {
      Intrinsics.checkNotNullExpressionValue(name, "s");
      Objects.requireNonNull(this.owner);
      boolean matches;
      // The match is case-sensitive: "a.md5" passes, but "a.MD5" and "a.md5.bak" do not; a null
      // owner or null name throws.
      if (StringsKt.endsWith(name, ".md5", false)) {
         matches = true;
      } else {
         matches = false;
      }

      return matches;
   }
}
