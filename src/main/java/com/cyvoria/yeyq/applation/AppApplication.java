/*
 * Application subclass that exposes itself through a static field, sets up xUtils and a Universal
 * Image Loader singleton when the process starts, and logs memory pressure callbacks. The
 * constructor stores the instance before onCreate runs, so getContext and initImageLoader can rely
 * on it. The trim and low-memory handlers only log and release nothing.
 */
package com.cyvoria.yeyq.applation;

import android.app.Application;
import android.content.Context;

import com.cyvoria.yeyq.utils.LogUtil;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import org.xutils.x;

public class AppApplication extends Application {
	 public static AppApplication instance; 
	    @Override
	    public void onCreate() {
	        super.onCreate();
	        // Registers this Application with xUtils, which the library needs before it can run
	        // requests.
	        x.Ext.init(this);
	        initImageLoader();
	    }
	    public AppApplication() {
			super();
			// Set in the constructor so the static reference exists even before onCreate is
			// called; it is never cleared afterwards.
			instance =this;
		}
	    
	    public static Context getContext()
	    {
	    	// Returns the Application context rather than an Activity, so it outlives any screen.
	    	return instance;
	    }
	    
	public void initImageLoader()
	{
			// The builder caps cached bitmaps at 480 by 800 pixels and uses an LRU memory cache of
			// 2 * 1024 * 1024 = 2,097,152 bytes. It sets the memory limit again as a byte count
			// and as a percentage. The disk cache is bounded to 50 * 1024 * 1024 = 52,428,800
			// bytes and 100 files, and images load on three threads in FIFO order.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(instance)
	        .memoryCacheExtraOptions(480, 800) // 内存缓存文件的最大长宽 
	        .diskCacheExtraOptions(480, 800, null)  // 本地缓存的详细信息(缓存的最大长宽)
	        .threadPoolSize(3) // 线程池内加载的数量
	        .threadPriority(Thread.NORM_PRIORITY - 1) // 设置当前线程的优先级
	        .tasksProcessingOrder(QueueProcessingType.FIFO) // 设置图片下载和显示的工作队列排序
	        .denyCacheImageMultipleSizesInMemory()   
	        .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
	        .memoryCacheSize(2 * 1024 * 1024)     // 内存缓存的最大值
	        .memoryCacheSizePercentage(13)
	        .diskCacheSize(50 * 1024 * 1024)   // 50 Mb sd卡(本地)缓存的最大值
	        .diskCacheFileCount(100)  // 可以缓存的文件数量
	        // 使用HASHCODE对缓存文件命名
	        .diskCacheFileNameGenerator(new HashCodeFileNameGenerator()) 
	        .imageDownloader(new BaseImageDownloader(instance))
	        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
	        .writeDebugLogs() // 打印debug log
	        .build();
			
			// ImageLoader is a process-wide singleton, so this init has to happen before any image
			// is displayed.
			ImageLoader.getInstance().init(config);
	}
	
	@Override
	public void onLowMemory() {
	      super.onLowMemory();
	      
	      LogUtil.LogD(AppApplication.class, "================onLowMemory");

	}
	@Override
	    public void onTrimMemory(int level) {
	        super.onTrimMemory(level);
	        LogUtil.LogD(AppApplication.class, "================onTrimMemory level = "+level);
	        // Each case only logs a description of the level, and no caches are cleared here.
	        // Levels not listed fall through to default without any log beyond the one above.
	        switch (level) {
	            case TRIM_MEMORY_RUNNING_MODERATE:
	                LogUtil.LogD(AppApplication.class, "内存不足(后台进程超过5个)，并且该进程优先级比较高，需要清理内存。你的应用正在运行，并且不会被杀死，但设备已经处于低内存状态，并且开始杀死LRU缓存里的内存,4.1增加");
	                break;
	            case TRIM_MEMORY_RUNNING_LOW:
	                LogUtil.LogD(AppApplication.class, "内存不足(后台进程不足5个)，并且该进程优先级比较高，需要清理内存， 你的应用正在运行，并且不会被杀死，但设备处于内存更低的状态，所以你应该释放无用资源以提高系统性能(直接影响app性能),4.1增加");
	                break;
	            case TRIM_MEMORY_RUNNING_CRITICAL:
	                LogUtil.LogD(AppApplication.class, "内存不足(后台进程不足3个)，并且该进程优先级比较高，需要清理内存。你的应用还在运行，但系统已经杀死了LRU缓存里的大多数进程，所以你应该在此时释放所有非关键的资源。如果系统无法回收足够的内存，它会清理掉所有LRU缓存，并且开始杀死之前优先保持的进程，像那些运行着service的。4.1增加");
	                break;
	            case TRIM_MEMORY_UI_HIDDEN:
	                LogUtil.LogD(AppApplication.class, "内存不足，并且该进程的UI已经不可见了,4.0增加");
	                break;
	            case TRIM_MEMORY_BACKGROUND:
	                LogUtil.LogD(AppApplication.class, "内存不足，并且该进程是后台进程,4.0增加。系统运行在低内存状态，并且你的进程已经接近LRU列表的顶端(即将被清理).虽然你的app进程还没有很高的被杀死风险，系统可能已经清理LRU里的进程，你应该释放那些容易被恢复的资源，如此可以让你的进程留在缓存里，并且当用户回到app时快速恢复.");
	                break;
	            case TRIM_MEMORY_MODERATE:
	                LogUtil.LogD(AppApplication.class, "内存不足，并且该进程在后台进程列表的中部,4.0增加。系统运行在低内存状态，你的进程在LRU列表中间附近。如果系统变得内存紧张，可能会导致你的进程被杀死");
	                break;
	            case TRIM_MEMORY_COMPLETE:
	                LogUtil.LogD(AppApplication.class, "内存不足，并且该进程在后台进程列表最后一个，马上就要被清理,4.0增加。系统运行在低内存状态，如果系统没有恢复内存，你的进程是首先被杀死的进程之一。你应该释放所有不重要的资源来恢复你的app状态。");
	                break;
	            default:
	                break;
	        }
	}
	
	
}
