/* Stand-in for the camera player's play window (com.lorreno.opensdk.media.LCOpenSDK_PlayWindow):
 * initPlayWindow puts a real View (black, the video area) into the given parent. There is no
 * stream: playRtspReal reports through the listener on the main thread that play began, unless the
 * camera is marked as keyed (setDeviceKey) and the key given is not its key: then the player result
 * is "7" from the connecting stage (0) when no key was given, "1000005" from decoding (5) when a
 * wrong one was. Once openTouchListener is called, touches on the window reach the listener: a
 * slide (onSlipBegin, onSlipping, onSlipEnd with its direction), a pinch (onZooming with the change
 * of scale) and a double tap (onWindowDBClick). doScale zooms the video area locally. */
package com.lorreno.opensdk.media;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.opensdk.listener.LCOpenSDK_EventListener;
import com.lorreno.opensdk.listener.LCOpenSDK_EventListener.Direction;

import java.util.HashMap;
import java.util.Map;

public class LCOpenSDK_PlayWindow {

    /** Keys of the cameras whose stream is encrypted, by device ID. */
    private static final Map<String, String> deviceKeys = new HashMap<String, String>();

    /** Marks a camera as keyed with key, or as not keyed when key is null. */
    public static synchronized void setDeviceKey(String deviceId, String key) {
        if (key == null) {
            deviceKeys.remove(deviceId);
        } else {
            deviceKeys.put(deviceId, key);
        }
    }

    private static synchronized String deviceKey(String deviceId) {
        return deviceKeys.get(deviceId);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlayView view;
    private int index;
    private LCOpenSDK_EventListener listener;
    private boolean touchOpen;
    private boolean playing;
    private float zoom = 1f;
    private Runnable pendingPlay;

    /** Puts the video area into parent; index comes back in every callback. option is not used here. */
    public void initPlayWindow(Context context, ViewGroup parent, int index, boolean option) {
        this.index = index;
        view = new PlayView(context);
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void uninitPlayWindow() {
        stopRtspReal(true);
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }

    public void setWindowListener(LCOpenSDK_EventListener listener) {
        this.listener = listener;
    }

    public void openTouchListener() {
        touchOpen = true;
    }

    public int playRtspReal(final LCOpenSDK_ParamReal param) {
        cancelPendingPlay();
        final String key = deviceKey(param.deviceId);
        pendingPlay = new Runnable() {
            @Override
            public void run() {
                pendingPlay = null;
                if (key != null && !key.equals(param.encryptKey)) {
                    if (listener != null) {
                        if (TextUtils.isEmpty(param.encryptKey)) {
                            listener.onPlayerResult(index, "7", 0);
                        } else {
                            listener.onPlayerResult(index, "1000005", 5);
                        }
                    }
                    return;
                }
                playing = true;
                if (listener != null) {
                    listener.onPlayBegan(index);
                }
            }
        };
        mainHandler.post(pendingPlay);
        return 0;
    }

    public int stopRtspReal(boolean isRemove) {
        cancelPendingPlay();
        playing = false;
        return 0;
    }

    /** 0 when a stream plays (its sound is on), -1 when nothing plays. */
    public int playAudio() {
        return playing ? 0 : -1;
    }

    public int stopAudio() {
        return 0;
    }

    /** Multiplies the local zoom of the video area by scale, never below its own size. */
    public void doScale(float scale) {
        zoom = Math.max(1f, zoom * scale);
        if (view != null) {
            view.setScaleX(zoom);
            view.setScaleY(zoom);
        }
    }

    private void cancelPendingPlay() {
        if (pendingPlay != null) {
            mainHandler.removeCallbacks(pendingPlay);
            pendingPlay = null;
        }
    }

    /** The direction of a move by (dx, dy) in view coordinates, in eight 45-degree sectors. */
    private static Direction direction(float dx, float dy) {
        double angle = Math.toDegrees(Math.atan2(-dy, dx));
        if (angle < 0) {
            angle += 360;
        }
        switch ((int) Math.round(angle / 45) % 8) {
            case 0:
                return Direction.Right;
            case 1:
                return Direction.Right_up;
            case 2:
                return Direction.Up;
            case 3:
                return Direction.Left_up;
            case 4:
                return Direction.Left;
            case 5:
                return Direction.Left_down;
            case 6:
                return Direction.Down;
            default:
                return Direction.Right_down;
        }
    }

    /** The video area; it turns touches into the listener's gestures once touch is open. */
    private final class PlayView extends View {
        private final GestureDetector gestures;
        private final ScaleGestureDetector scales;
        private boolean scaling;
        private boolean sliding;
        private boolean slideTaken;
        private Direction slideDirection;
        private float lastX;
        private float lastY;

        PlayView(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
            scales = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    scaling = true;
                    if (listener != null) {
                        listener.onZooming(index, detector.getScaleFactor());
                    }
                    return true;
                }
            });
            gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (listener != null) {
                        listener.onWindowDBClick(index, e.getX(), e.getY());
                    }
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    if (scaling || e1 == null || listener == null || e2.getPointerCount() > 1) {
                        return false;
                    }
                    if (!sliding) {
                        sliding = true;
                        slideDirection = direction(e2.getX() - e1.getX(), e2.getY() - e1.getY());
                        slideTaken = listener.onSlipBegin(index, slideDirection, e2.getX(), e2.getY());
                    } else if (slideTaken) {
                        listener.onSlipping(index, slideDirection, lastX, lastY, e2.getX(), e2.getY());
                    }
                    lastX = e2.getX();
                    lastY = e2.getY();
                    return true;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!touchOpen) {
                return super.onTouchEvent(event);
            }
            scales.onTouchEvent(event);
            gestures.onTouchEvent(event);
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (sliding && slideTaken && listener != null) {
                    listener.onSlipEnd(index, slideDirection, event.getX(), event.getY());
                }
                sliding = false;
                slideTaken = false;
                scaling = false;
            }
            return true;
        }
    }
}
