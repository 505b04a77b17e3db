/*
 * Wraps a Flutter engine's platform message handler in a dynamic proxy. Clipboard reads from Dart
 * get an empty string, while every other platform call reaches the original handler. hookClipBoard
 * swaps the private handler field by reflection, and IClipboardInvocationHandler holds the
 * original and forwards to it. The handler present when the hook runs is the one that gets
 * wrapped, so the hook should run after the channel has its handler.
 */
package com.zaldanix.com.lvye.utils;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class HookFlutterClipBordUtil {

    public static void hookClipBoard(FlutterEngine flutterEngine) {
        try {
            Class<?> platformMessageHandlerClass = Class
                    .forName(PlatformChannel.PlatformMessageHandler.class.getName());

            Field f = PlatformChannel.class.getDeclaredField("platformMessageHandler");
            if (f == null) {
                return;
            }
            f.setAccessible(true);

            PlatformChannel platformChannel = flutterEngine.getPlatformChannel();

            // The current handler is read before it is replaced and becomes the delegate of the
            // proxy.
            Object obj = f.get(platformChannel);

            Object instance = Proxy.newProxyInstance(platformMessageHandlerClass.getClassLoader(),
                    new Class[] { platformMessageHandlerClass }, new IClipboardInvocationHandler(obj));

            f.set(platformChannel, instance);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static class IClipboardInvocationHandler implements InvocationHandler {

        private Object real;

        public IClipboardInvocationHandler(Object o) {
            real = o;
        }

        @Override
        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
            // 屏蔽剪贴板读取，其余调用转发给原处理器
            if ("getClipboardData".equals(method.getName())) {
                return "";
            }
            // Forwards the call with the same arguments and returns its result unchanged.
            return method.invoke(real, objects);
        }
    }
}
