/*
 * Stand-in for ThinkAndroid's TACommandExecutor (com.ta.mvc.command): command classes registered
 * per key; each enqueued request runs on a worker thread in a new instance of its command, with
 * onStart before and onFinish after it posted to the listener on the main thread.
 */
package com.ta.mvc.command;

import android.os.Handler;
import android.os.Looper;

import com.ta.exception.TANoSuchCommandException;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TACommandExecutor {
    private static final TACommandExecutor INSTANCE = new TACommandExecutor();

    private final HashMap<String, Class<? extends TAICommand>> commands = new HashMap<String, Class<? extends TAICommand>>();
    private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "TACommand");
            t.setDaemon(true);
            return t;
        }
    });

    public static TACommandExecutor getInstance() {
        return INSTANCE;
    }

    public synchronized void registerCommand(String commandKey, Class<? extends TAICommand> commandClass) {
        commands.put(commandKey, commandClass);
    }

    public void enqueueCommand(String commandKey, TARequest request, final TAIResponseListener listener)
            throws TANoSuchCommandException {
        Class<? extends TAICommand> commandClass;
        synchronized (this) {
            commandClass = commands.get(commandKey);
        }
        if (commandClass == null) {
            throw new TANoSuchCommandException("No command registered for key " + commandKey);
        }
        final TAICommand command;
        try {
            command = commandClass.newInstance();
        } catch (Exception e) {
            throw new TANoSuchCommandException("Cannot create command " + commandClass.getName() + ": " + e);
        }
        command.setRequest(request);
        command.setResponseListener(listener);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    command.execute();
                } finally {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish();
                        }
                    });
                }
            }
        });
    }
}
