package com.syviza.as.http.task;

import android.os.Handler;
import android.os.Looper;

import com.syviza.as.http.Request;
import com.syviza.as.http.Response;

/**
 * Runs a Request off the main thread and reads its reply; the listener hears of the start and,
 * on the main thread, of the end.
 */
public class Worker implements Runnable {
    private final Request mRequest;
    private final WorkerListener mListener;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private Response mResponse;
    private Exception mError;

    public Worker(Request request, WorkerListener listener) {
        mRequest = request;
        mListener = listener;
    }

    public void start() {
        // Runs on the calling thread before the background thread starts, so it always precedes
        // onWorkFinished.
        mListener.onWorkStart(this);
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            mResponse = Response.obtain(mRequest);
            // Called here on the background thread, so any reading it does stays off the main
            // thread.
            mResponse.getRaw();
        } catch (Exception e) {
            mError = e;
            // A failed response is cycled and cleared, so getResponse() is null exactly when an
            // error was caught.
            if (mResponse != null) {
                mResponse.cycle();
                mResponse = null;
            }
        }
        // Posted in both outcomes, so the listener always hears of the end.
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mListener.onWorkFinished(Worker.this);
            }
        });
    }

    public Request getRequest() {
        return mRequest;
    }

    /**
     * @return the read reply, null when getError() tells why there is none
     */
    public Response getResponse() {
        return mResponse;
    }

    public Exception getError() {
        return mError;
    }
}
