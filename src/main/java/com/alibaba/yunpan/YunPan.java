/*
 * Application entry point that builds the process-wide services once and exposes them through
 * static accessors. onCreate publishes the instance and runs initApplication. That opens the
 * database helper and DAO session, registers the API client with the configured key pair, takes
 * the account controller, starts statistics, and configures the image loader. A caught exception
 * is logged and reported with a toast, and the static client, DAO session and account session stay
 * null until their assignments run. initServices tears the session down, and onTerminate releases
 * statistics and the database helper.
 */
package com.alibaba.yunpan;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.api.YunpanClient;
import com.alibaba.yunpan.app.activity.LoginActivity;
import com.alibaba.yunpan.app.service.FavourService;
import com.alibaba.yunpan.app.service.UploadService;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.AppSettings;
import com.alibaba.yunpan.controller.SyncStats;
import com.alibaba.yunpan.controller.trans.TransImageDownloader;
import com.alibaba.yunpan.database.DaoSession;
import com.alibaba.yunpan.database.DatabaseHelper;
import com.alibaba.yunpan.fileopen.ActivityTracker;
import com.cyrarex.kakalib.util.KaKaLibConfig;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.taobao.statistic.TBS;

/**
 * YunPan 应用入口
 */
public class YunPan extends Application {
    
    /**
     * getInstance returns null until onCreate assigns this.
     */
    private static YunPan instance;

    private boolean initialized = false;
    
    public static YunPan getInstance() {
        return instance;
    }

    /**
     * Clears the current session through initServices, then opens login with the given context.
     */
    public static void relaunchLogin(Context context) {
        initServices();
        context.startActivity(LoginActivity.createIntent(context, null));
    }

    /**
     * Returns false rather than failing while initialization has not yet set the account
     * controller.
     */
    public static boolean isLoggedIn() {
        if (userSession != null) {
            return userSession.isLoggedIn();
        } else {
            return false;
        }
    }

    // 重置同步统计状态
    public static void resetState() {
        SyncStats.getInstance().reset();
    }

    /**
     * Order: finish tracked activities, stop FavourService and UploadService, log out, then reset
     * the account and sync statistics. It relies on userSession and instance already being set.
     */
    public static void initServices() {
        ActivityTracker.finishAll();
        FavourService.stopFavour(instance);
        UploadService.stopUpload(instance);
        userSession.logout();
        resetSession();
    }

    public static void resetSession() {
        userSession.reset();
        SyncStats.getInstance().reset();
    }

    private String token = null;

    private static AccountController userSession;
    private static YunpanClient yunpanClient;
    private static DaoSession daoSession;
    private DatabaseHelper databaseHelper;

    public static YunpanClient getClient() {
        return yunpanClient;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    private synchronized boolean initApplication() {

        // A second call throws IllegalAccessError instead of reopening the database and
        // re-registering the client.
        if (initialized) {
            throw new IllegalAccessError("ApplicationContext 已经初始化过了");
        }

        try {
            try {
                // 注册云盘SDK
                databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
                daoSession = databaseHelper.newDaoSession();

                AppSettings settings = AppSettings.getInstance();

                yunpanClient = YunpanClient.registerYunpanClient(this, settings.getAccessKey(), settings.getAccessSecret());
                userSession = AccountController.getInstance();

                initStatistics();

                // 调试模式下关闭异常捕捉器
                if (settings.isDebug()) {
                    TBS.CrashHandler.turnOff();
                }

                KaKaLibConfig.needUserTrack = false;
                KaKaLibConfig.needInitAnim = false;
                initImageLoader();
            } catch (Exception e) {
                Log.e("YunPan", "初始Application错误！", e);
                initialized = false;
                return initialized;
            }
        } catch (Throwable t) {
            initialized = true;
            throw t;
        }

        initialized = true;
        return initialized;
    }

    private void initStatistics() {
        TBS.setEnvironment(this);

        AppSettings settings = AppSettings.getInstance();

        // The statistics key pair is the user access token and secret from AppSettings, set
        // together with the channel before TBS.init.
        TBS.setKey(settings.getUserAccessToken(), settings.getUserAccessSecret());
        TBS.setChannel("MainStation");

        TBS.init();
    }

    private void initImageLoader() {
        // The memory-cache decoding limit is twice the screen size, e.g. a 720 x 1280 display
        // allows 1440 x 2560.
        int maxImageWidthForMemoryCache = getResources().getDisplayMetrics().widthPixels * 2;
        int maxImageHeightForMemoryCache = getResources().getDisplayMetrics().heightPixels * 2;

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
        .build();

        // Three loader threads at priority 3 (NORM_PRIORITY 5 minus 2), a 5 MB (5,242,880 byte)
        // weak memory cache, and a 200 MB (209,715,200 byte) disc cache with MD5 file names. LIFO
        // order loads the most recently requested image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(3).defaultDisplayImageOptions(defaultOptions)
                .imageDownloader(new TransImageDownloader(getApplicationContext())).memoryCache(new WeakMemoryCache())
                .memoryCacheSize(5 * 1024 * 1024).memoryCacheExtraOptions(maxImageWidthForMemoryCache, maxImageHeightForMemoryCache)
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).discCacheSize(200 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * Token access is synchronized so readers on other threads see the last value set.
     */
    public synchronized void setToken(String token) {
        this.token = token;
    }

    public synchronized String getToken() {
        return token;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Application#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Published before initApplication, so the instance is available even when initialization
        // fails.
        instance = this;
        
        if (!initApplication()) {
            ToastUtils.showToastRes(this, R.string.app_init_failed);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Application#onTerminate()
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        
        TBS.uninit();
        
        // Released only when held, and cleared so a repeat call does not release twice.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper(); 
            databaseHelper = null;
        }
    }
}
