package com.cyvoria.yeyq;

import android.app.Application;
import android.content.Context;

import com.b.a.a.a.b.NameGenerator;
import com.b.a.a.b.a.SizeLimitedCache;
import com.b.a.b.ConfigBuilder;
import com.b.a.b.ImageLoader;
import com.b.a.b.ImageLoaderConfig;
import com.b.a.b.ImageOptions;
import com.b.a.b.a.QueueType;
import com.b.a.b.d.DiskCache;

import java.io.File;

public class MyApplation extends Application {
    public MyApplation() {
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    public static MyApplation instance;

    public void initImageLoader() {
        File cacheDir = new File(Constans.IMAGE_CACHE_PATH);// 配置缓存

        ImageLoaderConfig config = new ConfigBuilder(this)
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(3)
                .threadPriority(4)
                .tasksProcessingOrder(QueueType.FIFO)
                .memoryCacheStrategy()
                .memoryCache(new SizeLimitedCache(1024 * 1024 * 2))
                .memoryCacheSize(1024 * 1024 * 2)
                .memoryCacheCountLimit(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)

                .diskCacheFileNameGenerator(new NameGenerator())
                .diskCache(new DiskCache(this))
                .defaultDisplayImageOptions(ImageOptions.defaults())
                .enableLogging()
                .build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader();
    }
}
