/*
 * Counts down with Android's CountDownTimer and shows the time left on a circular progress view,
 * as a percentage of the total and as mm:ss text. Only one timer runs per instance: startTimer
 * cancels the previous one, and onFinish or finish clears the running flag.
 */
package com.welberel.ui.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

public class MyCountdownTimer {

    private boolean isCountDownTimerRunning = false;
    private CountDownTimer countDownTimer;
    private CircleProgressView timerView;
    private TextView timerText;
    private int prevSeconds = 0;
    private long timeRemaining;
    private long timeTotal;

    public MyCountdownTimer(CircleProgressView timerView, TextView timerText){
        this.timerView = timerView;
        this.timerText = timerText;
    }

    public synchronized void startTimer(long timeStart, long timeTotal_) {
        // A restart with the same total while running is ignored. A different total starts a new
        // timer in place of the old one.
        if(isCountDownTimerRunning && timeTotal_ == timeTotal) {
            return;
        }
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }

        isCountDownTimerRunning = true;
        timeTotal = timeTotal_;
        // Percent per remaining second, with the total cut to whole seconds first: a 60000 ms
        // total gives 100 / 60 ≈ 1.67, so 30 s left shows 50.
        final float progressStepCoef = (float)100 / (float)(timeTotal / 1000);
        // timeStart is the time left to count, which may be less than the total; ticks come every
        // 200 ms.
        countDownTimer = new CountDownTimer(timeStart,200) {
            public void onTick(long millisUntilFinished) {
                timeRemaining = millisUntilFinished;
                int current_progress = (int) (millisUntilFinished / 1000);
                // Redraws only when the whole second changes, so about one tick in five updates
                // the views; 125 s left reads 02:05.
                if(current_progress != prevSeconds && MyCountdownTimer.this.timerView != null) {
                    timerView.setValue((int) (progressStepCoef * current_progress));
                    timerText.setText(String.format("%02d", current_progress / 60) + ":" + String.format("%02d", current_progress % 60));
                }
                MyCountdownTimer.this.prevSeconds = current_progress;
            }

            public void onFinish() {
                isCountDownTimerRunning = false;
            }
        }.start();
    }

    public boolean isRunning() {
        return isCountDownTimerRunning;
    }

    public void finish() {
        if(this.countDownTimer != null) {
            countDownTimer.cancel();
            isCountDownTimerRunning = false;
        }
    }

    public long getTotalTime() {
        return timeTotal;
    }

    public long getRemainingTime() {
        return timeRemaining;
    }
}
