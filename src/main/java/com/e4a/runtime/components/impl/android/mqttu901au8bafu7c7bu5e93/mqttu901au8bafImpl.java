/*
 * Wraps a Paho Android MQTT client as a component. 连接服务器 creates and connects the client, and the
 * subscribe, unsubscribe, publish, status, disconnect and close methods then act on it. Outcomes
 * arrive through the connect and subscribe listeners or the client callback, or through catch
 * blocks for errors thrown at once, and are turned into named events by the dispatch methods at
 * the end. The client field is the only shared state, so nothing MQTT-related works until 连接服务器
 * has run once; 取IMEI码 only reads the telephony service.
 */
package com.e4a.runtime.components.impl.android.mqttu901au8bafu7c7bu5e93;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.e4a.runtime.android.mainActivity;
import com.e4a.runtime.components.ComponentContainer;
import com.e4a.runtime.components.impl.ComponentImpl;
import com.e4a.runtime.events.EventDispatcher;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class mqttu901au8bafImpl extends ComponentImpl implements mqttu901au8baf {

    /**
     * Null until the first 连接服务器; each method that uses it returns early, or returns false, while
     * it is null.
     */
    private MqttAndroidClient mqttAndroidClient;

    /**
     * 生成组件实现类对象，参数 container 为此组件所属的容器的实现类对象，
     * 只需将其传递给父类的构造函数。
     *
     * @param container 组件所属容器
     */
    public mqttu901au8bafImpl(ComponentContainer container) {
        super(container);
    }

    @Override
    public void 连接服务器(String 服务器地址, String 连接用户名, String 连接密码, String 设备标识ID, boolean 是否自动重连, boolean 是否清理会话, int 心跳时间) {
        Context context = mainActivity.getContext();
        // Every call builds a new client and overwrites the field, so all other methods act only
        // on the latest client. The one before is released, and disconnected unless Paho's service
        // reuses its connection for the same server and ID.
        if (mqttAndroidClient != null) {
            // Disconnects only when connected and the address or the ID differs. For example, with
            // the same address and ID the old session is left up and only its resources are
            // unregistered.
            if (是否已连接() && !(mqttAndroidClient.getServerURI().equals(服务器地址) && mqttAndroidClient.getClientId().equals(设备标识ID))) {
                断开连接();
            }
            mqttAndroidClient.unregisterResources();
        }
        mqttAndroidClient = new MqttAndroidClient(context.getApplicationContext(), 服务器地址, 设备标识ID);
        // The callback is installed before connect so that no lost-connection or message event can
        // be missed.
        mqttAndroidClient.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
            }

            @Override
            public void connectionLost(Throwable cause) {
                连接断开();
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                收到消息(topic, message.getPayload(), message.getQos());
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                发送完毕();
            }
        });
        MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
        mqttConnectOptions.setAutomaticReconnect(是否自动重连);
        mqttConnectOptions.setCleanSession(是否清理会话);
        // The keep-alive interval is in seconds.
        mqttConnectOptions.setKeepAliveInterval(心跳时间);
        mqttConnectOptions.setUserName(连接用户名);
        // A null password throws NullPointerException here, before any connect attempt and without
        // a 连接失败 event.
        mqttConnectOptions.setPassword(连接密码.toCharArray());
        try {
            mqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    连接成功();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    连接失败();
                }
            });
        } catch (MqttException e) {
            // Errors thrown at once are reported through the same 连接失败 event as asynchronous
            // failures.
            e.printStackTrace();
            连接失败();
        }
    }

    @Override
    public void 订阅消息(String 主题, int 服务质量) {
        if (mqttAndroidClient == null) {
            return;
        }
        // These buffer settings are applied here, not at connect. Because 连接服务器 makes a new
        // client, they take effect only after 订阅消息 has run on the current client. Up to 100
        // messages are held in memory while disconnected, and the oldest are not dropped when it
        // is full.
        DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
        disconnectedBufferOptions.setBufferEnabled(true);
        disconnectedBufferOptions.setBufferSize(100);
        disconnectedBufferOptions.setPersistBuffer(false);
        disconnectedBufferOptions.setDeleteOldestMessages(false);
        mqttAndroidClient.setBufferOpts(disconnectedBufferOptions);
        try {
            mqttAndroidClient.subscribe(主题, 服务质量, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    订阅成功();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    订阅失败();
                }
            });
        } catch (MqttException e) {
            // As in 连接服务器, errors thrown at once raise the same failure event as listener
            // failures.
            e.printStackTrace();
            订阅失败();
        }
    }

    @Override
    public void 取消订阅(String 主题) {
        if (mqttAndroidClient == null) {
            return;
        }
        try {
            // No listener is passed, so unsubscribing raises no event either way; errors are only
            // printed.
            mqttAndroidClient.unsubscribe(主题);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void 发送消息(String 主题, byte[] 发送数据, int 服务质量, boolean 是否保留) {
        if (mqttAndroidClient == null) {
            return;
        }
        try {
            // Completion is reported later by deliveryComplete in the callback as 发送完毕. Exceptions
            // thrown here are only printed and raise no event.
            mqttAndroidClient.publish(主题, 发送数据, 服务质量, 是否保留);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String 取IMEI码() {
        Context context = mainActivity.getContext();
        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Reads the device ID straight from the telephony service and does not need an MQTT
        // connection.
        return telephonyManager.getDeviceId();
    }

    @Override
    public boolean 是否已连接() {
        if (mqttAndroidClient == null) {
            return false;
        }
        // Reports the current client's own state, which can change at any moment through automatic
        // reconnect or a lost connection.
        return mqttAndroidClient.isConnected();
    }

    @Override
    public void 断开连接() {
        if (mqttAndroidClient == null) {
            return;
        }
        try {
            // This disconnect is asynchronous. Paho's Android client reports it through
            // connectionLost too, so 连接断开 follows.
            mqttAndroidClient.disconnect();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void 关闭服务() {
        if (mqttAndroidClient == null) {
            return;
        }
        // The field still refers to the closed client afterwards; only a new 连接服务器 replaces it.
        mqttAndroidClient.close();
    }


    @Override
    public void 连接成功() {
        // Each event method passes its event name to EventDispatcher and adds nothing else.
        EventDispatcher.dispatchEvent(this, "连接成功");
    }

    @Override
    public void 连接失败() {
        EventDispatcher.dispatchEvent(this, "连接失败");
    }

    @Override
    public void 连接断开() {
        EventDispatcher.dispatchEvent(this, "连接断开");
    }

    @Override
    public void 订阅成功() {
        EventDispatcher.dispatchEvent(this, "订阅成功");
    }

    @Override
    public void 订阅失败() {
        EventDispatcher.dispatchEvent(this, "订阅失败");
    }

    @Override
    public void 发送完毕() {
        EventDispatcher.dispatchEvent(this, "发送完毕");
    }

    @Override
    public void 收到消息(String 主题, byte[] 收到数据, int 服务质量) {
        // The payload goes out as raw bytes, together with its topic and QoS, with no decoding.
        EventDispatcher.dispatchEvent(this, "收到消息", 主题, 收到数据, 服务质量);
    }
}
