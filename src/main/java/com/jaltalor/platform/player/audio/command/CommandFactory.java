/*
 * Turns named actions into Intents aimed at PlayerService and starts that service with them,
 * optionally adding Integer, String and Boolean extras. getInstance keeps one shared instance
 * holding the first Context it was given. Both send methods build their intent through
 * createIntent and pass it to startService, which logs failures instead of throwing them.
 */
package com.jaltalor.platform.player.audio.command;

import android.content.Context;
import android.content.Intent;

import com.jaltalor.platform.player.audio.core.local.PlayerService;
import com.jaltalor.platform.player.audio.state.Logger;

import java.io.Serializable;
import java.util.Map;

/**
 * 播放工厂类，播放器媒体播放命令的统一执行者。
 *
 */

public final class CommandFactory {
    /**
     * Created on the first getInstance call; later calls return it and ignore their Context
     * argument.
     */
    private static CommandFactory instance;
    private Class<? extends PlayerService> serviceClass = PlayerService.class;
    private Context context;

    private CommandFactory(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when startService ran without throwing. A null argument or any exception
     * gives false, and the exception is logged.
     */
    public static boolean startService(Context context, Intent intent) {
        if (context != null && intent != null) {
            try {
                context.startService(intent);
                return true;
            } catch (Exception e) {
                Logger.logWarningWithError("CommandFactory", "startService()", e);
            }
        }
        return false;
    }

    public static CommandFactory getInstance(Context context) {
        if (instance == null) {
            instance = new CommandFactory(context);
        }
        return instance;
    }

    private Intent createIntent(Context context, String action) {
        Intent intent = new Intent(action);
        // With no service class, null is returned and startService then does nothing.
        if (serviceClass == null) {
            return null;
        }
        intent.setClass(context, serviceClass);
        return intent;
    }

    public void sendCommand(String action) {
        Intent intent = createIntent(context, action);
        startService(context, intent);
    }

    /**
     * 发送扩展命令
     */
    public void sendCommandWithExtras(String action, Map<String, Object> extras) {
        Intent intent = createIntent(context, action);

        // With a null intent or null extras, no extras are added, yet startService is still
        // called.
        if (intent != null && extras != null)
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                Serializable v;
                // Integer and Boolean values go through the Serializable overload of putExtra, and
                // String through its own overload. Values of any other type, including null, are
                // skipped: for example, with {pos: 3, tag: "a", items: a List} only pos and tag
                // are added.
                if (value instanceof Integer)
                    v = ((Integer) value);
                else if (value instanceof String) {
                    intent.putExtra(key, ((String) value));
                    continue;
                } else if (value instanceof Boolean) {
                    v = ((Boolean) value);
                } else continue;

                intent.putExtra(key, v);
            }

        startService(context, intent);
    }

}
