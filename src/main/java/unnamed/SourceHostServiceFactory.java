/*
 * Builds one of six source-host services on demand, choosing by the index fixed at construction.
 * The activity, caches and timeout config come from the shared SourceHostController. Cases 0, 3
 * and 4 build a new object on every invoke call. Case 1, case 2 and the default case get their
 * service from a factory or registry singleton.
 */
package unnamed;

import android.app.Activity;

import java.io.File;

import kotlin.jvm.functions.Function0;

/**
 * Lazy factory. The index chooses which service invoke() builds, and any index from 5 upward
 * builds the activity services.
 */
public final class SourceHostServiceFactory implements Function0 {
  public final int index;
  public final SourceHostController components;
  public SourceHostServiceFactory(SourceHostController components, int index) {
    this.index = index;
    this.components = components;
  }
  @Override
  public final Object invoke() {
    switch (this.index) {
      case 0:
        Activity activity = this.components.activity;
        return new AssetLoader(
            activity,
            (SharedMediaCache) this.components.copyCacheHolder.getValue(),
            this.components.timeoutConfig);
      case 1:
        SourceStoreFactory storeFactory = SourceStoreFactory.INSTANCE;
        File filesDir = this.components.activity.getFilesDir();
        // Throws NullPointerException if there is no files directory.
        filesDir.getClass();
        return storeFactory.create(filesDir);
      case 2:
        FilesDirRegistry fileRegistry = FilesDirRegistry.INSTANCE;
        Activity activity2 = this.components.activity;
        return fileRegistry.getStore(activity2);
      case 3:
        // Built from the controller's current record source and target on each call.
        return new SourceRecordResolver(this.components.sourceCache(), this.components.documentCache());
      case 4:
        // This is the same files-directory null check as case 1, so the call fails before the
        // bridge is built if getFilesDir returned null.
        File file = this.components.activity.getFilesDir();
        file.getClass();
        return new SourceEditBridge(
            this.components.timeoutConfig.ioTimeoutMs,
            new RecoveryCallback(
                4,
                MediaUtil.createDefaultConfig(),
                FileReplacer.class,
                "publish",
                "publish(Ljava/io/File;Ljava/io/File;Ljava/lang/String;Lkotlin/jvm/functions/Function1;)V",
                0,
                0,
                0),
            file);
      // Every index other than 0 through 4, negative ones included, ends up here.
      default:
        return SharedMediaCacheFactory.INSTANCE.create(this.components.activity);
    }
  }
}
