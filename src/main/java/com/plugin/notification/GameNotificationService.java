/*
 * Runs a background service that polls an HTTP endpoint and posts each non-empty message it gets
 * as a system notification. startNotificationService hands a config URL and a message URL to the
 * service, and onStartCommand starts a worker thread with them. The thread first reads its polling
 * interval from the config URL. Then, until told to stop, it sleeps for that interval, fetches the
 * message URL and posts any message. stopNotificationService sends a broadcast, and the receiver
 * registered in onCreate stops the thread through its volatile flag and clears the notifications.
 */
package com.plugin.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.myjava.utils.HttpUtils;
import com.unity3d.player.UnityPlayer;

public class GameNotificationService extends Service {
    /**
     * Current worker thread. It is replaced on each start and set to null by the stop broadcast.
     */
    private static GameNotificationThread m_task;
    /**
     * Set true by startNotificationService and read by the worker thread, hence volatile.
     */
    private static volatile boolean s_bEnableNotification = false;

    //开启通知服务
    public static void startNotificationService(String configURL, String msgURL){
        Log.e("GameNotification","StartService");
        s_bEnableNotification = true;

        Intent intent=new Intent(UnityPlayer.currentActivity,GameNotificationService.class);
        intent.putExtra("configURL",configURL);
        intent.putExtra("msgURL",msgURL);
        UnityPlayer.currentActivity.startService(intent);
    }

    public static void stopNotificationService(){
        Log.e("GameNotification","stopService");

        // Has an effect only while the service exists, since its receiver is registered in
        // onCreate and removed in onDestroy.
        Intent broadcastIntent = new Intent(STOP_GAME_NOTIFICATION_SERVICE);
        UnityPlayer.currentActivity.sendBroadcast(broadcastIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Notification work thread.
     */
    public class GameNotificationThread extends Thread
    {
        /**
         * 60000 ms, used whenever the config URL is empty or its reply cannot be parsed.
         */
        private final int   DEFAULT_INTERVAL = 1000 * 60;
        public volatile boolean _isRunning = true;
        private String _configURL = "";
        private String _msgURL = "";
        private int _interval = DEFAULT_INTERVAL;

        public GameNotificationThread(String local_configURL, String local_msgURL)
        {
            super();

            _configURL = local_configURL;
            _msgURL = local_msgURL;
        }

        @Override
        public void run() {

            // The interval is read before the message URL is checked, so an empty message URL
            // still costs one config request.
            _interval = getInterval(_configURL);
            if(_msgURL == null || _msgURL.length() == 0)
            {
                Log.e("Notification", "get msgURL failed, configURL is [" + _configURL + "]");
                return;
            }

            // A cleared _isRunning is seen only after the current sleep and fetch finish, so a
            // stopped thread can still post one more notification.
            while(_isRunning) {
                if(!s_bEnableNotification)
                {
                    continue;
                }

                try {
                    Thread.sleep(_interval);
                    String content = getWebMessage();
                    if(content != null && content.length() > 0)
                    {
                        addNotification(content);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Parses the reply by dropping the first 2 and last 4 characters, turning each "\":\""
         * into ":", requiring a leading "0" and then dropping the first 2 characters. For example
         * trimmed text 0":"30000 becomes 0:30000, which yields 30000 ms for Thread.sleep. A reply
         * shorter than 6 characters makes substring throw.
         */
        private int getInterval(String configURL)
        {
            if(configURL != null && configURL.length() != 0)
            {
                HttpUtils m_httpInstance = new HttpUtils();
                String content = m_httpInstance.request(HttpUtils.enumHttpRequestMethod.enumHttpRequest_Get, configURL, "");
                if(content == null || content.length() == 0)
                {
                    return DEFAULT_INTERVAL;
                }

                String message = content.substring(2,content.length()-4).replace("\":\"", ":");
                if(!message.startsWith("0"))
                {
                    return DEFAULT_INTERVAL;
                }

                message = message.substring(2);

                try {
                    return Integer.parseInt(message);
                } catch (NumberFormatException e) {
                    return DEFAULT_INTERVAL;
                }
            }

            return DEFAULT_INTERVAL;
        }

        /**
         * Parses the reply the same way as getInterval. It returns null for an empty reply or one
         * not starting with "0", and run skips those.
         */
        private String getWebMessage()
        {
             HttpUtils m_httpInstance = new HttpUtils();
             String content = m_httpInstance.request(HttpUtils.enumHttpRequestMethod.enumHttpRequest_Get, _msgURL, "");
             if(content == null || content.length() == 0)
             {
                 return null;
             }

            String message = content.substring(2,content.length()-4).replace("\":\"", ":");
            if(!message.startsWith("0"))
            {
                return null;
            }

            return message.substring(2);
        }
    }

    private BroadcastReceiver gameBroadCastReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            Log.e("GameNotification","close notification thread");
            if(!intent.getAction().equals(STOP_GAME_NOTIFICATION_SERVICE))
            {
                return;
            }

            if (m_task != null)
            {
                m_task._isRunning = false;
                m_task = null;
            }
            clearNotification();
        }
    };

    public static final String STOP_GAME_NOTIFICATION_SERVICE = "com.ledou.love.broadcast.stopnotification";

    @Override
    public void onCreate()
    {
        registerReceiver(gameBroadCastReceiver, new IntentFilter(STOP_GAME_NOTIFICATION_SERVICE));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("GameNotification","onStartCommand");
        // A sticky restart after the process was killed brings no intent, so no URLs to poll.
        if(intent == null)
        {
            return super.onStartCommand(intent, flags, startId);
        }
        // The old thread is only flagged and ends after its current sleep, while its replacement
        // starts at once.
        if(m_task != null)
         {
             m_task._isRunning = false;
         }

        String ConfigURL = intent.getStringExtra("configURL");
        String MsgURL = intent.getStringExtra("msgURL");

        m_task = new GameNotificationThread(ConfigURL, MsgURL);
        m_task.start();

        return super.onStartCommand(intent, flags, startId);
    }

    public void onDestroy() {
        unregisterReceiver(gameBroadCastReceiver);
    }

    /**
     * Runs on the worker thread. The fixed id 1 makes each message replace the previous
     * notification. If the tap-target activity class cannot be found, nothing is posted.
     */
    public void addNotification(String content) {
        //获得系统提供的通知的建造器
        Notification.Builder builder = new Notification.Builder(this);
        //实例化NotificationManager通知的管理类
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        try {
            String gamePlayerActivityStr = "com.game.player.GamePlayerActivity";
            Class gamePlayerActivity = Class.forName(gamePlayerActivityStr);

            //设置样式
            builder.setSmallIcon(this.getApplicationInfo().icon);//设置小图标 通知的左侧图标
            builder.setContentTitle("通知");//通知栏的标题
            builder.setContentText(content);//通知所显示的内容
            builder.setWhen(System.currentTimeMillis());//设置时间
            builder.setDefaults(Notification.DEFAULT_ALL);//震动和响铃默认全有

            //通知栏所显示跳转内容
            builder.setAutoCancel(true);//设置自动取消，点击之后会取消
            Intent intent = new Intent(this, gamePlayerActivity);
            // FLAG_ONE_SHOT lets this pending intent be sent only once.
            PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            builder.setContentIntent(pi);

            Notification notification = builder.build();
            //将通知通过管理来进行通知
            manager.notify(1, notification);

        }catch (ClassNotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * cancelAll removes every notification this app has posted, not only the one posted by
     * addNotification.
     */
    public void clearNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
