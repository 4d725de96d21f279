/*
 * Sets up a global Universal Image Loader and exposes the running application as a static Context.
 * The framework builds the application object first, so the constructor stores the instance before
 * onCreate runs; onCreate then configures the loader, so image loads requested later find it
 * ready.
 */
package com.cyvoria.yeyq;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

public class MyApplation extends Application {
    /**
     * Assigned before onCreate, so getContext returns null only before the application object
     * exists.
     */
    public MyApplation() {
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    public static MyApplation instance;

    public void initImageLoader() {
        File cacheDir = new File(Constans.IMAGE_CACHE_PATH);// 配置缓存

        // Caps are 1024*1024*2 = 2,097,152 bytes in memory and 50*1024*1024 = 52,428,800 bytes or
        // 100 files on disk, downloaded with 3 threads at priority NORM_PRIORITY - 1 = 4.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(1024 * 1024 * 2))
                .memoryCacheSize(1024 * 1024 * 2)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)

                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(this))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs()
                .build();
        // Must run before any ImageLoader display call, which is why it is done from onCreate.
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader();
    }
}
