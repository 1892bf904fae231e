package com.evlalor.cashew.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.evlalor.cashew.util.AnalyticsTracker;

final class ShakeListener
    implements SensorEventListener
{

    ShakeListener(TabActivity tabactivity)
    {
        activity = tabactivity;
        lastUpdate = -1L;
    }

    public final void onAccuracyChanged(Sensor sensor, int i)
    {
    }

    // Samples the accelerometer at most every 100 ms; a large change of the summed axes
    // per elapsed time counts as a shake and closes the activity.
    public final void onSensorChanged(SensorEvent sensorevent)
    {
        // Other sensors are ignored.
        if(sensorevent.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
            long now = System.currentTimeMillis();
            long elapsed = now - lastUpdate;
            if(elapsed > 100L)
            {
                lastUpdate = now;
                x = sensorevent.values[0];
                y = sensorevent.values[1];
                z = sensorevent.values[2];
                // Compares the sum of the three axes, not each axis, scaled by elapsed
                // milliseconds. A shake needs a change above 0.2 per ms: 30 over 101 ms scores
                // about 2970. The first event has lastUpdate -1, so the elapsed time is near the
                // clock value and the score is tiny.
                if(Math.abs((x + y + z) - lastX - lastY - lastZ) / elapsed * 10000F > 2000F)
                {
                    AnalyticsTracker.trackShaker("Shake");
                    Intent intent = activity.getIntent();
                    intent.putExtra("shaked", true);
                    // The result carries the launching intent with "shaked" set to true.
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
                // The last values update on every sampled event, shake or not.
                lastX = x;
                lastY = y;
                lastZ = z;
            }
        }
    }

    final TabActivity activity;
    private long lastUpdate;
    private float x;
    private float y;
    private float z;
    private float lastX;
    private float lastY;
    private float lastZ;
}
