/*
 * Tracks screen on, screen off and unlock events and forwards them to registered listeners. Events
 * come from a broadcast receiver registered in init and, when a device check passes, from a
 * one-second poller on a background thread. Both sources only post messages to a handler on the
 * main looper, so all state changes and listener calls run on the main thread. The handler drops
 * repeats by comparing each message with the last known screen and keyguard state, and the handle
 * methods then update lastAction and a state flag before dispatching. ContextHolder must already
 * hold a context when init runs, because initLastAction and startPolling read it.
 */
package drabetia;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class LockScreenManager
{
  public static final LockScreenManager INSTANCE = new LockScreenManager();
  /**
   * Guarded by locking the set itself in registration and in every dispatch loop; as a HashSet it
   * keeps one entry when the same listener is added twice.
   */
  private final Set<OnReceiveListener> listeners = new HashSet();
  /**
   * Bit 1 is set when a screen-on follows an unlock, or when an unlock comes within a second of
   * screen-on; it is cleared when a screen-on follows a screen-off.
   */
  private  int stateFlags;
  private volatile AtomicBoolean initialized = new AtomicBoolean(false);
  private ScheduledExecutorService pollExecutor = null;
  private Handler handler = new ReceiverHandler(Looper.getMainLooper());
  private long lastScreenOnTime = 0L;
  /**
   * Last event seen: 1 after screen off, 2 after screen on, 3 after an unlock that followed a
   * screen off. initLastAction seeds it from the current device state.
   */
  private int lastAction = 0;
  /**
   * Null until the first matching message, so the first event of each kind always passes the
   * handler's repeat check; after that, repeats of the same state are ignored.
   */
  private Boolean keyguardLocked = null;
  private Boolean screenOn = null;
  
  private LockScreenManager() {}
  
  public static LockScreenManager getInstance() { return INSTANCE; }
  
  public void init(Context context)
  {
    if (Logger.isDebugEnabled()) {
      Logger.log("LockScreenManager", "init: [context] start");
    }
    // getAndSet lets only the first call do the setup; later calls, even with a different context,
    // just log and return.
    if (this.initialized.getAndSet(true)) {
      if (Logger.isDebugEnabled()) {
        Logger.log("LockScreenManager", "init: [context] return");
      }
      return;
    }
    initLastAction();
    // The poller calls isInteractive, which exists from KITKAT_WATCH, so polling starts only on
    // that SDK level or later and only when RomChecker's check passes.
    if ((RomChecker.isOppo()) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)) {
      if (Logger.isDebugEnabled()) {
        Logger.log("LockScreenManager", "init: [context] oppo");
      }
      startPolling();
    }
    
    // The receiver is registered on the given context, while initLastAction and the poller use
    // ContextHolder's context; the double-brace IntentFilter is an anonymous subclass that adds
    // the three actions in its initializer.
    context.registerReceiver(new LockScreenReceiver(), new IntentFilter() { { addAction("android.intent.action.SCREEN_OFF");
      addAction("android.intent.action.SCREEN_ON");
      addAction("android.intent.action.USER_PRESENT");
    } } );
    
    if (Logger.isDebugEnabled()) {
      Logger.log("LockScreenManager", "init: [context] end");
    }
  }
  /**
   * Compares the power and keyguard state with the last values it saw on each run. On a change it
   * posts code 2 or 4 for the screen and 1 or 3 for the keyguard, with arg1 set to 1 to mark the
   * message as coming from polling.
   */
  private class ScreenStatePoller implements Runnable {
    private PowerManager powerManager;
    private KeyguardManager keyguardManager;
    private Context context;
    private boolean keyguardLocked;
    /**
     * Starts as true, so if the screen is already off at the first run, a screen-off message is
     * posted.
     */
    private boolean screenInteractive = true;

    public ScreenStatePoller(Context context) {
      this.context = context;
      this.powerManager = ((PowerManager)context.getSystemService(Context.POWER_SERVICE));
      this.keyguardManager = ((KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE));
      // Seeds the lock state from the current keyguard, so the first run reports only a real
      // change.
      this.keyguardLocked = this.keyguardManager.isKeyguardLocked();
    }
    
    @Override
    public void run() {
      if (this.powerManager == null) {
        this.powerManager = ((PowerManager)this.context.getSystemService(Context.POWER_SERVICE));
        // Returning here skips the keyguard check for this run; it happens again on the next one.
        return;
      } else {
        boolean interactive = this.powerManager.isInteractive();
        if (this.screenInteractive != interactive) {
          this.screenInteractive = interactive;
          Message message = Message.obtain(LockScreenManager.this.handler, this.screenInteractive ? 2 : 4);
          // An arg1 of 1 reaches handleUserPresent as true, which listeners receive as
          // fromPollWork.
          message.arg1 = 1;
          LockScreenManager.this.handler.sendMessage(message);
        }
      }
      if (this.keyguardManager == null) {
        this.keyguardManager = ((KeyguardManager)this.context.getSystemService(Context.KEYGUARD_SERVICE));
      } else {
        boolean locked = this.keyguardManager.isKeyguardLocked();
        if (this.keyguardLocked != locked) {
          this.keyguardLocked = locked;
          Message message = Message.obtain(LockScreenManager.this.handler, this.keyguardLocked ? 1 : 3);
          message.arg1 = 1;
          LockScreenManager.this.handler.sendMessage(message);
        }
      }
    }
  }
  
  private void startPolling() { Context context = ContextHolder.getContext();
    this.pollExecutor = Executors.newScheduledThreadPool(1);
    // The first run comes after one second, then each run starts one second after the previous one
    // ends; with a single thread, runs never overlap.
    this.pollExecutor.scheduleWithFixedDelay(new ScreenStatePoller(context), 1L, 1L, TimeUnit.SECONDS);
  }
  
  /**
   * Screen on with the keyguard locked gives 2, and screen on and unlocked gives 3. Screen off, a
   * missing power service, or a missing keyguard service while the screen is on all give 1.
   */
  private void initLastAction() { Context context = ContextHolder.getContext();
    PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
    KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
    boolean interactive = false;
    if (powerManager != null) {
      // Older SDKs lack isInteractive, so they fall back to isScreenOn.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
        interactive = powerManager.isInteractive();
      } else {
        interactive = powerManager.isScreenOn();
      }
    }
    if ((interactive) && (keyguardManager != null)) {
      if (keyguardManager.isKeyguardLocked()) {
        this.lastAction = 2;
      } else {
        this.lastAction = 3;
      }
    } else {
      this.lastAction = 1;
    }
    
  }
  

  void addStateFlag(int flag)
  {
    this.stateFlags |= flag;
  }
  
  void removeStateFlag(int flag) {
    // XOR with 0xFFFFFFFF is a bitwise NOT, so only the given bits are cleared; with stateFlags 3
    // and flag 1 the result is 2.
    this.stateFlags &= (flag ^ 0xFFFFFFFF);
  }
  
  void dispatchUserPresent(Intent intent, boolean filterDismissKeyguard) {
    if (Logger.isDebugEnabled()) {
      Logger.log("LockScreenManager", "handleUserPresent: [fromPollWork,intent]"+filterDismissKeyguard+" "+intent);
    }
    // Every listener is called while the set's lock is held, so a registration from another thread
    // waits until all listeners have run.
    synchronized (this.listeners) {
      Iterator iterator = this.listeners.iterator();
      while (iterator.hasNext()) {
        OnReceiveListener listener = (OnReceiveListener)iterator.next();
        listener.onUserPresent(intent, filterDismissKeyguard);
      }
      return;
    }
  }
  
  void dispatchScreenOff(Intent intent) {
    if (Logger.isDebugEnabled()) {
      Logger.log("LockScreenManager", "handleScreenOff: [intent]" +intent);
    }
    synchronized (this.listeners) {
      Iterator iterator = this.listeners.iterator();
      while (iterator.hasNext()) {
        OnReceiveListener listener = (OnReceiveListener)iterator.next();
        listener.onScreenOff(intent);
      }
      return;
    }
  }
  
  void dispatchScreenOn(Intent intent) {
    if (Logger.isDebugEnabled()) {
      Logger.log("LockScreenManager", "handleScreenOn: [intent]" +intent);
    }
    synchronized (this.listeners) {
      Iterator iterator = this.listeners.iterator();
      while (iterator.hasNext()) {
        OnReceiveListener listener = (OnReceiveListener)iterator.next();
        listener.onScreenOn(intent);
      }
      return;
    }
  }
  

  public void addOnReceiveListener(OnReceiveListener listener)
  {
    if (Logger.isDebugEnabled()) {
      Logger.log("LockScreenManager", "addOnReceiveListener: [listener]");
    }
    synchronized (this.listeners) {
      this.listeners.add(listener);
    }
  }
  
  public void removeOnReceiveListener(OnReceiveListener listener) {
    if (Logger.isDebugEnabled()) {
      Logger.log("LockScreenManager", "removeOnReceiveListener: [listener]");
    }
    synchronized (this.listeners) {
      this.listeners.remove(listener);
    }
  }
  
  private class ReceiverHandler extends Handler {
    ReceiverHandler(Looper looper) {
      super(looper);
    }
    
    // Message codes: 1 keyguard locked, 2 screen on, 3 user present, 4 screen off
    @Override
    public void handleMessage(Message message)
    {
      Logger.log("LockScreenManager", "[ReceiverHandler|handleMessage] msg " + message + " mLocked " + String.valueOf(LockScreenManager.this.keyguardLocked));
      switch (message.what)
      {
      case 1: 
        // Lock messages only update the field; no listener is called for them.
        if ((LockScreenManager.this.keyguardLocked != null) && (LockScreenManager.this.keyguardLocked.booleanValue())) {
          break;
        }
        LockScreenManager.this.keyguardLocked = Boolean.valueOf(true);
        break;
      case 2: 
        // Drops a screen-on that arrives while screenOn is already true, so when the broadcast and
        // the poller report the same change, listeners are called only once.
        if ((LockScreenManager.this.screenOn != null) && (LockScreenManager.this.screenOn.booleanValue())) {
          break;
        }
        LockScreenManager.this.screenOn = Boolean.valueOf(true);
        // Poller messages carry no Intent, so one is built with the matching action.
        LockScreenManager.this.handleScreenOn(
          message.obj == null ? new Intent("android.intent.action.SCREEN_ON") : (Intent)message.obj, 
          message.arg1 == 1);
        break;
      case 3: 
        // User present passes only when the last known keyguard state is locked or unknown.
        if ((LockScreenManager.this.keyguardLocked != null) && (!LockScreenManager.this.keyguardLocked.booleanValue())) {
          break;
        }
        LockScreenManager.this.keyguardLocked = Boolean.valueOf(false);
        LockScreenManager.this.handleUserPresent(
          message.obj == null ? new Intent("android.intent.action.USER_PRESENT") : (Intent)message.obj, 
          message.arg1 == 1);
        break;
      case 4: 
        if ((LockScreenManager.this.screenOn != null) && (!LockScreenManager.this.screenOn.booleanValue())) {
          break;
        }
        LockScreenManager.this.screenOn = Boolean.valueOf(false);
        LockScreenManager.this.handleScreenOff(
          message.obj == null ? new Intent("android.intent.action.SCREEN_OFF") : (Intent)message.obj, 
          message.arg1 == 1);
        break;
      default: 
        break;
      }
    }
  }
  class LockScreenReceiver extends BroadcastReceiver {
    public LockScreenReceiver() {} @Override public void onReceive(Context context, Intent intent) { if ((intent == null) || (intent.getAction() == null)) {
        return;
      }
      Logger.log("LockScreenManager", "[LockScreenReceiver|onReceiver]" + "action" + intent.getAction());
      // Broadcast messages carry the received Intent, and arg1 0 marks them as not coming from
      // polling.
      Message message = LockScreenManager.this.handler.obtainMessage();
      message.obj = intent;
      message.arg1 = 0;
      switch (intent.getAction()) {
      // Screen off posts two messages in order, first screen off and then keyguard locked, so the
      // handler also records the device as locked. A fresh message is obtained for the second
      // because the first is already queued.
      case "android.intent.action.SCREEN_OFF": 
        message.what = 4;
        LockScreenManager.this.handler.sendMessage(message);
        message = LockScreenManager.this.handler.obtainMessage();
        message.what = 1;
        message.obj = intent;
        message.arg1 = 0;
        LockScreenManager.this.handler.sendMessage(message);
        break;
      case "android.intent.action.SCREEN_ON": 
        message.what = 2;
        LockScreenManager.this.handler.sendMessage(message);
        break;
      case "android.intent.action.USER_PRESENT": 
        message.what = 3;
        LockScreenManager.this.handler.sendMessage(message);
      }
    }
  }
  
  /**
   * After screen off (1) this only moves lastAction to 3 and calls no listener. After screen on
   * (2) it dispatches and leaves lastAction at 2; it also sets flag 1 when the unlock comes under
   * 1000 ms after screen on, for example screen on at 5000 and unlock at 5600 gives 600. When
   * lastAction is already 3, nothing happens.
   */
  private void handleUserPresent(Intent intent, boolean filterDismissKeyguard) {
    Logger.log("LockScreenManager", "[LockScreenReceiver|handleUserPresent]"+"lastAction"+lastAction);
    
    if (this.lastAction == 1) {
      this.lastAction = 3;
    } else if (this.lastAction ==2) {
      if (SystemClock.elapsedRealtime() - this.lastScreenOnTime < 1000L) {
        LockScreenManager.getInstance().addStateFlag(1);
      }
      
      dispatchUserPresent(intent, filterDismissKeyguard);
    }
  }
  
  private void handleScreenOff(Intent intent, boolean filterDismissKeyguard) {
    Logger.log("LockScreenManager", "[LockScreenReceiver|handleScreenOff]"+"lastAction"+this.lastAction);
    // Setting lastAction to 1 means a later unlock that arrives without a screen-on in between is
    // not dispatched.
    this.lastAction = 1;
    dispatchScreenOff(intent);
  }
  
  private void handleScreenOn(Intent intent, boolean filterDismissKeyguard) {
    Logger.log("LockScreenManager", "[LockScreenReceiver|handleScreenOn]"+"lastAction"+this.lastAction);
    // Stores the time that handleUserPresent uses for its one-second check. Flag 1 is then set
    // after an unlock or cleared after a screen off, before lastAction becomes 2 and listeners are
    // told.
    this.lastScreenOnTime = SystemClock.elapsedRealtime();
    if (this.lastAction == 3)
      LockScreenManager.getInstance().addStateFlag(1);
    if (this.lastAction == 1)
      LockScreenManager.getInstance().removeStateFlag(1);
    this.lastAction = 2;
    dispatchScreenOn(intent);
  }
  
  /**
   * Callbacks run on the main thread while the listener set is locked; fromPollWork is true only
   * when the poller detected the change.
   */
  public static abstract interface OnReceiveListener {
    public abstract void onUserPresent(Intent intent, boolean fromPollWork);
    public abstract void onScreenOff(Intent intent);
    public abstract void onScreenOn(Intent intent);
  }
}
