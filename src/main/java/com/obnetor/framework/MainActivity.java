/*
 * Hosts the native engine: onCreate claims a static singleton, hides system bars, reads debug-only
 * Lua extras, then init (unless delayed) loads the native libraries and starts FMOD. It then fills
 * the static path fields and starts an OBB mount, picks GLES 3 or 2, and puts a GL2JNIView in a
 * FrameLayout. It also starts a sensor orientation listener and queues a JNI setup call on the GL
 * thread. Later lifecycle, focus, back, memory and orientation events reach the view only while
 * isInit() is true. onDestroy by the owning instance tears everything down and ends the process.
 */
package com.obnetor.framework;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import java.io.File;

import org.fmod.FMOD;

public class MainActivity extends FragmentActivity {
    public static final int UI_ORIE_LANDSCAPE = 0;
    public static final int UI_ORIE_PORTRAIT = 1;

    public static final int UI_ORIE_MASKALL	= 2;

    public static final int SENSOR_ORIE_HOME_DOWN = 0;
    public static final int SENSOR_ORIE_HOME_LEFT = 1;
    public static final int SENSOR_ORIE_HOME_TOP = 2;
    public static final int SENSOR_ORIE_HOME_RIGHT = 3;
    public static final int SENSOR_ORIE_HOME_UNKNOW = -1;

    /**
     * Tolerance in degrees around 0, 90, 180 and 270 used by onSensorOrientChanged; readings
     * outside those windows keep the previous direction.
     */
    public static final int SENSOR_ANGLE = 10;

    /**
     * Static paths are null until setPaths runs; OBB_FILE_PATH is "" when no OBB file exists, and
     * OBB_ROOT_PATH is set only later, from the mount callback.
     */
    public static String APK_FILE_PATH;
    public static String OBB_FILE_PATH;
    public static String OBB_ROOT_PATH;

    public static String FILES_DIR;
    public static String CACHE_DIR;
    public static String EXT_FILES_DIR;
    public static String EXT_CACHE_DIR;
    public static String EXT_SD_ROOT;

    /**
     * Set only by handleIntent in debuggable builds; null when the extras are absent.
     */
    public static String LUA_ROOT;
    public static String LUA_MAIN;

    public GL2JNIView mView;
    protected FrameLayout mFrameLayout;

    /**
     * When true, onCreate skips init(), and init() must then be called explicitly; until it runs,
     * mView is null and every isInit() guard short-circuits.
     */
    private boolean		mDelayInit = false;
    private int			mGlVersion = 3;
    private boolean     hasFocus = false;

    public ClipboardManager clipboard = null;

    protected OrientationEventListener mOrientListener;
    protected int		mCurSensorOrieHomeDir = SENSOR_ORIE_HOME_UNKNOW;

    /**
     * The first activity object to reach onCreate owns this; only the owner runs setup and
     * teardown.
     */
    protected static MainActivity m_instance;
    private StorageManager mStorageManager;
    // StorageManager holds the OBB listener weakly, so the activity keeps it until the mount reports.
    private OnObbStateChangeListener mObbListener;

    /**
     * native-lib is loaded after the FMOD and C++ runtime libraries; keep that order when adding
     * libraries, since init calls FMOD and JNI only after this returns.
     */
    public void onLoadLibrary()
    {
        System.loadLibrary("fmod");
        System.loadLibrary("fmodstudio");
        System.loadLibrary("c++_shared");
        System.loadLibrary("native-lib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Activity does not override equals, so this is an identity check; another MainActivity
        // object created while one is registered does no setup, keeps mView null and so ignores
        // every forwarded event.
        if (m_instance == null || m_instance.equals(this))
        {
            m_instance = this;
            hideBottomUIMenu();
            handleIntent(getIntent());
            if (!mDelayInit)
            {
                init();
            }
        }
    }

    public void setDelayInit(boolean b)
    {
        mDelayInit = b;
    }

    public void init()
    {
        Log.i("[EJOY][JAVA]", "MainActivity.init");
        // Libraries must be loaded before FMOD.init, AndroidHelper.init and any JniProxy call
        // below.
        onLoadLibrary();

        clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);

        // This will keep the screen on for entire activity life cycle.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 初始化fmod
        FMOD.init(this);

        // 初始化java helper
        AndroidHelper.init(MainActivity.this);

        // Throws RuntimeException if the package's own ApplicationInfo cannot be found, and may
        // start an asynchronous OBB mount.
        setPaths();

        mGlVersion = 3;
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        if(am != null)
        {
            ConfigurationInfo info = am.getDeviceConfigurationInfo();
            // reqGlEsVersion keeps the major version in the upper 16 bits: 0x30000 is 3.0, so a
            // device reporting 0x20000 gets mGlVersion 2.
            if(info.reqGlEsVersion < 0x30000)
            {
                mGlVersion = 2;
            }
            Log.i("[EJOY][JAVA]", String.format("Device's GLES version: 0x%x", info.reqGlEsVersion));
        }

        mView = new GL2JNIView(getApplication(), mGlVersion);
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFrameLayout.addView(mView);
        setContentView(mFrameLayout);

        // init Sensor Orientation
        mOrientListener = new OrientationEventListener(this)
        {
            @Override
            public void onOrientationChanged(int orientation)
            {
                MainActivity.this.onSensorOrientChanged(orientation);
            }
        };

        mOrientListener.enable();

        // queueEvent runs the runnable on the view's GL thread, not the UI thread, after the view
        // is created.
        mView.queueEvent(new Runnable() {
            public void run(){
                JniProxy.initializeCriFw(MainActivity.this);
            }});
    }

    protected void hideBottomUIMenu(){
        //隐藏虚拟按键，并且全屏
        View v = this.getWindow().getDecorView();
        // Hides navigation and status bars and lets the layout extend beneath them;
        // FLAG_TRANSLUCENT_NAVIGATION is added as well.
        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Display cutout mode exists only from API 28; short-edges mode lets content draw into the
        // cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void onDestroy() {
        System.out.println(System.identityHashCode(this));
        System.out.println(System.identityHashCode(m_instance));
        Log.i("[EJOY][JAVA]", "MainActivity onDestroy!");
        // Non-owner instances skip teardown because they never created FMOD state, a listener or a
        // view.
        if (m_instance == this)
        {
            FMOD.close();

            if(mOrientListener != null) {
                mOrientListener.disable();
                mOrientListener = null;
            }

            if (mView != null)
            {
                mFrameLayout.removeView(mView);
                mView = null;
            }
        }

        // System.exit(0) runs after super.onDestroy so the framework finishes its own teardown;
        // the exit ends the process, so statics and native state start fresh on the next launch.
        super.onDestroy();

        if (m_instance == this)
        {
            m_instance = null;
            System.exit(0);
        }
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
        // isInit() is false while init is delayed or in a non-owner instance, where mView is null.
        if(!isInit())
            return;
        
		mView.onPause();
	}

    @Override
    protected void onResume() {
        super.onResume();
        if(!isInit())
            return;

        mView.onResume();
    }

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
        if(!isInit())
            return;

        // Paired with enable() in onStart so sensor callbacks stop while the activity is not
        // visible.
        mOrientListener.disable();
		mView.onStop();
	}
	
    @Override
    protected void onStart() {
        super.onStart();

        if(!isInit())
            return;

        mOrientListener.enable();
        mView.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
	
    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        this.hasFocus = hasFocus;

        // Only gaining focus is forwarded; losing focus just records the flag.
        if (hasFocus && isInit())
        {
            mView.setVisibleFlag();
        }
    }

    /**
     * Maps raw sensor degrees to a home-button direction. Example: 85 lies inside 80–100, giving
     * SENSOR_ORIE_HOME_LEFT; 355 is above 350, giving SENSOR_ORIE_HOME_DOWN; 45 or exactly 10
     * matches no window and keeps the previous value.
     */
    protected void onSensorOrientChanged(int orient)
    {
        if(!isInit())
            return;
        if(orient == OrientationEventListener.ORIENTATION_UNKNOWN)
        {
            mCurSensorOrieHomeDir = SENSOR_ORIE_HOME_UNKNOW;
            return;
        }

        int preDir = mCurSensorOrieHomeDir;
        if( (orient > 360 - SENSOR_ANGLE) || (orient < SENSOR_ANGLE) )
        {
            mCurSensorOrieHomeDir = SENSOR_ORIE_HOME_DOWN;
        }
        else if( (orient > 90 - SENSOR_ANGLE) && (orient < 90 + SENSOR_ANGLE) )
        {
            mCurSensorOrieHomeDir = SENSOR_ORIE_HOME_LEFT;
        }
        else if( (orient > 180 - SENSOR_ANGLE) && (orient < 180 + SENSOR_ANGLE) )
        {
            mCurSensorOrieHomeDir = SENSOR_ORIE_HOME_TOP;
        }
        else if( (orient > 270 - SENSOR_ANGLE) && (orient < 270 + SENSOR_ANGLE) )
        {
            mCurSensorOrieHomeDir = SENSOR_ORIE_HOME_RIGHT;
        }

        // Reports only on a change to a known direction, and what it reports is the UI orientation
        // from the current resource configuration, not the sensor direction; the first known
        // reading after UNKNOWN always reports.
        if( mCurSensorOrieHomeDir != SENSOR_ORIE_HOME_UNKNOW && preDir != mCurSensorOrieHomeDir )
        {
            Configuration config = mView.getResources().getConfiguration();
            if( config.orientation == Configuration.ORIENTATION_PORTRAIT )
            {
                mView.onOrientChanged(UI_ORIE_PORTRAIT);
            }
            else
            {
                mView.onOrientChanged(UI_ORIE_LANDSCAPE);
            }
        }
    }
    
    @Override
    public void onBackPressed() {
    	if(isInit())
    		mView.onbackPress();
    	else
    		super.onBackPressed();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();

        if(!isInit())
            return;

        mView.onTrimMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Lower trim levels are ignored; only TRIM_MEMORY_RUNNING_CRITICAL reaches the view, the
        // same call onLowMemory makes.
        if(!isInit() || level!=TRIM_MEMORY_RUNNING_CRITICAL)//内存极低
            return;

        mView.onTrimMemory();
    }

    private void setPaths()
    {
        PackageManager pm = getApplication().getPackageManager();
        ApplicationInfo info = null;
        try {
            info = pm.getApplicationInfo(getApplication().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
        }

        FILES_DIR = getFilesDir().getPath();
        CACHE_DIR = getCacheDir().getPath();

        // External app directories are read only when storage is mounted or not removable;
        // otherwise, or when the getter returns null, EXT_FILES_DIR and EXT_CACHE_DIR stay null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            // if external storage is not currently mounted this will fail
            File ext_files_path = getExternalFilesDir(null);
            if(ext_files_path != null) {
                EXT_FILES_DIR = ext_files_path.getPath();
            }

            File ext_cache_path = getExternalCacheDir();
            if(ext_cache_path != null) {
                EXT_CACHE_DIR = ext_cache_path.getPath();
            }
        }

        File ext_root_path = Environment.getExternalStorageDirectory();
        if(ext_root_path != null) {
            // This dir needs premission!
            EXT_SD_ROOT = ext_root_path.getPath();
        }

        APK_FILE_PATH = info.sourceDir;

        OBB_FILE_PATH = getObbPath();

        //输出路径信息
        Log.i("[EJOY][JAVA]", "APK package file path: " + APK_FILE_PATH);
        Log.i("[EJOY][JAVA]", "OBB package file path: " + OBB_FILE_PATH);
    }

    /**
     * Builds "<obbDir>/main.<versionCode>.<packageName>.obb", for example
     * ".../main.12.com.obnetor.framework.obb" for version code 12. Returns "" if package lookup
     * fails or the file is missing; otherwise it starts an asynchronous mount and returns the path
     * at once.
     */
    protected String getObbPath()
    {
        File obbDir = getObbDir();
        String obbPath = "";

        // get app version
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (pi != null && obbDir != null) {
                obbPath = obbDir.getAbsolutePath() + "/main." + pi.versionCode + "." + pi.packageName + ".obb";
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }

        if (!new File(obbPath).exists())
        {
            return "";
        }

        mObbListener = new OnObbStateChangeListener() {
            @Override
            public void onObbStateChange(String path, int state) {
                super.onObbStateChange(path, state);
                Log.i("[EJOY][JAVA]", String.format("OBB: %s Mount State: %d", path, state));
                try {
                    // Also checks isObbMounted, so a callback whose state is not MOUNTED still
                    // publishes the root if the OBB is mounted; any exception is swallowed,
                    // leaving OBB_ROOT_PATH null and the native side uninformed.
                    boolean mounted = mStorageManager.isObbMounted(path);
                    if (state == OnObbStateChangeListener.MOUNTED || mounted) {
                        OBB_ROOT_PATH = mStorageManager.getMountedObbPath(path);
                        JniProxy.nativeOnObbMount(OBB_ROOT_PATH);
                    }
                } catch (Exception ignore) {
                }

            }
        };
        mStorageManager = (StorageManager) getSystemService(STORAGE_SERVICE);
        // No key is passed; the listener receives the mount result later, possibly after setPaths
        // has returned.
        mStorageManager.mountObb(obbPath, null, mObbListener);
        return obbPath;
    }

    /**
     * The runnable is silently dropped when the activity is not initialised.
     */
    public void runOnGLThread(final Runnable r)
    {
        if(!isInit())
            return;

        mView.queueEvent(r);
    }

    public boolean isInit()
    {
        return mView != null && mView.isInit();
    }
    
    /** 说明是否是debug版本
     */
    public static boolean isApkInDebug(Context context) {  
        try {  
            ApplicationInfo info = context.getApplicationInfo();  
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;  
        } catch (Exception e) {  
        }  
        return false;  
    }

    /**
     * Only debuggable builds read the lua_root and lua_main extras; release builds leave LUA_ROOT
     * and LUA_MAIN null.
     */
    protected void handleIntent(Intent intent)
    {
        if(!MainActivity.isApkInDebug(this))
            return;
        Log.i("[EJOY][JAVA]", "Create MainActivaty with intent: " + intent);
        Bundle bundle = intent.getExtras();
        if( bundle == null )
            return;

        MainActivity.LUA_ROOT = bundle.getString("lua_root");
        MainActivity.LUA_MAIN = bundle.getString("lua_main");

        if (MainActivity.LUA_ROOT!= null || MainActivity.LUA_MAIN != null){
            Log.i("[EJOY][JAVA]", "intent extras: lua_root: " + MainActivity.LUA_ROOT + ", lua_main: " + MainActivity.LUA_MAIN);
        }
    }
}
