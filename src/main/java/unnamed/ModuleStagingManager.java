/*
 * Manages a staging area on disk for one owner id, a lowercase UUID. prepareStagingDirectory
 * claims a module-process-<id> directory by writing the id into an owner file, or reuses it when
 * that file already holds the id. It then sweeps the sibling entries, deleting module-update
 * directories that hold only download files and removing other owners' directories left with just
 * their owner file. Throughout, entries whose canonical path differs from their absolute path,
 * such as symbolic links, are refused before any read or delete. The sweep runs under the instance
 * lock, and the two static helpers hold the per-entry checks.
 */
package unnamed;

import kotlin.text.Charsets;
import kotlin.io.FilesKt;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

public final class ModuleStagingManager {
   /**
    * Lowercase hex in groups of 8, 4, 4, 4 and 12; both the constructor and the sweep require it
    * of owner ids.
    */
   public static final kotlin.text.Regex UUID_PATTERN = new kotlin.text.Regex("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");
   /**
    * The only file names deleteStagingDirectory will remove.
    */
   public static final Set<String> STAGING_FILE_NAMES = SetUtils.setOf(new String[]{"yt-dlp.part", "yt-dlp"});
   public static final kotlin.text.Regex MODULE_UPDATE_PATTERN = new kotlin.text.Regex("module-update-[A-Za-z0-9]+");
   public final String ownerId;

   public ModuleStagingManager(String ownerId) {
      super();
      this.ownerId = ownerId;
      // An uppercase or otherwise malformed id is rejected, so directory names built from it
      // always follow one fixed form.
      if (!UUID_PATTERN.matches(ownerId)) {
         ArgumentErrorReporter.fail("Failed requirement.");
         throw null;
      }
   }

   /**
    * True only for a regular file reached without redirection, at most 64 bytes long, whose whole
    * UTF-8 text equals ownerId exactly; a trailing newline makes it differ.
    */
   public static boolean hasOwner(File ownerFile, String ownerId) throws IOException {
      if (GainmapUtils.nullSafeEquals(ownerFile.getCanonicalFile(), ownerFile.getAbsoluteFile()) && ownerFile.isFile() && ownerFile.length() <= 64L) {
         Object result;
         try {
            result = FilesKt.readText(ownerFile, Charsets.UTF_8).equals(ownerId);
         } catch (Throwable e) {
            result = new FailureResult(e);
         }

         // A failed read counts as a different owner.
         Boolean fallback = Boolean.FALSE;
         if ((Boolean)(result instanceof FailureResult ? fallback : result)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Removes a directory holding nothing but the download files; a single foreign, linked or
    * nested entry leaves everything in place.
    */
   public static void deleteStagingDirectory(File directory) throws IOException {
      if (GainmapUtils.nullSafeEquals(directory.getCanonicalFile(), directory.getAbsoluteFile()) && directory.isDirectory()) {
         File[] children = directory.listFiles();
         // listFiles gives null on an I/O error, and then nothing is deleted.
         if (children != null) {
            // Only delete when every entry is a known download file lying directly in the directory.
            for (File child : children) {
               if (!STAGING_FILE_NAMES.contains(child.getName())
                     || !GainmapUtils.nullSafeEquals(child.getCanonicalFile(), child.getAbsoluteFile())
                     || !child.isFile()
                     || !GainmapUtils.nullSafeEquals(child.getCanonicalFile().getParentFile(), directory.getAbsoluteFile())) {
                  return;
               }
            }

            // If any child fails to delete, the rest and the directory stay; the directory delete
            // itself fails silently while anything remains in it.
            for (File child : children) {
               if (!child.delete()) {
                  return;
               }
            }

            directory.delete();
         }
      }
   }

   /**
    * Returns the owner directory under the canonical base, creating the base, the directory and
    * the owner file as needed, then sweeps the siblings; an IOException means creation failed or
    * the directory belongs to another id.
    */
   public final File prepareStagingDirectory(File baseDirectory) throws IOException {
      synchronized(this) {
         File stagingRoot = baseDirectory.getCanonicalFile();
         if (!stagingRoot.isDirectory() && !stagingRoot.mkdirs()) {
            throw new IOException("Module staging unavailable");
         }

         File ownerDirectory = new File(stagingRoot, "module-process-".concat(this.ownerId));
         // An owner directory that resolves elsewhere, such as a planted symbolic link, is refused
         // before anything is written into it.
         if (!GainmapUtils.nullSafeEquals(ownerDirectory.getCanonicalFile(), ownerDirectory.getAbsoluteFile())) {
            throw new IOException("Invalid module staging owner");
         }

         if (!ownerDirectory.isDirectory() && !ownerDirectory.mkdir()) {
            throw new IOException("Module staging owner unavailable");
         }

         File ownerFile = new File(ownerDirectory, ".module-staging-owner");
         if (!GainmapUtils.nullSafeEquals(ownerFile.getCanonicalFile(), ownerFile.getAbsoluteFile())) {
            throw new IOException("Invalid module staging owner");
         }

         // An existing owner file lets this directory be reused only by the same id.
         if (ownerFile.exists()) {
            if (!hasOwner(ownerFile, this.ownerId)) {
               throw new IOException("Invalid module staging owner");
            }
         } else {
            // The id is written with no trailing newline, which is exactly the text hasOwner
            // compares against.
            FilesKt.writeText(ownerFile, this.ownerId, Charsets.UTF_8);
         }

         File[] entries = stagingRoot.listFiles();
         if (entries != null) {
            for (File entry : entries) {
               try {
                  // This instance's own directory is never swept.
                  if (GainmapUtils.nullSafeEquals(entry.getName(), ownerDirectory.getName())) {
                     continue;
                  }

                  String name = entry.getName();
                  if (MODULE_UPDATE_PATTERN.matches(name)) {
                     deleteStagingDirectory(entry);
                  } else if (name.startsWith("module-process-")) {
                     String otherOwnerId = StringUtils.removePrefix(name, "module-process-");
                     // Another owner's directory is touched only when its name carries a valid
                     // UUID and its owner file holds that same UUID.
                     if (UUID_PATTERN.matches(otherOwnerId)
                           && GainmapUtils.nullSafeEquals(entry.getCanonicalFile(), entry.getAbsoluteFile())
                           && entry.isDirectory()
                           && hasOwner(new File(entry, ".module-staging-owner"), otherOwnerId)) {
                        // Only module-update children are cleaned here; any other content keeps
                        // the directory alive.
                        File[] children = entry.listFiles();
                        if (children != null) {
                           ArrayList updates = new ArrayList();
                           for (File child : children) {
                              if (MODULE_UPDATE_PATTERN.matches(child.getName())) {
                                 updates.add(child);
                              }
                           }

                           int size = updates.size();
                           for (int index = 0; index < size; index++) {
                              deleteStagingDirectory((File)updates.get(index));
                           }
                        }

                        // Listed again because the deletions above may have emptied the directory.
                        File[] remaining = entry.listFiles();
                        ArrayList remainingNames;
                        if (remaining != null) {
                           remainingNames = new ArrayList(remaining.length);
                           for (File child : remaining) {
                              remainingNames.add(child.getName());
                           }
                        } else {
                           remainingNames = null;
                        }

                        // An owner directory holding only its owner file is left over and removed.
                        if (GainmapUtils.nullSafeEquals(remainingNames, kotlin.collections.CollectionsKt.listOf(".module-staging-owner"))
                              && new File(entry, ".module-staging-owner").delete()) {
                           entry.delete();
                        }
                     }
                  }
               } catch (Throwable ignored) {
                  // Cleaning up other entries is best effort.
               }
            }
         }

         return ownerDirectory;
      }
   }
}
