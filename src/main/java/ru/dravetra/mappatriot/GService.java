/*
 * Runs a started foreground service that records a location fix at a fixed interval and shows it
 * in a persistent notification. A background thread wakes once per interval and posts an empty
 * message to a Handler on the main thread. That handler asks MyLocationListener to append a new
 * point to shared preferences, optionally shows the result as a toast, then rebuilds the
 * notification from those preferences. onStartCommand promotes the service to the foreground with
 * that same notification, and onDestroy raises a volatile flag that ends the thread's loop.
 */
package ru.dravetra.mappatriot;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class GService extends Service {
    private static final String LOG_TAG = "MyLogs";

    Context context;
    Thread t;
    /**
     * Written on the main thread in onDestroy and read by the pulse thread; volatile makes the
     * stop visible to that thread.
     */
    volatile boolean messageExecuted_stop;
    MyLocationListener mll;
    Handler pulse;
    Integer ipulse;
    SharedPreferences settings;
    NotificationManager mNotificationManager;
    Notification barNotif;
    int NOTIF_ID = 123;
    Calendar calendar;
    Long current_millisec;
    Long begin_millisec;
    Long next_millisec;
    Date ldt;
    /**
     * Probe interval in seconds, held as text and read once in onCreate, so a changed preference
     * takes effect only when the service is created again.
     */
    String spInterval;
    Location location;
    LocationManager locman;
    String bestProvider;
    double lat;
    double lon;

    private static final String STATUS_UNCHECKED = "1";
    private static final String STATUS_UNKNOWN = "2";
    private static final String STATUS_UNAVAILABLE = "3";
    private static final String STATUS_AVAILABLE = "4";

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service runs only through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public void onCreate() {
        context =  getApplicationContext();
        myLog(LOG_TAG, "[ ---- >> [onCreate(GService)] ");
        super.onCreate();
        calendar = Calendar.getInstance();
        current_millisec = calendar.getTimeInMillis();
        begin_millisec = current_millisec;
        // Setting the next due time to now makes the first pass of the pulse loop fire at once.
        next_millisec = current_millisec;
        ipulse = 0;

        settings = PreferenceManager.getDefaultSharedPreferences(this);
        String default_spInterval = getApplication().getResources().getString(R.string.pref_default_probe_interval);
        spInterval = settings.getString("probe_interval", default_spInterval);
        messageExecuted_stop = false;
        mll = new MyLocationListener(this);

        // Created on the main thread in onCreate, so messages sent from the worker thread are
        // handled there, where toasts and notifications can be posted.
        pulse = new Handler() {
            public void handleMessage(Message msg) {
                myLog(LOG_TAG, "Handle(GService) ");
                // Stores the new point in shared preferences before sendNotif reads them, so the
                // notification shows the point just recorded.
                String out_s = mll.updateWithNewLocation();

                if (settings.getBoolean("notifications_new_message", true)) {
                    Toast toast = Toast.makeText(getApplicationContext(), out_s, Toast.LENGTH_SHORT);
                    toast.show();
                }

                sendNotif();
            }
        };

        runPulse();
    }

    public void runPulse() {
        // пульс с обратной связью
        myLog(LOG_TAG, "runPulse(GService) ");
        t = new Thread(new Runnable() {
            @Override
            public void run() {
                myLog(LOG_TAG, "run(GService) ");
                while (!messageExecuted_stop) {
                    myLog(LOG_TAG, "while(GService) ");
                    calendar = Calendar.getInstance();
                    current_millisec = calendar.getTimeInMillis();

                    myLog(LOG_TAG, "                         SERVICE");
                    myLog(LOG_TAG, "                         SERVICE");
                    myLog(LOG_TAG, "                         SERVICE");

                    if (!messageExecuted_stop & current_millisec >= next_millisec) {
                        // The interval is in seconds: a value of "60" puts the next due time 60000
                        // ms ahead. A value that is not an integer throws NumberFormatException
                        // and ends the thread.
                        next_millisec = current_millisec + Integer.parseInt(spInterval) * 1000;
                        pulse.sendEmptyMessage(0);
                    }

                    try {
                        // The thread leaves the loop only after its current sleep ends, up to one
                        // interval after onDestroy; the flag test above keeps it from posting
                        // during that time.
                        TimeUnit.MILLISECONDS.sleep(Integer.parseInt(spInterval) * 1000);
                    } catch(InterruptedException ignore) {}
                }
            }
        });
        t.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        myLog(LOG_TAG, "onStartCommand(GService) ");

        // Builds barNotif first, because startForeground needs it.
        sendNotif();
        startForeground(NOTIF_ID, barNotif);

        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        messageExecuted_stop = true;

        super.onDestroy();
        stopForeground(true);
    }

    public void sendNotif() {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notifyIntent = new Intent(context, MainActivity.class);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tapping the notification opens MainActivity in a fresh task, clearing any existing one.
        PendingIntent pI = PendingIntent.getActivity(context, 0, notifyIntent, 0);

        NotificationCompat.Builder nb = null;
        // Before API 26 no notification channel is required.
        if (Build.VERSION.SDK_INT < 26) {
            nb  = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.redemptybox)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setNumber(settings.getInt("points_count", 0))
                .setContentText(settings.getString("lat", "") + ", " + settings.getString("lng", ""))
                .setAutoCancel(true)
                .setOngoing(true)
                .setContentIntent(pI);
        } else {

            // The channel ID is the package name, or the app name if the package lookup fails.
            // Creating a channel whose ID already exists does not add a second one, so calls on
            // every pulse reuse the same channel.
            String CHANNEL_ID = getResources().getString(R.string.app_name);
            try {
                CHANNEL_ID = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
            } catch (PackageManager.NameNotFoundException e) {
            }

            String name = getResources().getString(R.string.pref_header_notifications);
            int importance = NotificationManager.IMPORTANCE_LOW; //Set the importance level
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mNotificationManager.createNotificationChannel(mChannel);


            nb  = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.redemptybox)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setNumber(settings.getInt("points_count", 0))
                    .setContentText(settings.getString("lat", "") + ", " + settings.getString("lng", ""))
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setContentIntent(pI);
        }

        // The badge number is the stored points_count and the text is the last stored latitude and
        // longitude; before any fix both coordinates are empty, so the text is just ", ".
        barNotif = nb.build();

        // Reusing NOTIF_ID replaces the earlier notification, including the one tied to the
        // foreground state.
        mNotificationManager.notify(NOTIF_ID, barNotif);
    }

    public void myLog(String tag, String message) {
    }
}
